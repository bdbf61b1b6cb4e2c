// Stand-in for the comment service SDK: where an uploaded attachment is kept.
package com.sohu.cyan.android.sdk.http.response;

public class AttachementResp {
    public String url;
}
