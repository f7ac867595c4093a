package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 昨日驾驶行为数据及本周平均里程接口 response
 */

public class TodayScoreResponse extends BaseResponse {
    /**
     * 超过百分比
     */
    public String defeatPercent;
    /**
     * 昨日里程
     */
    public String mileage;
    /**
     * 昨日得分
     */
    public int drivingScore;

    /**
     * 0：无驾驶行为数据  1：有驾驶行为数据
     */
    public String isFault;
}
