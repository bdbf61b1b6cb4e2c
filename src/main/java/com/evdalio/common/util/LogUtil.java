/*
 * Thin wrappers over android.util.Log that use a fixed tag unless one is given.
 */
package com.evdalio.common.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "station";

    public static void d(String msg) {
        // String.valueOf logs a null message as the text null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
