/*
 * Process-wide static store for two heights, action bar and scrolling tabs, so one component can
 * record them and others read them; each reads 0 until set.
 */
package com.evdalio.station.model.beans;

public class NewsCustomHelper {

    private static int heightActionBar = 0;
    private static int heightScrollingTabs = 0;

    public static int getActionBarHeight() {
        return heightActionBar;
    }

    public static void setActionBarHeight(int height) {
        heightActionBar = height;
    }

    public static int getScrollingTabsHeight() {
        return heightScrollingTabs;
    }

    public static void setScrollingTabsHeight(int height) {
        heightScrollingTabs = height;
    }
}
