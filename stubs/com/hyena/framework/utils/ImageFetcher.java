/*
 * Stand-in for the maker's utilities (com.hyena.framework), which no registry serves: loads an
 * image from its URL into a view, showing the default image until then.
 */
package com.hyena.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageFetcher {

    private static final ImageFetcher INSTANCE = new ImageFetcher();

    public interface ImageFetcherListener {
        void onLoadComplete(String url, Bitmap bitmap, Object tag);
    }

    public static ImageFetcher getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, ImageView view, int defaultRes) {
        loadImage(url, view, defaultRes, null, null);
    }

    public void loadImage(String url, ImageView view, int defaultRes, RoundDisplayer displayer) {
        loadImage(url, view, defaultRes, displayer, null);
    }

    /** The listener gets a null bitmap when the image could not be loaded; its tag is the view. */
    public void loadImage(final String url, final ImageView view, int defaultRes, final RoundDisplayer displayer,
                          final ImageFetcherListener listener) {
        view.setImageResource(defaultRes);
        view.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(url)) {
                    try (InputStream in = new URL(url).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        bitmap = null;
                    }
                }
                if (bitmap != null && displayer != null) {
                    bitmap = displayer.display(bitmap);
                }
                final Bitmap loaded = bitmap;
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null && TextUtils.equals(url, (String) view.getTag())) {
                            view.setImageBitmap(loaded);
                        }
                        if (listener != null) {
                            listener.onLoadComplete(url, loaded, view);
                        }
                    }
                });
            }
        }, "imageFetcher").start();
    }
}
