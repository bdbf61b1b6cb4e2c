// Stand-in for the comment service SDK: the app's account as the comment service knows it.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
