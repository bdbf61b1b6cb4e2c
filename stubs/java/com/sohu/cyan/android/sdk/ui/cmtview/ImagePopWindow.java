// Stand-in for the comment service SDK: a dark full-screen view that shows an attached picture.
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImagePopWindow extends FrameLayout {
    public static final int ATTACH_IMAGE = 9016;

    public ImagePopWindow(Context context) {
        super(context);
        setBackgroundColor(0xcc000000);
        ImageView image = ReplyListItem.withId(new ImageView(context), ATTACH_IMAGE);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}
