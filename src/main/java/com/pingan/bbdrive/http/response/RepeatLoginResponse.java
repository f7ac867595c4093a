/*
 * Carries a bare code and message; code "07" marks a repeated login.
 */
package com.pingan.bbdrive.http.response;

/**
 * 重复登录记录response
 *
 */
public class RepeatLoginResponse {
	public String code;
	public String msg;
	/** 重复登录返回的Code */
	public static final String CODE_FAIL_REPEAT_LOGIN = "07";
}
