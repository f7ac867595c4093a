/*
 * One road segment as sent by the server. roadwayType and driverType are numeric strings that
 * DailyTripThread parses with Integer.parseInt, and abnormals lists the flagged points.
 */
package com.pingan.driverway.net.model;

import java.util.List;

public class RoadwayData {

  public long beginTime;
  public long endTime;
  public double distance;
  public long time;
  public double startLongitude;
  public double startLatitude;
  public double endLongitude;
  public double endLatitude;
  public int tripValue;
  public String roadwayType;
  public String remark;
  public String driverType;
  public double averageSpeed;
  public List<AbnormalPoint> abnormals;
}
