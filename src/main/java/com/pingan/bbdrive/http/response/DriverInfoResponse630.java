package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * Holds the same fields as DriverInfoResponse except carInfo. todayIncome is wrapped in
 * TodayIncomeBean and totalPoints is a float; there is no logic.
 */
public class DriverInfoResponse630 extends BaseResponse {


    public String hasCar;

    public String carno;

    public String totalCapital;

    public TrafficViolationInfoBean TrafficViolationInfo;

    public float totalpoint;

    public LastTripBean lastTrip;

    /**
     * The value is read as todayIncome.todayIncome, so reading it throws NullPointerException if
     * the wrapper was never set.
     */
    public TodayIncomeBean todayIncome;

    public String unreadMessage;
    public int illegalTimes;
    public float totalPoints;

    public static class TodayIncomeBean {
        public float todayIncome;
    }

    /**
     * This empty subclass inherits every field of TrafficViolationResponse.TrafficViolationInfo
     * and adds nothing.
     */
    public static class TrafficViolationInfoBean extends TrafficViolationResponse.TrafficViolationInfo {

    }

    /**
     * Compared with DriverInfoResponse.LastTripBean, this class lacks beginTime and averageSpeed.
     */
    public static class LastTripBean {

        public String isLastTrip;
        public long driveTime;
        public long endTime;
        public float drivingScore;
        public float totalMileage;
    }
}
