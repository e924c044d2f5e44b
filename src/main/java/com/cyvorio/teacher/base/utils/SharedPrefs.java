/*
 * Thin static wrappers over the app's default SharedPreferences, fetched on every call from
 * BaseApp's context. Writes use apply, which updates the in-memory values at once and saves to
 * disk in the background.
 */
package com.cyvorio.teacher.base.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hyena.framework.utils.BaseApp;

/**
 * The app's preferences.
 */
public class SharedPrefs {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApp.getAppContext());
    }

    public static boolean getBoolValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * An absent key reads as 0.
     */
    public static int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public static int getIntValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setIntValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getStringValue(String key) {
        // An absent key reads as null.
        return prefs().getString(key, null);
    }

    public static void setStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
