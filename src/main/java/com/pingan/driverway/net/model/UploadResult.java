package com.pingan.driverway.net.model;

/**
 * Reply to one uploaded package. UploadPackageThread acts on resultCode.
 */
public class UploadResult extends BaseResponse2 {

  public boolean success;
  public int pkgId;
  public String resultCode;
  public String message;
  public int pkgNum;
  public long tripId;
}
