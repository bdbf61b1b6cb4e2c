/*
 * Looks up drawables and colors by resource id through the application instance, so callers need
 * no Context of their own.
 */
package com.evdalio.common.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.evdalio.station.ProjectApplication;

/**
 * Resources read through the application context.
 */
public class GetResourceUtil {

    public static Drawable getDrawable(int resId) {
        // Works only after ProjectApplication.onCreate has set the instance.
        return ContextCompat.getDrawable(ProjectApplication.getInstance(), resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(ProjectApplication.getInstance(), resId);
    }
}
