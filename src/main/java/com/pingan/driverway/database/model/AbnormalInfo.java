/*
 * Holds one row of abnormal-event data: a terminal, a travel, a road and a track point, plus a
 * position, a type code and a time. Values are set through the full constructor or the setters.
 * toContentValues turns them into a map keyed by column name, ready for a database insert or
 * update.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

/**
 * 异常信息表
 */
public class AbnormalInfo {
    /** 记录Id号 */
    private Long id;
    /** 终端唯一标识 */
    private String terminalId;
    /** 轨迹点 */
    private Long recordId;
    /** 所在道路Id */
    private Long roadwayId;
    /** 旅程id */
    private Long travelId;
    /** 异常类型 */
    private Integer type;
    /** 时间戳 */
    private Long time;
    /** 经度 */
    private Double longitude;
    /** 纬度 */
    private Double latitude;
    /** 终端类型 */
    private Integer terminalType;

    /**
     * Leaves every field null, to be filled later through the setters.
     */
    public AbnormalInfo() {

    }

    /**
     * The arguments come in field declaration order, from id to terminalType; all are boxed, so
     * any of them may be null.
     */
    public AbnormalInfo(Long id, String terminalId, Long recordId, Long roadwayId,
            Long travelId, Integer type, Long time, Double longitude, Double latitude,
            Integer terminalType) {
        this.id = id;
        this.terminalId = terminalId;
        this.recordId = recordId;
        this.roadwayId = roadwayId;
        this.travelId = travelId;
        this.type = type;
        this.time = time;
        this.longitude = longitude;
        this.latitude = latitude;
        this.terminalType = terminalType;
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

    public Long getRecordId() {
        return recordId;
    }

    public Long getRoadwayId() {
        return roadwayId;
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

    public Integer getType() {
        return type;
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

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setRoadwayId(Long roadwayId) {
        this.roadwayId = roadwayId;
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

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Puts each field under its snake_case column name; the keys must match the table's columns. A
     * null field is stored as a null value, and id is put even when it is null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("id", getId());
        values.put("terminal_id", getTerminalId());
        values.put("travel_id", getTravelId());
        values.put("roadway_id", getRoadwayId());
        values.put("record_id", getRecordId());
        values.put("latitude", getLatitude());
        values.put("longitude", getLongitude());
        values.put("time", getTime());
        values.put("type", getType());
        values.put("terminal_type", getTerminalType());

        return values;
    }
}
