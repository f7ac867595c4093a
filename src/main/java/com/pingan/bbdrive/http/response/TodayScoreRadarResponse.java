/*
 * Holds one day's mileage and score, an isNull flag for days without trips, and a RadarBean of
 * event counts.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 昨日驾驶概数接口 response
 */

public class TodayScoreRadarResponse extends BaseResponse {
    /**
     * 当天里程
     */
    public float mileage;
    /**
     * 当天得分
     */
    public int drivingScore;

    /**
     * 0：有行程，有驾驶得分  1：该天无行程，无驾驶得分
     */
    public String isNull;

    public RadarBean fault;
}
