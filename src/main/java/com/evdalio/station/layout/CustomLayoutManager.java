/*
 * Extends RecyclerView.LayoutManager, which requires generateDefaultLayoutParams and
 * onLayoutChildren; by default, children get wrap-content width and height.
 */
package com.evdalio.station.layout;

import android.support.v7.widget.RecyclerView;

/**
 * 说明: 继承RecyclerView.LayoutManager 然后override下面两个抽象方法
 */
public class CustomLayoutManager extends RecyclerView.LayoutManager {


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // RecyclerView falls back to these params when a child view has none of the right type.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {


    }


}
