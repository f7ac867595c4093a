/*
 * Lists reward entries, each with a count, an amount, a status code, a validation code, a policy
 * number and a yyyymmdd valid date.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

public class RewardDetailResponse extends BaseResponse {
	public List<ResultBean> resultList;

	public static class ResultBean {
		public String timesnum;
		public double reward;
		/** 00 :失败   01成功  02失效  */
		public String status;
		public String valid_code;
		public String policyno;
		public String valid_date ;//yyyymmdd
	}
}
