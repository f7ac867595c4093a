/*
 * Holds one week's summary: this week's and last week's total and daily-average mileage, the
 * score, the speeding count, the rank, a RadarBean of event counts and per-day mileage points for
 * a line chart.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * 获取本周数据汇总 response
 *
 */
public class WeeklySummaryResponse extends BaseResponse {
    /**
     * 本周里程补充描述
     */
    public String mileageSubhead;
    /**
     * 本周里程标题
     */
    public String mileageTitle;
    /**
     * 本周里程
     */
    public float weekMileage;
    /**
     * 本周日期
     */
    public String weekDate;
    /**
     * 本周日均里程
     */
    public float weekAverageMileage;

    /**
     * 本周日均评分
     */
    public String weekScore;
    /**
     * 上周日均里程
     */
    public float lastWeekAverageMileage;
    /**
     * 越线超速次数
     */
    public String overproof;

    /**
     * 上周里程
     */
    public float lastWeekMileage;
    /**
     * 驾驶得分
     */
    public String drivingScore;

    /**
     * 周内每天里程
     */
    public List<LineBean> weekEverydayMileage;

    /**
     * 近七天的里程折线数据
     */
    public static class LineBean {
        public float mileage;
        public String date;

        /**
         * The only constructor takes mileage alone, so date stays null unless set afterwards, and
         * the class has no no-argument constructor.
         */
        public LineBean(float mileage) {
            this.mileage = mileage;
        }
    }

    /**
     * 风险分布
     */
    public RadarBean fault;

    /**
     * 驾驶排名
     */
    public String rankNo;

}
