/*
 * Holds the delivery address fields and the list of redeemed gifts, each with a name, an image and
 * an exchange date.
 */
package com.pingan.bbdrive.http.response;

import com.google.gson.annotations.SerializedName;
import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

public class MyGiftListResponse extends BaseResponse {

	public String region;

	public String virtualAddress;

	public String telphone;

	public String realname;

	/**
	 * The JSON key is the Java keyword default, so it is mapped onto diDefault.
	 */
	@SerializedName(value = "default")
	public String diDefault;

	/** 是否有默认地址 */
	public int hasDefault;

	public List<GiftInfo> GiftInfoList;

	public static class GiftInfo {
		/** 礼物名称 */
		public String productName;
		/** 礼物图片 */
		public String productImage;
		/** 兑换时间 */
		public String exchangeDate;

	}

}
