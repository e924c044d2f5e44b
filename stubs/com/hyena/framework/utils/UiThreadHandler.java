/*
 * Stand-in for the maker's utilities (com.hyena.framework), which no registry serves: runs work
 * on the UI thread.
 */
package com.hyena.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UiThreadHandler {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
