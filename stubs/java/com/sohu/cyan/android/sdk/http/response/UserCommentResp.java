// Stand-in for the comment service SDK: a page of the comments the signed-in account sent.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.util.List;

public class UserCommentResp {
    public List<ReplySendComment> comments;
}
