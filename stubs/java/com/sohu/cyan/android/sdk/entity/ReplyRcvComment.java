// Stand-in for the comment service SDK: a reply the signed-in account received.
package com.sohu.cyan.android.sdk.entity;

public class ReplyRcvComment extends ReplySendComment {
    public String replied_content;
}
