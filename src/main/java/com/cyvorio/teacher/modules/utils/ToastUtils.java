/*
 * Shows a toast with the given text for the short or the long duration. Callers off the UI thread
 * must post to it first, as LoginService does.
 */
package com.cyvorio.teacher.modules.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
