// Stand-in for the comment service SDK: the loaded topic.
package com.sohu.cyan.android.sdk.http.response;

public class TopicLoadResp {
    public long topic_id;
}
