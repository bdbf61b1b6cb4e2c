// Stand-in for the comment service SDK: a page of the replies the signed-in account received.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;

import java.util.List;

public class UserReplyResp {
    public List<ReplyRcvComment> replies;
}
