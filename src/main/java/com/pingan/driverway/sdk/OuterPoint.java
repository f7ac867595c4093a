/*
 * Holds one track point handed to the app. Its fields are boxed, so a field never set stays null,
 * and only latitude and longitude can be read back.
 */
package com.pingan.driverway.sdk;

/**
 * One track point of a trip, in WGS-84. roadwayId is null for points downloaded from the server.
 */
public class OuterPoint {
    private Long recordId;
    private Long travelId;
    private Long roadwayId;
    private Double latitude;
    private Double longitude;
    private Double speed;
    private Integer bearing;

    public OuterPoint() {
    }

    /**
     * Unboxes the field, so calling this before setLatitude throws NullPointerException; the same
     * holds for getLongitude.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setBearing(Integer bearing) {
        this.bearing = bearing;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setRoadwayId(Long roadwayId) {
        this.roadwayId = roadwayId;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public void setTravelId(Long travelId) {
        this.travelId = travelId;
    }
}
