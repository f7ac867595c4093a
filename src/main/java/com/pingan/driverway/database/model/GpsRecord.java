/*
 * Holds one raw location fix: position, altitude, accuracy, bearing, provider and speed, along
 * with SMS, call and battery state and a step flag, all keyed to a terminal and a travel. Values
 * come in through the constructor or the setters and go out through toContentValues. That method
 * builds the column-keyed map used for a database write.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

/**
 * Gps记录表
 */
public class GpsRecord {
    /** 记录Id号 */
    private Long id;
    /** 终端唯一标识 */
    private String terminalId;
    /** 旅程id */
    private Long travelId;

    /** 时间戳 */
    private Long time;
    /** 经度 */
    private Double longitude;
    /** 纬度 */
    private Double latitude;
    /** 高度 */
    private Double altitude;
    /** 精度 */
    private Double accuracy;
    /** 方位角 */
    private Double bearing;
    /** GPS源 */
    private String provider;
    /** 速度 */
    private Double speed;

    /** 短信状态 */
    private Integer smsState;
    /** 通话状态 */
    private Integer callState;
    /** 电量 */
    private Integer batteryLevel;

    /**
     * Read and written through getStep and setStep, and stored under the is_step column.
     */
    private Boolean isStep;

    /**
     * Leaves every field null.
     */
    public GpsRecord() {

    }

    /**
     * Takes fifteen arguments in field order, with several Double values next to each other
     * (longitude, latitude, altitude, accuracy, bearing), so a swapped pair still compiles.
     */
    public GpsRecord(Long id, String terminalId, Long travelId, Long time, Double longitude,
            Double latitude, Double altitude, Double accuracy, Double bearing, String provider,
            Double speed, Integer smsState, Integer callState, Integer batteryLevel, Boolean isStep) {
        this.id = id;
        this.terminalId = terminalId;
        this.travelId = travelId;
        this.time = time;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.provider = provider;
        this.speed = speed;
        this.smsState = smsState;
        this.callState = callState;
        this.batteryLevel = batteryLevel;
        this.isStep = isStep;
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

    public Double getBearing() {
        return bearing;
    }

    public Integer getCallState() {
        return callState;
    }

    public Long getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getProvider() {
        return provider;
    }

    public Integer getSmsState() {
        return smsState;
    }

    public Double getSpeed() {
        return speed;
    }

    /**
     * Returns the boxed flag, which stays null until it is set, so unboxing the result directly
     * can throw.
     */
    public Boolean getStep() {
        return isStep;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public Long getTime() {
        return time;
    }

    public Long getTravelId() {
        return travelId;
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

    public void setBearing(Double bearing) {
        this.bearing = bearing;
    }

    public void setCallState(Integer callState) {
        this.callState = callState;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSmsState(Integer smsState) {
        this.smsState = smsState;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public void setStep(Boolean isStep) {
        this.isStep = isStep;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTravelId(Long travelId) {
        this.travelId = travelId;
    }

    /**
     * Builds the row map in field order; null fields are kept as null values, and id is put even
     * when it is null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("id", getId());
        values.put("terminal_id", getTerminalId());
        values.put("travel_id", getTravelId());
        values.put("time", getTime());
        values.put("longitude", getLongitude());
        values.put("latitude", getLatitude());
        values.put("altitude", getAltitude());
        values.put("accuracy", getAccuracy());
        values.put("bearing", getBearing());
        values.put("provider", getProvider());
        values.put("speed", getSpeed());
        values.put("sms_state", getSmsState());
        values.put("call_state", getCallState());
        values.put("battery_level", getBatteryLevel());
        // The Boolean is bound by Android's SQLite layer as the integer 1 or 0.
        values.put("is_step", getStep());

        return values;
    }
}
