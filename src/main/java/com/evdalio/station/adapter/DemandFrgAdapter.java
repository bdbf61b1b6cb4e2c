package com.evdalio.station.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evdalio.station.ui.video.CommentFragment;
import com.evdalio.station.ui.video.HotFragment;
import com.evdalio.station.ui.video.RecommendFragment;

/**
 * 点播页: page 0 recommend, 1 hot, 2 comments. A state adapter, so the adapter set again for a
 * new item builds new pages instead of reattaching those of the previous item.
 */
public class DemandFrgAdapter extends FragmentStatePagerAdapter {

    public DemandFrgAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new RecommendFragment();
            case 1:
                return new HotFragment();
            default:
                return new CommentFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
