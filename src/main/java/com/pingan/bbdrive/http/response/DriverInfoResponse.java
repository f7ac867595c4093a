/*
 * Combines a car flag, a plate, capital, the CarBean from UserCarInfoResponse, traffic-violation
 * data, the last trip, income, unread messages and point totals as public fields with no logic.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

public class DriverInfoResponse extends BaseResponse {


    public String hasCar;

    public String carno;

    public String totalCapital;

    public UserCarInfoResponse.CarBean carInfo;

    public TrafficViolationInfoBean TrafficViolationInfo;

    /**
     * totalpoint is a float and totalPoints below is a String; the two are stored independently.
     */
    public float totalpoint;

    public LastTripBean lastTrip;

    /**
     * todayIncome is a bare float here, while DriverInfoResponse630 wraps it in TodayIncomeBean.
     */
    public float todayIncome;
    public String unreadMessage;
    public int illegalTimes;
    public String totalPoints;

    /**
     * This empty subclass inherits every field of TrafficViolationResponse.TrafficViolationInfo
     * and adds none, giving this response its own nested type name.
     */
    public static class TrafficViolationInfoBean extends TrafficViolationResponse.TrafficViolationInfo {

    }

    public static class LastTripBean {

        public long beginTime;
        public long endTime;
        public String isLastTrip;
        public long driveTime;
        public float averageSpeed;
        public float drivingScore;
        public float totalMileage;

    }
}
