// Stand-in for the comment service SDK: a comment of a topic; reply_id is the id to reply to it.
package com.sohu.cyan.android.sdk.entity;

import java.util.List;

public class Comment {
    public long reply_id;
    public String content;
    public long create_time;
    public Passport passport;
    public List<Attachment> attachments;
}
