/*
 * Converts dp to whole pixels with the application's screen density.
 */
package com.evdalio.common.util;

import com.evdalio.station.ProjectApplication;

/**
 * 尺寸转换
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        float scale = ProjectApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
