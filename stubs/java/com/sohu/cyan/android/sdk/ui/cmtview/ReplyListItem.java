// Stand-in for the comment service SDK: one comment row (avatar, nickname, time, topic title, replied text, content in the footer).
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.util.WidgetUtil;

public class ReplyListItem extends LinearLayout {
    static final int USER_ID = 9002;
    static final int CONTENT_ID = 9003;
    static final int NICKNAME_ID = 9004;
    static final int TIME = 9005;
    static final int TITLE_ID = 9006;
    static final int REPLY_ID = 9009;
    static final int FOOT_LAYOUT = 9010;

    public ReplyListItem(Context context) {
        super(context);
        int pad = WidgetUtil.dip2px(context, 10);
        setPadding(0, pad, pad, 0);
        int size = WidgetUtil.dip2px(context, 40);
        LayoutParams avatar = new LayoutParams(size, size);
        avatar.rightMargin = pad;
        addView(withId(new ImageView(context), USER_ID), avatar);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        LinearLayout head = new LinearLayout(context);
        head.addView(withId(new TextView(context), NICKNAME_ID), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        head.addView(withId(new TextView(context), TIME));
        body.addView(head);
        body.addView(withId(new ExpandableTextView(context), TITLE_ID));
        body.addView(withId(new ExpandableTextView(context), REPLY_ID));
        BorderLineLinearLayout foot = withId(new BorderLineLinearLayout(context, 4), FOOT_LAYOUT);
        foot.setOrientation(VERTICAL);
        foot.addView(withId(new ExpandableTextView(context), CONTENT_ID));
        body.addView(foot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(body, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    static <V extends View> V withId(V view, int id) {
        view.setId(id);
        return view;
    }
}
