package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class WorldChartResponse extends BaseResponse {

	public List<ChartBean> rankInfo = new ArrayList<>();
	public int sumPage;

	public static class ChartBean {
		/**
		 * 玩家 头像 URL
		 */
		public String albumurl;
		/**
		 * 玩家 昵称
		 */
		public String nicknames;
		/**
		 * 玩家 驾驶总积分
		 */
		public int totalPoint;
		/**
		 * 玩家 驾驶总里程
		 */
		public float totalMileage;
		/**
		 * 玩家 排行排名
		 */
		public int rownum;
		/**
		 * 是否被我关注
		 */
		public boolean isFollow;
		/**
		 * 是否是我自己
		 */
		public String isRank;
		/**
		 * 用户 id
		 */
		public String appId;
	}
}
