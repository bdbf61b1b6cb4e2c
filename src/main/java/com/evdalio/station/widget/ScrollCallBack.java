/*
 * Single-method listener for scroll events, given four integer values.
 */
package com.evdalio.station.widget;

public interface ScrollCallBack {
    public abstract void onScroll(int dx, int dy, int oldl, int oldt);
}
