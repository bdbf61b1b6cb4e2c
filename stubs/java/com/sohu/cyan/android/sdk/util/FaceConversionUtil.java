// Stand-in for the comment service SDK: comment text for display; this stand-in has no emoticon set, so the text stays plain.
package com.sohu.cyan.android.sdk.util;

import android.content.Context;
import android.text.SpannableString;

public class FaceConversionUtil {
    public static SpannableString getExpressionString(String text, Context context) {
        return new SpannableString(text);
    }
}
