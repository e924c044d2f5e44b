/*
 * Formats epoch seconds as a date or date and time in the device's default time zone. A fresh
 * formatter is built on every call, so no instance is shared between threads.
 */
package com.cyvorio.teacher.modules.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times are epoch seconds.
 */
public class TimeUtils {

    public static String formatDate(long seconds) {
        // Seconds are converted to milliseconds. Example: 86400 is 1970-01-02 in UTC.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    public static String formatDateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000));
    }
}
