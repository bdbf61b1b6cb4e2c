package com.evdalio.common.util;

import android.content.Context;

/**
 * 窗口工具
 */
public class WindowUtil {

    /**
     * The system status bar height in pixels, or 0 when the platform names none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
