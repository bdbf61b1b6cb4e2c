// Stand-in for the comment service SDK: the signed-in account.
package com.sohu.cyan.android.sdk.http.response;

public class UserInfoResp {
    public long user_id;
}
