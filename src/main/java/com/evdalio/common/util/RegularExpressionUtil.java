/*
 * Checks e-mail text against one precompiled pattern.
 */
package com.evdalio.common.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularExpressionUtil {
    private static final Pattern EMAIL = Pattern.compile(
            "^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean checkEmail(String email) {
        return EMAIL.matcher(email).matches();
    }
}
