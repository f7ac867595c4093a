package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 产品描述 response
 *
 */
public class ProductInfoResponse extends BaseResponse {
	/**
	 * 是否全部可兑换 0：不可以 1：可以
	 */
	public int isExchange;

	/**
	 * 可兑换数量
	 */
	public int hasTotal;
	/**
	 * 有效日期
	 */
	public String endDate;

}
