// Stand-in for the comment service SDK: answer of an image download, on the main thread.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.ImageResp;

public interface ImageRequestListener {
    void onRequestSucceeded(ImageResp resp);

    void onRequestFailed(CyanException e);
}
