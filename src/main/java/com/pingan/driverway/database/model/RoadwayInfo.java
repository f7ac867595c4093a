/*
 * Holds one roadway record as a set of nullable boxed fields and flattens it into an Android
 * ContentValues map keyed by snake_case names. Values arrive either all at once through the full
 * constructor, or one at a time through setters after the no-argument constructor. No method
 * checks or derives any value, so a field stays null until something sets it. toContentValues
 * reads each field back through its getter, so the getters and the map agree on every value at the
 * moment of the call.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

public class RoadwayInfo {
    /**
     * Boxed types let every getter here return null without throwing, so a caller that unboxes a
     * result must check it for null first.
     */
    private Long id;
    private String terminalId;
    private Long roadwayId;
    private Long travelId;
    private Integer uploadCount;
    private Double distance;
    private Long time;
    private Double startLongitude;
    private Double startLatitude;
    private Double endLongitude;
    private Double endLatitude;
    private Double averageSpeed;
    private Long beginTime;
    private Long endTime;
    private Integer type;
    private Integer tripValue;
    private Integer isUpload;
    private Integer isDownload;
    private Integer source;
    private Integer valid;
    private Integer isSecret;
    private Integer visible;
    private Integer driverType;
    private Long timeTag;
    private Integer terminalType;

    /**
     * Unlike beginTime, endTime, time and timeTag, which are Long, the upload moment is kept as a
     * String and reaches the map as a string value.
     */
    private String uploadTime;

    public RoadwayInfo() {
    }

    /**
     * Takes 26 arguments in field declaration order, and any of them may be null. Several
     * neighbours share a type: roadwayId and travelId are both Long, and distance, the four
     * coordinates and averageSpeed are Double. Most flags are Integer, so swapped arguments
     * compile and land under the wrong key.
     */
    public RoadwayInfo(Long id, String terminalId, Long roadwayId, Long travelId,
                       Integer uploadCount, Double distance, Long time, Double startLongitude,
                       Double startLatitude, Double endLongitude, Double endLatitude,
                       Double averageSpeed, Long beginTime, Long endTime, Integer type,
                       Integer tripValue, Integer isUpload, Integer isDownload, Integer source,
                       Integer valid, Integer isSecret, Integer visible, Integer driverType,
                       Long timeTag, Integer terminalType, String uploadTime) {
        super();
        this.id = id;
        this.terminalId = terminalId;
        this.roadwayId = roadwayId;
        this.travelId = travelId;
        this.uploadCount = uploadCount;
        this.distance = distance;
        this.time = time;
        this.startLongitude = startLongitude;
        this.startLatitude = startLatitude;
        this.endLongitude = endLongitude;
        this.endLatitude = endLatitude;
        this.averageSpeed = averageSpeed;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.type = type;
        this.tripValue = tripValue;
        this.isUpload = isUpload;
        this.isDownload = isDownload;
        this.source = source;
        this.valid = valid;
        this.isSecret = isSecret;
        this.visible = visible;
        this.driverType = driverType;
        this.timeTag = timeTag;
        this.terminalType = terminalType;
        this.uploadTime = uploadTime;
    }

    public Double getAverageSpeed() {
        return averageSpeed;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public Double getDistance() {
        return distance;
    }

    public Integer getDriverType() {
        return driverType;
    }

    public Double getEndLatitude() {
        return endLatitude;
    }

    public Double getEndLongitude() {
        return endLongitude;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getId() {
        return id;
    }

    public Integer getIsDownload() {
        return isDownload;
    }

    public Integer getIsSecret() {
        return isSecret;
    }

    public Integer getIsUpload() {
        return isUpload;
    }

    public Long getRoadwayId() {
        return roadwayId;
    }

    public Integer getSource() {
        return source;
    }

    public Double getStartLatitude() {
        return startLatitude;
    }

    public Double getStartLongitude() {
        return startLongitude;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public Integer getTerminalType() {
        return terminalType;
    }

    public Long getTime() {
        return time;
    }

    public Long getTimeTag() {
        return timeTag;
    }

    public Long getTravelId() {
        return travelId;
    }

    public Integer getTripValue() {
        return tripValue;
    }

    public Integer getType() {
        return type;
    }

    public Integer getUploadCount() {
        return uploadCount;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public Integer getValid() {
        return valid;
    }

    public Integer getVisible() {
        return visible;
    }

    /**
     * Setters store the given reference as is, including null, so an instance from the no-argument
     * constructor can be filled field by field in any order.
     */
    public void setAverageSpeed(Double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setDriverType(Integer driverType) {
        this.driverType = driverType;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDownload(Integer isDownload) {
        this.isDownload = isDownload;
    }

    public void setIsSecret(Integer isSecret) {
        this.isSecret = isSecret;
    }

    public void setIsUpload(Integer isUpload) {
        this.isUpload = isUpload;
    }

    public void setRoadwayId(Long roadwayId) {
        this.roadwayId = roadwayId;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public void setStartLongitude(Double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTerminalType(Integer terminalType) {
        this.terminalType = terminalType;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTimeTag(Long timeTag) {
        this.timeTag = timeTag;
    }

    public void setTravelId(Long travelId) {
        this.travelId = travelId;
    }

    public void setTripValue(Integer tripValue) {
        this.tripValue = tripValue;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUploadCount(Integer uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setValid(Integer valid) {
        this.valid = valid;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    /**
     * Builds a new map on each call, with one entry per field, 26 in all, reading values through
     * the getters. Since the stored values are immutable wrappers and strings, later changes to
     * this object do not alter a map already returned. A null field is still put, as a null value
     * under its key, so an instance with only roadwayId set to 5 yields 26 entries, 25 of them
     * null.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // Keys are the field names in snake_case: startLongitude becomes start_longitude and
        // isUpload becomes is_upload. Renaming a key here changes the name under which every
        // reader of the map finds that value.
        contentValues.put("id", getId());
        contentValues.put("terminal_id", getTerminalId());
        contentValues.put("roadway_id", getRoadwayId());
        contentValues.put("travel_id", getTravelId());
        contentValues.put("upload_count", getUploadCount());
        contentValues.put("distance", getDistance());
        contentValues.put("time", getTime());
        contentValues.put("start_longitude", getStartLongitude());
        contentValues.put("start_latitude", getStartLatitude());
        contentValues.put("end_longitude", getEndLongitude());
        contentValues.put("end_latitude", getEndLatitude());
        contentValues.put("average_speed", getAverageSpeed());
        contentValues.put("begin_time", getBeginTime());
        contentValues.put("end_time", getEndTime());
        contentValues.put("type", getType());
        contentValues.put("trip_value", getTripValue());
        contentValues.put("is_upload", getIsUpload());
        contentValues.put("is_download", getIsDownload());
        contentValues.put("source", getSource());
        contentValues.put("valid", getValid());
        contentValues.put("is_secret", getIsSecret());
        contentValues.put("visible", getVisible());
        contentValues.put("driver_type", getDriverType());
        contentValues.put("time_tag", getTimeTag());
        contentValues.put("terminal_type", getTerminalType());
        // uploadTime goes in through put(String, String) and keeps its text form, while the Long,
        // Double and Integer fields go in through their numeric overloads.
        contentValues.put("upload_time", getUploadTime());
        return contentValues;
    }
}
