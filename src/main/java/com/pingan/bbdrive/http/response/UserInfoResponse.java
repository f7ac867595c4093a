package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.io.Serializable;

/**
 * 获取用户信息 response
 *
 */
public class UserInfoResponse extends BaseResponse implements Serializable {
	/** 性别 */
	public int sex;
	/** 年龄 */
	public String age;
	/** 驾驶时长 */
	public long drivingOften;
	/** 累计里程 */
	public String totalMileage;
	/**
	 * 驾驶得分（显示多车 ，最近一次操作的 车辆得分）
	 */
	public int totalPoint;
	/**
	 * 达到描述
	 */
	public String defeatsNum;
    /** 头像URL */
	public String albumurl;
	/**
	 * 虚拟地址
	 */
	public String virtualAddress;
	
	/**
	 * 等级（LV1-LV5）
	 */
    public String level;
    /** 等级描述 */
    public String levelDescription;
    /** 昵称 */
    public String nicknames;

    /** 个性签名 */
    public String personSignature;

    /**
     * 我的卡券数量
     */
    public int couponNum;
	/**
	 * 粉丝数量
	 */
	public int followNum;
}
