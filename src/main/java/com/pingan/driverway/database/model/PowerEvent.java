/*
 * Holds one power event for a terminal during a travel: its time, a type code, an integer value
 * and a text description. It is filled through the constructor or the setters. toContentValues
 * converts it into a map keyed by column name for database writes.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

/**
 * 电源事件信息表
 */
public class PowerEvent {
    /** 记录Id号 */
    private Long id;
    /** 终端唯一标识 */
    private String terminalId;
    /** 旅程id */
    private Long travelId;
    /** 时间戳 */
    private Long time;
    /** 事件类型 */
    private Integer type;
    /** 数值 */
    private Integer value;
    /** 描述 */
    private String description;

    /**
     * Leaves all seven fields null.
     */
    public PowerEvent() {

    }

    /**
     * type and value are both Integer and sit next to each other, so a call must keep their order
     * or the two are stored swapped.
     */
    public PowerEvent(Long id, String terminalId, Long travelId, Long time, Integer type,
            Integer value, String description) {
        this.id = id;
        this.terminalId = terminalId;
        this.travelId = travelId;
        this.time = time;
        this.type = type;
        this.value = value;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public Long getId() {
        return id;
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

    public Integer getType() {
        return type;
    }

    public Integer getValue() {
        return value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Long id) {
        this.id = id;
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

    public void setType(Integer type) {
        this.type = type;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    /**
     * Puts all seven fields under their column names, including the id even when it is null; the
     * keys must equal the table's column names.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("id", getId());
        values.put("terminal_id", getTerminalId());
        values.put("travel_id", getTravelId());
        values.put("time", getTime());
        values.put("type", getType());
        values.put("value", getValue());
        values.put("description", getDescription());

        return values;
    }
}
