/*
 * Shows short toasts through the application context, so callers need no Activity.
 */
package com.evdalio.common.util;

import android.widget.Toast;

import com.evdalio.station.ProjectApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(ProjectApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
