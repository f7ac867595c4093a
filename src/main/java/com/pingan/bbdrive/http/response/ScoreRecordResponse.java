/*
 * Holds the point total and the point records; each record's isAdd flag is compared with
 * POINT_POSITIVE to tell additions from deductions.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * 获取玩家积分红包记录 response
 *
 */
public class ScoreRecordResponse extends BaseResponse {
	/**
	 * 我的积分
	 */
	public String totalPoint;
	/**
	 * 积分记录列表
	 */
	public List<ScoreRecordBean> ScoreInfoList;

	public static class ScoreRecordBean {
		/**
		 * 是否加减分
		 */
		public String isAdd; // 0 减， 1 加
		/**
		 * 计划描述
		 */
		public String planDescription;
		/**
		 * 积分
		 */
		public int planScore;
		/**
		 * 日期
		 */
		public String achieveDate;
		
		/**
		 * 是否积分（0：减积分，1：加积分）
		 */
		public boolean isPlanPositive() {
			// Only the exact string "1" gives true; "0", null or any other text counts as a
			// deduction.
			return POINT_POSITIVE.equals(isAdd);
		}
	}
	
	/** 积分类型（1：加积分） */
	public static final String POINT_POSITIVE = "1";
	/** 积分类型（0：减积分） */
	public static final String POINT_NEGATIVE = "0";

}
