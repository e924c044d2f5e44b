/*
 * Builds confirm/cancel alert dialogs whose two buttons report to a single listener.
 */
package com.cyvorio.teacher.modules.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class DialogUtils {

    public interface OnDialogListener {
        /**
         * which: 0 the confirming button, 1 the other.
         */
        void onItemClick(Dialog dialog, int which);
    }

    /**
     * Returns the dialog without showing it, so the caller has to call show(). The listener
     * receives the dialog itself, which lets it dismiss the dialog or inspect it.
     */
    public static Dialog getMessageDialog(Activity activity, String title, String okText, String cancelText,
                                          String message, int iconRes, final OnDialogListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setIcon(iconRes).setTitle(title)
                .setMessage(message).create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onItemClick(dialog, 0);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onItemClick(dialog, 1);
            }
        });
        return dialog;
    }
}
