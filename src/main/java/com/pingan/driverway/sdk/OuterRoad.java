/*
 * Carries one trip's summary to the app's screens; it is filled through setters and read through
 * primitive getters. Begin and end positions, times, distance and roadway id can be read back,
 * while upload state, travel id, average speed and trip value can only be set.
 */
package com.pingan.driverway.sdk;

import java.io.Serializable;

/**
 * One trip (roadway) as the app sees it. Serializable so a screen can pass it in an Intent.
 * Times are in seconds and the distance in metres.
 */
public class OuterRoad implements Serializable {
    /**
     * A fixed version keeps an instance written by one build readable by another as long as the
     * fields stay compatible; changing it makes older serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long beginTime;
    private Long endTime;
    private Integer isUpload;
    private Double distance;
    private Long roadwayId;
    private Long travelId;
    private Double startLongitude;
    private Double startLatitude;
    private Double endLongitude;
    private Double endLatitude;
    private Double averageSpeed;
    private Integer tripValue;

    public OuterRoad() {
    }

    /**
     * Each primitive getter unboxes its field, so it throws NullPointerException when the matching
     * setter was never called or was given null.
     */
    public long getBeginTime() {
        return beginTime;
    }

    public double getDistance() {
        return distance;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getRoadwayId() {
        return roadwayId;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setAverageSpeed(Double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setEndLatitude(Double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public void setEndLongitude(Double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setIsUpload(Integer isUpload) {
        this.isUpload = isUpload;
    }

    public void setRoadwayId(Long roadwayId) {
        this.roadwayId = roadwayId;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public void setStartLongitude(Double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public void setTravelId(Long travelId) {
        this.travelId = travelId;
    }

    public void setTripValue(Integer tripValue) {
        this.tripValue = tripValue;
    }
}
