// Stand-in for the comment service SDK: a page of a topic's comments and their count.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

public class TopicCommentsResp {
    public int cmt_sum;
    public List<Comment> comments;
}
