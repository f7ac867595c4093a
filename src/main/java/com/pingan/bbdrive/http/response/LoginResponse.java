/*
 * Holds the decoded login fields, every one a String, with a toString that prints them all.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 登陆 response
 *
 */
public class LoginResponse extends BaseResponse {
    public String albumurl;//头像
    public String nicknames;//昵称
    public String level;//等级
    public String appId;//应用id
    public String token;//TOKEN
    public String uni_key;//设备id
    public String uni_id;//应用id
    public String isRegister;//是否注册
	public String amount;

	@Override
	public String toString() {
		// Joins every field in declaration order, each wrapped in single quotes; a null field
		// prints as null inside the quotes, e.g. token='null'.
		return "LoginResponse{" +
				"albumurl='" + albumurl + '\'' +
				", nicknames='" + nicknames + '\'' +
				", level='" + level + '\'' +
				", appId='" + appId + '\'' +
				", token='" + token + '\'' +
				", uni_key='" + uni_key + '\'' +
				", uni_id='" + uni_id + '\'' +
				", isRegister='" + isRegister + '\'' +
				", amount='" + amount + '\'' +
				'}';
	}
}
