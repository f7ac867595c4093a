package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * 礼物响应
 */
public class ScoreAndGiftInfoResponse extends BaseResponse {

	public int totalGift;
	public int totalPoint;
	public List<ProductInfo> ProductInfoList;

	public static class ProductInfo{
		/**
		 * 产品 id
		 */
		public int productId;
		/**
		 * 产品 分类 ID
		 */
		public int productTypeId;
		/**
		 * 产品 图片
		 */
		public String productImage;
		/**
		 * 产品 名称
		 */
		public String productName;
		/**
		 * 所需 积分
		 */
		public int requireScore;
	}
}
