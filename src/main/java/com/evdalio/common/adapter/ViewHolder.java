package com.evdalio.common.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps a row's looked-up child views in the row's tag, so each id is found only once per row.
 */
public class ViewHolder {

    public static <T extends View> T get(View view, int id) {
        SparseArray<View> views = (SparseArray<View>) view.getTag();
        if (views == null) {
            views = new SparseArray<>();
            view.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
