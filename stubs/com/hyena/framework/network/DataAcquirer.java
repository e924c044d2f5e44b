/*
 * Stand-in for the maker's network framework (com.hyena.framework), which no registry serves:
 * HTTP requests whose JSON answers fill the given object; acquire also keeps the answer as the
 * URL's cached copy.
 */
package com.hyena.framework.network;

import com.hyena.framework.utils.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DataAcquirer<T extends BaseObject> {

    public T get(String url, T result) {
        return post(url, null, result);
    }

    /** A GET when the body is null. */
    public T post(String url, String body, T result) {
        String answer = fetch(url, body);
        if (answer != null) {
            result.parseBody(answer);
        }
        return result;
    }

    /** A GET whose parsed answer becomes the URL's cached copy. */
    public T acquire(String url, T result, long cacheTime) {
        String body = fetch(url, null);
        if (body != null && result.parseBody(body)) {
            try (OutputStream out = new FileOutputStream(cacheFile(url))) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String readCache(String url) {
        try (InputStream in = new FileInputStream(cacheFile(url))) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static File cacheFile(String url) {
        return new File(BaseApp.getAppContext().getCacheDir(), "http_" + Integer.toHexString(url.hashCode()));
    }

    /** The body of a 200 answer, else null. */
    private static String fetch(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return read(in);
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
