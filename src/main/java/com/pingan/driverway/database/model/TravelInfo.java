/*
 * Holds one travel summary as fields and copies them into a ContentValues map whose keys are the
 * snake_case field names. It is filled by the full constructor or by setters after the no-argument
 * constructor.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

public class TravelInfo {
    private Long id;
    private Long travelId;
    private String terminalId;
    private Long time;
    private Double distance;
    private Double speed;
    private Double score;
    private Double fuelScore;
    private Double fuelSpeed;
    private Double refuel;
    private Integer terminalType;

    public TravelInfo() {

    }

    /**
     * Parameter order is id, terminalId, travelId, which differs from the field order of travelId
     * before terminalId. Swapping those two fails to compile because one is Long and the other
     * String, but the six Double arguments can be swapped silently.
     */
    public TravelInfo(Long id, String terminalId, Long travelId, Long time, Double distance,
                      Double speed, Double score, Double fuelScore, Double fuelSpeed, Double refuel,
                      Integer terminalType) {
        super();
        this.id = id;
        this.terminalId = terminalId;
        this.travelId = travelId;
        this.time = time;
        this.distance = distance;
        this.speed = speed;
        this.score = score;
        this.fuelScore = fuelScore;
        this.fuelSpeed = fuelSpeed;
        this.refuel = refuel;
        this.terminalType = terminalType;
    }

    /**
     * Returns a primitive double by unboxing the field, so it throws NullPointerException while
     * distance is null. That is the case after the no-argument constructor, until setDistance is
     * called, or when the full constructor got a null distance.
     */
    public double getDistance() {
        return distance;
    }

    public Double getFuelScore() {
        return fuelScore;
    }

    public Double getFuelSpeed() {
        return fuelSpeed;
    }

    public Long getId() {
        return id;
    }

    public Double getRefuel() {
        return refuel;
    }

    public Double getScore() {
        return score;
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

    /**
     * Takes a primitive, which is boxed on store, so this setter can never put null back into
     * distance.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setFuelScore(Double fuelScore) {
        this.fuelScore = fuelScore;
    }

    public void setFuelSpeed(Double fuelSpeed) {
        this.fuelSpeed = fuelSpeed;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRefuel(Double refuel) {
        this.refuel = refuel;
    }

    public void setScore(Double score) {
        this.score = score;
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

    /**
     * Reads the fields directly instead of the getters, so a null distance is put as a null value
     * here rather than throwing as getDistance would. The map gets one entry for each of the 11
     * fields.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("travel_id", travelId);
        contentValues.put("terminal_id", terminalId);
        contentValues.put("time", time);
        contentValues.put("distance", distance);
        contentValues.put("speed", speed);
        contentValues.put("score", score);
        contentValues.put("fuel_score", fuelScore);
        contentValues.put("fuel_speed", fuelSpeed);
        contentValues.put("refuel", refuel);
        contentValues.put("terminal_type", terminalType);
        return contentValues;

    }

}
