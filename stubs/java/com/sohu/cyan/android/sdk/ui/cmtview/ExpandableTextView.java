// Stand-in for the comment service SDK: a text shown in a few lines that a tap expands or folds again.
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private static final int FOLDED = 4;

    public ExpandableTextView(Context context) {
        super(context);
        setMaxLines(FOLDED);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaxLines(getMaxLines() == FOLDED ? Integer.MAX_VALUE : FOLDED);
            }
        });
    }
}
