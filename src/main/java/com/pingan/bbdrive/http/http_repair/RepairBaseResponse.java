package com.pingan.bbdrive.http.http_repair;

/**
 * Reply of the repair backend: a status and a message beside each reply's own resultObject.
 * "00" is success.
 */
public class RepairBaseResponse {
    public String resultCode;
    public String resultMsg;

    public RepairBaseResponse() {
    }

    public boolean isSuccessful() {
        return "00".equals(resultCode);
    }
}
