/*
 * Success is read only from the nested result's code. Message and code prefer the top-level msg
 * and code fields, then fall back to result, and then to fixed defaults when result is null.
 */
package com.pingan.bbdrive.http;

public class BaseResponse {

    private Result result;
    public String code;
    public String msg;

    public static final String CODE_FAIL_REPEAT_LOGIN = "07";


    public boolean isSuccessful() {
        return result == null ? false : Result.CODE_SUCCESS.equals(result.getResultCode());
    }

    public String getResultMessage() {

        return msg  != null ? msg :
                result == null ? "非应用异常" : result.getMessage();
    }

    public String getResultCode() {

        return code != null ? code :
                result == null ? "xx" : result.getResultCode();
    }


    public boolean isRepeatLogin() {

        return CODE_FAIL_REPEAT_LOGIN.equals(code);
    }
}
