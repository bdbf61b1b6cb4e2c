// Stand-in for the comment service SDK: string checks.
package com.sohu.cyan.android.sdk.util;

public class StringUtil {
    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
