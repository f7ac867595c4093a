/*
 * Lists the user's cars; each CarBean is Serializable and starts with a non-null value in every
 * field.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 获取用户车辆信息及默认车辆 response
 *
 */
public class UserCarInfoResponse extends BaseResponse {
	public List<CarBean> userNewCarInfo;

	public static class CarBean implements Serializable{
		/** 车牌类型 */
		public String cartype = "";
		/** 车辆识别码 */
		public String frameno = "";
		/** 发动机号 */
		public String engineno = "";
		/** 车牌号 */
		public String carno = "粤 B88888";
		/** 品牌车型 */
		public String brandcar = "";
		/** 车辆编号 */
		public String carid = "";

		@Override
		public String toString() {
			// Prints every field in declaration order inside single quotes; with the defaults,
			// unset fields print as '' and carno shows its preset plate.
			return "CarBean{" +
					"cartype='" + cartype + '\'' +
					", frameno='" + frameno + '\'' +
					", engineno='" + engineno + '\'' +
					", carno='" + carno + '\'' +
					", brandcar='" + brandcar + '\'' +
					", carid='" + carid + '\'' +
					'}';
		}
	}
}
