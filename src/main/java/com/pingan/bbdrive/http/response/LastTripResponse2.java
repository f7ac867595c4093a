/*
 * Holds a last-trip reply on top of BaseResponse: start and end times, mileage, speeds, drive
 * time, score and per-behaviour event counts, plus a nested bean of deductions.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

public class LastTripResponse2 extends BaseResponse {
	/**
	 * 最近一次扣分情况
	 */
	public LastDeductScoreBean lastDeductScore;
	
	public long beginTime;
	/**
	 * 行驶里程
	 */
	public double totalMileage;
	public double maxSpeed;
	public double averageSpeed;
	/**
	 * 行驶时间（分钟）
	 */
	public int driveTime;
	public long endTime;

	public int drivingScore;
	
	public String isLastTrip;
	
	public int rapidDece;
	public int sharpTurn;
	public int rapidAccel;
	public int tire;
	public int phoneNo;

	
	/**
	 * Deductions per behaviour, kept as floats; phoneCall here pairs with the outer int phoneNo.
	 */
	public static class LastDeductScoreBean{
		public float rapidDece;
		public float sharpTurn;
		public float rapidAccel;
		public float tire;
		public float phoneCall;
	}
}
