/*
 * Supplies the two fragments of the live page to a ViewPager.
 */
package com.evdalio.station.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdalio.station.ui.video.CommentFragment;
import com.evdalio.station.ui.video.TVListFragment;

/**
 * 直播页: page 0 the programme list, page 1 the comments.
 */
public class AliveFrgAdapter extends FragmentPagerAdapter {

    public AliveFrgAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the comment page; getCount limits positions to 0 and 1.
        return position == 0 ? new TVListFragment() : new CommentFragment();
    }

    @Override
    public int getCount() {
        // Must agree with the pages getItem tells apart.
        return 2;
    }
}
