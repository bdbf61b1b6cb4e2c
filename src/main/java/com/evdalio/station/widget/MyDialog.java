/*
 * Builds and shows a two-button AlertDialog in one call; nothing is returned, so the caller reacts
 * only through the listeners passed for the positive and negative buttons.
 */
package com.evdalio.station.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class MyDialog {

    public static void showConfirm(Context context, String title, String message, String ok, String cancel,
                                   DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, cancelListener)
                .show();
    }
}
