// Stand-in for the comment service SDK: a downloaded image.
package com.sohu.cyan.android.sdk.http.response;

import android.graphics.Bitmap;

public class ImageResp {
    public String url;
    public Bitmap bitmap;
}
