/*
 * Stand-in for the maker's app framework (com.hyena.framework), which no registry serves:
 * the application, reachable from anywhere.
 */
package com.hyena.framework.utils;

import android.app.Application;

public class BaseApp extends Application {

    private static BaseApp appContext;

    public static BaseApp getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
