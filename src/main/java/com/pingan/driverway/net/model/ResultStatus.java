/*
 * Status block of a reply; BaseResponse2 treats code "00" as success.
 */
package com.pingan.driverway.net.model;

public class ResultStatus {

  public String code;
  public String message;
}
