// Stand-in for the comment service SDK: collection checks.
package com.sohu.cyan.android.sdk.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
