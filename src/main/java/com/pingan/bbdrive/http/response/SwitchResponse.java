/*
 * Wraps this week's on/off settings for travel, ranking and messages, each kept as a string.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 获取本周开关配置 response
 *
 */
public class SwitchResponse extends BaseResponse {
	public SwitchInfo SwitchInfo;
	
	public static class SwitchInfo{
		public String istravel;
		public String isrank;
		public String ismsg;
	}

}
