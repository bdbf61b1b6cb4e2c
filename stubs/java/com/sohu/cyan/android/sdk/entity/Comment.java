// Stand-in for the comment service SDK: a comment of a topic; comment_id is its own id, reply_id
// the id of the comment it answers (0 for none).
package com.sohu.cyan.android.sdk.entity;

import java.util.List;

public class Comment {
    public long comment_id;
    public long reply_id;
    public String content;
    public long create_time;
    public Passport passport;
    public List<Attachment> attachments;
}
