/*
 * Holds one record of coordinates, altitude, accuracy and speed plus a set of Integer state
 * fields, tagged by terminal, travel, roadway and record identifiers. It copies these into a
 * ContentValues map keyed by snake_case field names. It is filled either through the 21-argument
 * constructor or through setters after the no-argument constructor, and no method validates or
 * derives any value.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

public class TravelRecord {

    public TravelRecord() {

    }

    /**
     * Argument order differs from the field declaration order in places: speed comes before
     * orientation, mapType before recordType, and callState and smsState after batteryLevel, so
     * check each position against the parameter names. The five Doubles from longitude to speed
     * share a type, and so do the Integers after them except time, so swapped values compile and
     * end up under the wrong key.
     */
    public TravelRecord(Long id, String terminalId, Long recordId, Long travelId, Long roadwayId,
                        Double longitude, Double latitude, Double altitude, Double accuracy,
                        Double speed, Integer orientation, Integer valid, Integer mapType,
                        Integer recordType, Long time, Integer recordIndex, Integer batteryLevel,
                        Integer callState, Integer smsState, Integer isSecret, Integer terminalType) {
        super();
        this.id = id;
        this.terminalId = terminalId;
        this.recordId = recordId;
        this.travelId = travelId;
        this.roadwayId = roadwayId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.speed = speed;
        this.orientation = orientation;
        this.valid = valid;
        this.mapType = mapType;
        this.recordType = recordType;
        this.time = time;
        this.recordIndex = recordIndex;
        this.batteryLevel = batteryLevel;
        this.callState = callState;
        this.smsState = smsState;
        this.isSecret = isSecret;
        this.terminalType = terminalType;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    public Double getAltitude() {
        return altitude;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public Integer getCallState() {
        return callState;
    }

    public Long getId() {
        return id;
    }

    public Integer getIsSecret() {
        return isSecret;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getMapType() {
        return mapType;
    }

    public Integer getOrientation() {
        return orientation;
    }

    public Long getRecordId() {
        return recordId;
    }

    public Integer getRecordIndex() {
        return recordIndex;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public Long getRoadwayId() {
        return roadwayId;
    }

    public Integer getSmsState() {
        return smsState;
    }

    public Double getSpeed() {
        return speed;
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

    public Long getTravelId() {
        return travelId;
    }

    public Integer getValid() {
        return valid;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setCallState(Integer callState) {
        this.callState = callState;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsSecret(Integer isSecret) {
        this.isSecret = isSecret;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMapType(Integer mapType) {
        this.mapType = mapType;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setRecordIndex(Integer recordIndex) {
        this.recordIndex = recordIndex;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }

    public void setRoadwayId(Long roadwayId) {
        this.roadwayId = roadwayId;
    }

    public void setSmsState(Integer smsState) {
        this.smsState = smsState;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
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

    public void setTravelId(Long travelId) {
        this.travelId = travelId;
    }

    public void setValid(Integer valid) {
        this.valid = valid;
    }

    /**
     * Creates a fresh map per call, with one entry for each of the 21 fields read directly from
     * the fields, so a null field appears as a null value rather than being left out. The
     * blank-line groups only order the puts, and ContentValues is keyed by name, so changing the
     * put order does not change the result.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("terminal_id", terminalId);

        contentValues.put("travel_id", travelId);
        contentValues.put("roadway_id", roadwayId);
        contentValues.put("record_id", recordId);
        contentValues.put("record_index", recordIndex);

        // Coordinates go in as the Double values held, with no rounding or range check, so a
        // latitude of 91.0 is stored exactly as given.
        contentValues.put("longitude", longitude);
        contentValues.put("latitude", latitude);
        contentValues.put("altitude", altitude);

        contentValues.put("accuracy", accuracy);
        contentValues.put("orientation", orientation);
        contentValues.put("speed", speed);
        contentValues.put("valid", valid);
        contentValues.put("record_type", recordType);
        contentValues.put("map_type", mapType);
        contentValues.put("sms_state", smsState);
        contentValues.put("call_state", callState);
        contentValues.put("time", time);
        contentValues.put("battery_level", batteryLevel);
        contentValues.put("is_secret", isSecret);

        contentValues.put("terminal_type", terminalType);

        return contentValues;
    }

    /**
     * Fields are declared after the methods, and Java resolves members regardless of where they
     * are declared, so the constructor and toContentValues above can refer to them. Each field is
     * a boxed type and starts as null.
     */
    private Long id;

    private String terminalId;

    private Long recordId;

    private Long travelId;

    private Long roadwayId;
    private Double longitude;
    private Double latitude;
    private Double altitude;

    private Double accuracy;
    private Integer orientation;
    private Double speed;
    private Integer valid;
    private Integer recordType;
    private Integer mapType;
    private Integer smsState;
    private Integer callState;

    /**
     * time is a Long and is put through the Long overload, so a value beyond the Integer range
     * keeps its full value in the map.
     */
    private Long time;
    private Integer recordIndex;
    private Integer batteryLevel;
    private Integer isSecret;
    private Integer terminalType;
}
