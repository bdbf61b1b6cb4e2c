// Stand-in for the share SDK's entry point: the stand-in holds nothing to release.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void stopSDK(Context context) {
    }
}
