/*
 * Holds a violation query result: a status code and message, an update time and the list of
 * violations. Helpers sort the code into normal, wrong car data and unsupported city, and pick the
 * text to show.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class TrafficViolationResponse extends BaseResponse {
	public TrafficViolationInfo TrafficViolationInfo;

	public static class TrafficViolationInfo implements Serializable {
		/** 返回标识，结果码 */
		public String code;
		/** 返回结果描述 */
		public String msg;
		/** 数据更新时间 */
		public String downTime;
		/** 车辆的违章信息 */
		public List<TrafficViolationBean> listIllegal;

		/** 返回正常 */
		public boolean isNormal() {
			// "399" counts as normal too; getResponseMessage shows it as no violations recorded.
			return "200".equals(code) || "399".equals(code);
		}

		/** 车辆信息输入有误 */
		public boolean isCarInfoWrong() {
			return "211".equals(code) || "206".equals(code) || "204".equals(code) || "299".equals(code);
		}

		/** 查询城市暂未开通，或无法支持查询 */
		public boolean isSupportCheck() {
			// True for the codes that getResponseMessage maps to the city-not-open text, e.g.
			// "205".
			return "236".equals(code) || "208".equals(code) || "207".equals(code) || "205".equals(code);
		}

		/** 设置请求返回的文案描述 */
		public String getResponseMessage() {
			String message;
				// String.valueOf turns a null code into "null", so the switch cannot throw and
				// falls to the default network-error text; "200" also reaches the default, since
				// it has no case.
				switch (String.valueOf(code)) {
				case "211":
				case "206":
				case "204":
				case "299":
					message = "您的车辆信息录入有误，请重新核对！";
					break;
				case "205":
				case "236":
				case "207":
				case "208":
					message = "查询城市暂未开通";
					break;
				case "399":
					message = "没有违章或交管局未录入";
					break;
				default:
					message = "网络异常，请稍后查询";
					break;
			}
			return message;
			}
	}

	public static class TrafficViolationBean implements Serializable {
		/** 车牌号码 */
		public String carnum;
		/** 违章时间 */
		public String breakTime;
		/** 输入提交添加的黑名单ID */
		public String proofNum;
		/** 车辆识别 */
		public String frameNum;
		/** 违章代码 */
		public String breakrule;
		/** 发生地 */
		public String breakAddress;
		/** 违章罚款 */
		public String charge;
		/** 城市数字编码 */
		public String breakCity;
		/** 滞纳金 没为 0,就是0 如果为 -1，就自己加 “--” */
		public String lateFee;
		/** 违章地点编码 没有不写，不为空 */
		public String breakAddressCode;
		/** 扣分 */
		public String points;
		/** 服务标识 1 支持服务 2 不支持服务*/
		public String orderAccess;
		/** 服务标识文字 */
		public String isOrder;
		/** 费用总计 */
		public String capital;
	}
}
