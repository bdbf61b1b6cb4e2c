// Stand-in for the location SDK's BDLocation: a device location in the requested coordinate type.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String coorType;

    BDLocation(double latitude, double longitude, String coorType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coorType = coorType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCoorType() {
        return coorType;
    }
}
