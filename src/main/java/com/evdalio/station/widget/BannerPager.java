package com.evdalio.station.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdalio.common.util.DensityUtil;

/**
 * 轮播图: a pager whose indicator shows one dot per item, the current one selected.
 */
public class BannerPager extends ViewPager {

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the indicator with count dots drawn by selectorRes. Page positions beyond count are
     * wrapped, so page 7 of 3 items marks dot 1.
     */
    public void setOvalLayout(Activity activity, LinearLayout ovalLayout, final int count, int selectorRes) {
        final ImageView[] dots = new ImageView[count];
        int margin = DensityUtil.dip2px(3f);
        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(activity);
            dots[i].setImageResource(selectorRes);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            ovalLayout.addView(dots[i], lp);
        }
        if (count > 0) {
            dots[0].setSelected(true);
        }
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < count; i++) {
                    dots[i].setSelected(i == position % count);
                }
            }
        });
    }
}
