// Stand-in for the comment service SDK: a picture attached to a comment.
package com.sohu.cyan.android.sdk.entity;

public class Attachment {
    public String url;
}
