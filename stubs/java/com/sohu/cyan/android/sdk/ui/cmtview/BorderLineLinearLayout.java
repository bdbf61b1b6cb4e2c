// Stand-in for the comment service SDK: a LinearLayout that draws a thin line on the sides given as a mask (1 left, 2 top, 4 bottom, 8 right).
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

public class BorderLineLinearLayout extends LinearLayout {
    private final int sides;
    private final Paint paint = new Paint();

    public BorderLineLinearLayout(Context context, int sides) {
        super(context);
        this.sides = sides;
        paint.setColor(0xffdddddd);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if ((sides & 1) != 0) {
            canvas.drawRect(0, 0, 1, h, paint);
        }
        if ((sides & 2) != 0) {
            canvas.drawRect(0, 0, w, 1, paint);
        }
        if ((sides & 4) != 0) {
            canvas.drawRect(0, h - 1, w, h, paint);
        }
        if ((sides & 8) != 0) {
            canvas.drawRect(w - 1, 0, w, h, paint);
        }
    }
}
