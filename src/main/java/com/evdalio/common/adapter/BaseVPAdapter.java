package com.evdalio.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evdalio.station.model.dto.TopPageItemDto;

import java.util.List;

/**
 * Pager adapter whose pages are views; subclasses add each page to the container in
 * instantiateItem and return it.
 */
public abstract class BaseVPAdapter extends PagerAdapter {

    protected List<TopPageItemDto> mList;
    protected Context mContext;

    public BaseVPAdapter(List<TopPageItemDto> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public List<TopPageItemDto> getData() {
        return mList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
