package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * 获取用户等级及可完成任务 response
 */
public class UserLevelResponse extends BaseResponse {

	public int totalExperience;// 经验值
	public String leveldescription;   // 等级名称
	public String experienceToUp;  // 距下一级还需多少经验值
	public List<TaskBean> taskInfo;

	/**
	 * 1- 完善个人信息；
	 * 2- 从未扣分；
	 * 3- 关联车辆；
	 * 4- 首次投保并核保；
	 * 5- 首次投保并支付;
	 */
	public static final int COMPLETE_USER_INFO = 1;
	public static final int COMPLETE_GOOD_USER = 2;
	public static final int COMPLETE_ADD_CAR = 3;
	public static final int COMPLETE_COMPUTE_INSURANCE = 4;
	public static final int COMPLETE_ORDER_INSURANCE = 5;

	public static class TaskBean {
		/**
		 * 任务类型
		 * 1- 完善个人信息；
		 * 2- 从未扣分；
		 * 3- 关联车辆；
		 * 4- 首次投保并核保；
		 * 5- 首次投保并支付;
		 */
		public int type;
		/**
		 * 完成任务获得的经验值
		 */
		public int gainExperience;
		/**
		 * 任务是否完成
		 */
		public String hasDone;
	}
}
