/*
 * Shows a count badge over a TextView's top compound drawable. setNumOfTips stores the count and
 * invalidates, and dispatchDraw then paints a filled circle with the count in white after the
 * normal text and drawables, only when the count is nonzero and a top drawable is set.
 */
package com.evdalio.station.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdalio.common.util.DensityUtil;
import com.evdalio.common.util.LogUtil;

public class TipsButton extends TextView {

    /**
     * Zero hides the badge; any other value, negative included, is drawn.
     */
    private int numOfTips=0;

    public TipsButton(Context context) {
        super(context);
        // Turns on drawing for this view so its draw callbacks, dispatchDraw among them, run.
        setWillNotDraw(false);
    }
    public TipsButton(Context context, AttributeSet attrs) {
        super(context,attrs);
        setWillNotDraw(false);
    }
    public TipsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setNumOfTips(int numOfTips) {
        this.numOfTips = numOfTips;
        invalidate();
    }

    @SuppressLint("NewApi")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        LogUtil.d(String.valueOf(getTop()));
        if (numOfTips != 0) {
            String nums = String.valueOf(numOfTips);

            Drawable[] drawables = getCompoundDrawables();
            // Index 1 of getCompoundDrawables is the top drawable; without one no badge is drawn.
            Drawable topDrawable = drawables[1];
            if (topDrawable != null) {
                Rect rect = canvas.getClipBounds();
                LogUtil.d(String.valueOf(rect.top));
                Paint mPaint = new Paint();

                mPaint.setTextSize(getTextSize()*0.8f);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
                mPaint.setTextAlign(Paint.Align.CENTER);

                Rect rnum = new Rect();
                mPaint.getTextBounds(nums, 0, nums.length(), rnum);
                // Half the canvas width minus half the drawable width is the left edge of a
                // centred drawable: width 200 and drawable 60 give cx 70.
                float cx=canvas.getWidth() / 2 - topDrawable.getIntrinsicWidth() / 2;
                float cy=canvas.getHeight() / 2 - rnum.height() / 2;
                mPaint.setColor(Color.parseColor("#eb6f74"));
                // The circle's radius is half the text height plus 5 dp.
                float pad=DensityUtil.dip2px(5f);
                canvas.drawCircle(cx, cy,rnum.height()/2+pad,mPaint);

                mPaint.setColor(Color.WHITE);
                // ascent is negative, so shifting by half of descent plus ascent centres the
                // digits on cy: ascent -20 and descent 5 give a baseline at cy + 7.5.
                float baselineY = cy - (mPaint.descent() + mPaint.ascent()) / 2;//Y轴居中关键
                canvas.drawText(nums, cx,baselineY, mPaint);
            }


        }
    }

}
