// Stand-in for the share SDK's one-key share UI: shows the share data in a dialog and reports the outcome.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private HashMap<String, Object> data;
    private boolean silent;
    private PlatformActionListener callback;
    private final Platform platform = new Platform();

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (silent) {
            complete();
            return;
        }
        StringBuilder message = new StringBuilder();
        for (String key : new String[]{"text", "url", "imageUrl"}) {
            if (data.get(key) != null)
                message.append(data.get(key)).append('\n');
        }
        Object title = data.get("title");
        new AlertDialog.Builder(context)
                .setTitle(title == null ? null : title.toString())
                .setMessage(message.toString().trim())
                .setPositiveButton("分享", (dialog, which) -> complete())
                .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (callback != null)
                        callback.onCancel(platform, Platform.ACTION_SHARE);
                })
                .show();
    }

    private void complete() {
        if (callback != null)
            callback.onComplete(platform, Platform.ACTION_SHARE, data);
    }
}
