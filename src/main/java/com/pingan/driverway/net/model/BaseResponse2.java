/*
 * Base for parsed server replies: hasNoError is true only when errorMessage is empty and status,
 * if present, has code "00".
 */
package com.pingan.driverway.net.model;

import android.text.TextUtils;

public class BaseResponse2 {

  public String errorMessage;
  public ResultStatus status;

  public boolean hasNoError() {
    boolean noMessage = TextUtils.isEmpty(errorMessage);
    boolean isOK = true;
    if (status != null) {
      isOK = "00".equals(status.code);
    }
    return noMessage && isOK;
  }
}
