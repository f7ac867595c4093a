package com.pingan.driverway.net.model;

/**
 * Success is judged by the inherited hasNoError.
 */
public class UpdateInfo extends BaseResponse2 {

  public boolean forceUpdate;
  public int versionCode;
  public String versionName;
  public String downloadUrl;
  public int updateType;
  public long timestamp;
}
