/*
 * Holds process-wide state: it records itself as the instance other helpers reach through
 * getInstance, caches the screen size at start, starts leak watching, image loading and location,
 * and keeps the logged-in user and the opened items in static fields. None of this is persisted,
 * so the user and the history are gone when the process ends.
 */
package com.evdalio.station;

import android.app.Application;
import android.util.DisplayMetrics;

import com.evdalio.common.bitmap.ImageLoaderFactory;
import com.evdalio.station.model.beans.User;
import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.model.net.location.BDLocationManager;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: display size, the logged-in user and the reading history of this run.
 */
public class ProjectApplication extends Application {
    private static ProjectApplication instance;
    public static int DISPLAY_WID;
    /**
     * Read once in onCreate and never updated afterwards, so they keep the size the screen had at
     * start.
     */
    public static int DISPLAY_HEI;
    private static User userData;
    /**
     * Grows by one entry on each setLookData call; this class never removes entries.
     */
    private static List<TopPageItemDto> lookData = new ArrayList<>();
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so any helper calling getInstance during start-up finds it.
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        DISPLAY_WID = metrics.widthPixels;
        DISPLAY_HEI = metrics.heightPixels;
        // The RefWatcher kept here is the one watch uses.
        refWatcher = LeakCanary.install(this);
        ImageLoaderFactory.init(this);
        BDLocationManager.init(this);
    }

    public static ProjectApplication getInstance() {
        return instance;
    }

    public void watch(Object object) {
        refWatcher.watch(object);
    }

    public static User getUserData() {
        return userData;
    }

    /**
     * null logs the user out.
     */
    public static void setUserData(User user) {
        userData = user;
    }

    /**
     * Records an opened item, newest first.
     */
    public static void setLookData(TopPageItemDto dto) {
        // Insertion at index 0 shifts earlier items back, so an item opened twice appears twice.
        lookData.add(0, dto);
    }

    public static List<TopPageItemDto> getLookData() {
        // Returns the live list itself, so callers see later additions.
        return lookData;
    }
}
