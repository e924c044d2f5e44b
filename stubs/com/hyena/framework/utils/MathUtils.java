/*
 * Stand-in for the maker's utilities (com.hyena.framework), which no registry serves.
 */
package com.hyena.framework.utils;

public class MathUtils {

    /** 0 when the text is no whole number. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
