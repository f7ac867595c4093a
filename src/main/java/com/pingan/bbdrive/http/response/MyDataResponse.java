package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.io.Serializable;

public class MyDataResponse extends BaseResponse implements Serializable {
	/**
	 * 头像
	 */
	public String albumurl;

	/**
	 * 昵称
	 */
	public String nicknames;
	
	/**
	 * 年龄
	 */
	public String age;
	/**
	 * 性别：1男2女6保密
	 */
	public int sex;

	/**
	 * 	等级 level, LV1 LV2 LV3 LV4 LV5 是否优质用户（1是2否）
	 */
	public String level;
	public String isGoodDriver;

	/**
	 * 未读消息
	 */
	public int unreadMessage;
	/**
	 * 	我的红包
	 */
	public double pinganpacket;
	/**
	 * 	 钱包多少钱
	 */
	public double wallet;
	/**
	 * 优惠券的数量
	 */
	public int couponCount;
	/**
	 * 经验值
	 */
	public int experience;
}
