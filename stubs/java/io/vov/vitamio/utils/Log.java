// Stand-in for the Vitamio player SDK's Log: writes onto android.util.Log.
package io.vov.vitamio.utils;

public class Log {
    private static final String TAG = "Vitamio";

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
