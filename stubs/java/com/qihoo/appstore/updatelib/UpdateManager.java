// Stand-in for the app store's update SDK: finds no newer version and says so.
package com.qihoo.appstore.updatelib;

import android.content.Context;
import android.widget.Toast;

public class UpdateManager {
    public static void checkUpdate(Context context) {
        Toast.makeText(context.getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
