/*
 * One trip summary with its segments. startTimestamp is in seconds and is multiplied by 1000
 * before DailyTripThread derives the travel id.
 */
package com.pingan.driverway.net.model;

import java.util.List;

public class TripResponse extends BaseResponse2 {

  public TripData trip;

  public static class TripData {
    public double score;
    public double maxSpeed;
    public double distance;
    public double speed;
    public long time;
    public long startTimestamp;
    public int terminalType;
    public List<RoadwayData> roadways;
  }
}
