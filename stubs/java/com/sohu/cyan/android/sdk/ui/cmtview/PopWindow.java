// Stand-in for the comment service SDK: the content of the popup that offers a reply.
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

public class PopWindow extends LinearLayout {
    public PopWindow(Context context) {
        super(context);
        Button reply = ReplyListItem.withId(new Button(context), ReplyListItem.REPLY_ID);
        reply.setText("回复");
        addView(reply, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
