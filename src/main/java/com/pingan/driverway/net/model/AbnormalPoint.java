package com.pingan.driverway.net.model;

/**
 * One point of a downloaded trip. timestamp is in seconds and typeCode is the server's map type
 * (7 to 17), which DailyTripThread turns into a local abnormal type.
 */
public class AbnormalPoint {
  public double latitude;
  public double longitude;
  public double speed;
  public int direction;
  public int height;
  public int valid;
  public int tripId;
  public int accuracy;
  public int recordIndex;
  public int satellite;
  public int callState;
  public int connectedState;
  public long timestamp;
  public int typeCode;
}
