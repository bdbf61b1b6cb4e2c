// Stand-in for the comment service SDK: a comment the signed-in account sent.
package com.sohu.cyan.android.sdk.entity;

public class ReplySendComment extends Comment {
    public String topic_title;
}
