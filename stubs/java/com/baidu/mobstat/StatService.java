// Stand-in for the Baidu mobile statistics SDK (the served jar fails bytecode verification under Robolectric): logs page visits only.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        Log.d(TAG, "page start " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "page end " + context.getClass().getSimpleName());
    }
}
