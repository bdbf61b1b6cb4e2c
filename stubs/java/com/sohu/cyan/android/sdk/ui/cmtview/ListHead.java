// Stand-in for the comment service SDK: a section title row.
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListHead extends LinearLayout {
    public ListHead(Context context) {
        super(context);
        addView(ReplyListItem.withId(new TextView(context), ReplyListItem.TITLE_ID));
    }
}
