/*
 * Base for list adapters that read rows straight from a caller-owned list and share one image
 * display setup and one custom listener. Subclasses only supply getView; count, item and id all
 * come from the list by position.
 */
package com.evdalio.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evdalio.common.bitmap.ImageLoaderFactory;

import java.util.List;

/**
 * List adapter over a caller's list. getData() returns that same list, so callers that change it
 * must notify the adapter.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    /**
     * Raw list type, so each subclass casts what getItem returns to its own row type.
     */
    protected List mList;
    protected Context mContext;
    protected DisplayImageOptions options;
    protected OnCustomListener listener;

    public BaseListAdapter(List mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        // Built once per adapter and passed by subclasses to every image load.
        options = ImageLoaderFactory.generateDefaultDisplayImageOptions();
    }

    public List getData() {
        return mList;
    }

    public void setListener(OnCustomListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids do not follow an item when the list
        // changes.
        return position;
    }
}
