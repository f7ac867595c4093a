/*
 * Turns an encrypted login payload into a LoginResponse: getObject decodes aesText with Des3 and
 * HttpConfig.LOGIN_KEY, then parses the resulting JSON with Gson.
 */
package com.pingan.bbdrive.http.response;

import com.google.gson.Gson;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.utils.Des3;
import com.pingan.bbdrive.utils.Logger;

/**
 * 寿险登陆 response<br>
 * 此类不可混淆，反射解析
 *
 */
public class LoginResponse1 {
	public String aesText;
	public LoginResponse getObject(){
		LoginResponse loginResponse = null;
		// With no payload the method returns an empty LoginResponse rather than null.
		if(aesText == null){
			loginResponse = new LoginResponse();
		}else{
			String jsonString;
			try {
				jsonString = Des3.decode(aesText,HttpConfig.LOGIN_KEY);
				Gson gson = new Gson();
				loginResponse = gson.fromJson(jsonString,LoginResponse.class);
				// 解密后的内容含有 token 等敏感信息，不写入日志
				Logger.i("LoginResponse1","LoginResponse parsed");
			} catch (Exception e) {
				// If decoding or parsing throws, the exception is only printed and the method
				// returns null.
				e.printStackTrace();
			}
		}
		return loginResponse;
	}
}
