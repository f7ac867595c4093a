/*
 * Lists each policy's remaining and claimed rewards, with a totalSum field beside the list.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

public class RewardInfoResponse extends BaseResponse {
	public List<ResultBean> resultList;
	public double totalSum;

	public static class ResultBean {
		public String policyno;
		public String effective_date;
		public double surplus_reward;//余额

		public double take_reward; //累计领取
	}
}
