/*
 * Holds one shared location client and passes location updates to one listener at a time. init
 * must store a context before the first getInstance, because the private constructor builds the
 * client from that static context, and later init calls do not rebuild it. requestLocation applies
 * the option, swaps in the new listener and starts the client; stop unregisters the current
 * listener and stops the client.
 */
package com.evdalio.station.model.net.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationManager {
    private static Context mContext;
    private static BDLocationManager instance;

    private LocationClient mLocationClient;
    private LocationClientOption mLocationClientOption;
    private BDLocationListener mBdLocationListener;

    private BDLocationManager() {
        // The client is created only once, so it keeps whatever context was stored when the
        // instance was first requested.
        mLocationClient = new LocationClient(mContext);
    }

    public static void init(Context context) {
        mContext = context;
    }

    public static BDLocationManager getInstance() {
        if (instance == null) {
            instance = new BDLocationManager();
        }

        return instance;
    }

    /**
     * Takes effect on the next requestLocation, which is where the option is passed to the client.
     */
    public void setLocationClientOption(LocationClientOption option) {
        this.mLocationClientOption = option;
    }

    /**
     * The first call with no option set stores defaultOptions, and later calls reuse it. The
     * listener is kept so that stop can unregister it; an earlier one is unregistered here.
     */
    public void requestLocation(BDLocationListener bdLocationListener) {
        if (mLocationClientOption == null) {
            mLocationClientOption = defaultOptions();
        }
        if (mBdLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mBdLocationListener);
        }

        mLocationClient.setLocOption(mLocationClientOption);
        mLocationClient.registerLocationListener(bdLocationListener);
        mBdLocationListener = bdLocationListener;
        mLocationClient.start();
    }

    public void stop() {
        if (mBdLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mBdLocationListener);
            mBdLocationListener = null;
        }

        // The client is stopped even when no listener was registered.
        mLocationClient.stop();
    }

    private LocationClientOption defaultOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setScanSpan(1000);
        option.setCoorType("bd09ll");
        return option;
    }
}
