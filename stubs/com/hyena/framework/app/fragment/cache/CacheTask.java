/*
 * Stand-in for the maker's fragment framework (com.hyena.framework), which no registry serves:
 * the cached copy of a URL's last response, parsed into the given object.
 */
package com.hyena.framework.app.fragment.cache;

import com.hyena.framework.network.BaseObject;
import com.hyena.framework.network.DataAcquirer;

public class CacheTask {

    private final String url;
    private final BaseObject object;

    public CacheTask(String url, BaseObject object) {
        this.url = url;
        this.object = object;
    }

    /** The parsed cached copy, or null when there is none. */
    public BaseObject load() {
        String body = DataAcquirer.readCache(url);
        return body != null && object.parseBody(body) ? object : null;
    }
}
