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
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            Location last = lastKnownLocation();
            if (last != null) {
                BDLocation location = convert(last.getLatitude(), last.getLongitude(), option.coorType);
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

    // Device positions are WGS-84; "gcj02" and "bd09ll" get the offsets of those systems.
    private static BDLocation convert(double lat, double lon, String coorType) {
        if (!"gcj02".equals(coorType) && !"bd09ll".equals(coorType))
            return new BDLocation(lat, lon, "wgs84");
        if (lon > 72.004 && lon < 137.8347 && lat > 0.8293 && lat < 55.8271) {
            double x = lon - 105.0, y = lat - 35.0;
            double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                    + wave(x, y, 160.0, 320.0);
            double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                    + wave(x, x, 150.0, 300.0);
            double radLat = lat / 180.0 * Math.PI;
            double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
            double sqrtMagic = Math.sqrt(magic);
            lat += dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
            lon += dLon * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        }
        if ("gcj02".equals(coorType))
            return new BDLocation(lat, lon, coorType);
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
        return new BDLocation(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065, coorType);
    }

    private static double wave(double x, double t, double c1, double c2) {
        return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(t * Math.PI) + 40.0 * Math.sin(t / 3.0 * Math.PI)) * 2.0 / 3.0
                + (c1 * Math.sin(t / 12.0 * Math.PI) + c2 * Math.sin(t / 30.0 * Math.PI)) * 2.0 / 3.0;
    }
}
