// Stand-in for the location SDK's LocationClientOption: providers, repeat span and coordinate type.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;
    String coorType = "gcj02";

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
