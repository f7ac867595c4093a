package com.pingan.driverway.sdk;

/**
 * One abnormal driving point of a trip. type is the local abnormal type: 1 hard braking, 2 rapid
 * acceleration, 3 sharp turn, 6 phone call, 11 tired driving, and others the screens do not mark.
 */
public class OuterAbnormal {
    private double latitude;
    private double longitude;
    private int type;

    public OuterAbnormal(double latitude, double longitude, int type) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getType() {
        return type;
    }
}
