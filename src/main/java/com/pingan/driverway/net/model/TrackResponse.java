/*
 * Parsed track-point reply. points starts as an empty ArrayList rather than null.
 */
package com.pingan.driverway.net.model;

import java.util.ArrayList;
import java.util.List;

public class TrackResponse extends BaseResponse2 {

  public int terminalType;
  public List<TrackPoint> points = new ArrayList<>();

  public static class TrackPoint {
    /**
     * recordId doubles as the point time in seconds: TripPointThread multiplies it by 1000 for
     * both the record time and the travel id.
     */
    public long recordId;
    public double accuracy;
    public int valid;
    public double altitude;
    public int callState;
    public double longitude;
    public int recordIndex;
    public int orientation;
    public double latitude;
    public double speed;
    public int connectedState;
    public int mapType;
    public long pointTime;
  }
}
