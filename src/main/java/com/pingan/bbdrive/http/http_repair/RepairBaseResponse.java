package com.pingan.bbdrive.http.http_repair;

/**
 * Reply of the repair backend: a status and a message beside each reply's own resultObject.
 * "0" is success.
 */
public class RepairBaseResponse {
    public String resultCode;
    public String resultMsg;

    public RepairBaseResponse() {
    }

    public boolean isSuccessful() {
        return "0".equals(resultCode);
    }
}
