// Stand-in for the location SDK's LocationClient: delivers the device's last known location from LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            Location last = lastKnownLocation();
            if (last != null) {
                // The device's position, named in the coordinate type the option asks for.
                BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude(), option.coorType);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
                    listener.onReceiveLocation(location);
            }
            // A span under one second asks for a single location.
            if (option.scanSpan >= 1000)
                handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stop() {
        handler.removeCallbacks(locate);
    }

    private Location lastKnownLocation() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider))
                continue;
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime()))
                newest = location;
        }
        return newest;
    }
}
