/*
 * Stand-in for the maker's utilities (com.cyvorio.base.utils), which no registry serves.
 */
package com.cyvorio.base.utils;

import android.app.Activity;

import com.hyena.framework.utils.BaseApp;

public class UIUtils {

    public static int dip2px(float dip) {
        return (int) (dip * BaseApp.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
