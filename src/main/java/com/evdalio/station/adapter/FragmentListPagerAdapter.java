package com.evdalio.station.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evdalio.station.model.beans.BaseBean;
import com.evdalio.station.model.beans.NNewsClassBean;
import com.evdalio.station.ui.newslistui.newsitemui.FragmentNewsItem;
import com.evdalio.station.ui.newslistui.onlinepageui.FragmentOnlinePageItem;
import com.evdalio.station.ui.newslistui.shanxipageui.FragmentShanxiPageItem;
import com.evdalio.station.ui.newslistui.toppageui.FragmentTopPageItem;

import java.util.List;

/**
 * One tab per category, titled by its name. A state adapter, so a new adapter over a changed
 * category list builds its own fragments instead of reusing the old ones by position.
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseBean> mData;

    public FragmentListPagerAdapter(FragmentManager fm, List<BaseBean> data, String type) {
        super(fm);
        mData = data;
    }

    public List<BaseBean> getData() {
        return mData;
    }

    /**
     * 首页, 直播 and 陕西 have pages of their own; every other category is a news list of its id.
     */
    @Override
    public Fragment getItem(int position) {
        int id = ((NNewsClassBean) mData.get(position)).getId();
        switch (id) {
            case 71966:
                return new FragmentTopPageItem();
            case 5000:
                return new FragmentOnlinePageItem();
            case 72490:
                return new FragmentShanxiPageItem();
            default:
                return new FragmentNewsItem(String.valueOf(id));
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((NNewsClassBean) mData.get(position)).getNewsclassname();
    }
}
