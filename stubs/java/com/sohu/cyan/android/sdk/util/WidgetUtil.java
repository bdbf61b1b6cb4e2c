// Stand-in for the comment service SDK: size conversion for views built in code.
package com.sohu.cyan.android.sdk.util;

import android.content.Context;

public class WidgetUtil {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
