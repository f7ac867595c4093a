/*
 * Holds this week's mileage and score, an isNull flag and a RadarBean of event counts.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

public class ToweekScoreRadarResponse extends BaseResponse {
    public float mileage;
    public int drivingScore;

    /**
     * 0：为驾驶分数为或者里程为0  1:有里程
     */
    public String isNull;

    public RadarBean fault;
}
