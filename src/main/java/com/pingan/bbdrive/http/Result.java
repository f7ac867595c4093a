/*
 * Holds a server reply's result code and message, and swaps in fixed texts for known codes when
 * the message is read.
 */
package com.pingan.bbdrive.http;

/**
 * ResultCode 00 成功
 * 07: 需要重新登录
 * 10010: 参数错误
 * 10011: 获取验证码失败
 * 10012: 业务异常
 * 20004：验证码错误
 * 20006：车辆已存在
 * 20008:今日获取验证码已达5次
 * 20009:离上次获取验证码还没60s
 * 30003：不在添加车辆时间内
 */
public class Result {

    public static final String CODE_SUCCESS = "00";

    private String resultCode;  // 结果码
    private String message; //结果描述

    /**
     * Stores the chosen text in the message field as well as returning it. Codes '20004', '10010',
     * '10012', '10011', '20008' and '20009' always replace the server text. Any other code keeps
     * the server text or, if it is null, stores the network-error fallback; for example, code
     * '30003' with no message returns and keeps the fallback. resultCode must be set first,
     * because a switch on a null String throws NullPointerException.
     */
    public String getMessage() {
        switch (getResultCode()){
            case "20004":
                message = "验证码错误";
                break;
            case "10010":
                message = "参数错误";
                break;
            case "10012":
                message = "业务异常";
                break;
            case "10011":
                message = "获取验证码失败";
                break;
            case "20008":
                message = "今日获取验证码已达5次";
                break;
            case "20009":
                message = "离上次获取验证码还没60s";
                break;
            default:
                if (message == null) {
                    message = "请求错误，网络异常";
                }
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
