/*
 * Carries a text for each of levels LV2 to LV4 and a list of rows, each giving a behaviour, the
 * experience it earns and its limit.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * 获取等级说明
 */

public class LevelExplainResponse extends BaseResponse {
	public String LV2;
	public String LV3;
	public String LV4;
	public List<ExperienceInfoBean>	experienceInfo;
	
	public static class ExperienceInfoBean{
		/**
		 * 行为
		 */
		public String behavior;
		/**
		 * 获得经验值
		 */
		public String gainExperience;
		/**
		 * 限制说明
		 */
		public String limit;
	}
}
