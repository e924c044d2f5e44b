/*
 * Formats a count in units of ten thousand with one decimal place; for example, 5000 gives "0.5万".
 */
package com.cyvorio.teacher.base.utils;

import java.util.Locale;

public class NumberUtils {

    /**
     * In units of ten thousand: 12345 gives "1.2万".
     */
    public static String formatNumber(int number) {
        // Float division keeps the fraction, so 15000 becomes 1.5 and prints as "1.5万". Locale.US
        // keeps a dot as the decimal separator.
        return String.format(Locale.US, "%.1f万", number / 10000f);
    }
}
