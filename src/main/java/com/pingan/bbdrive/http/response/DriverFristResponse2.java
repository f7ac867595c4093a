/*
 * Has the same top-level fields as DriverFristResponse, but several nested fields use other types.
 * totalMiles is a String, rownum, rankNum and totalincome are ints, and miles is a float. There is
 * no logic, and the seven-day series uses MileageBean, which has no initial values.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

public class DriverFristResponse2 extends BaseResponse{


    public GetUserDrivingAndMilesInfoBean getUserDrivingAndMilesInfo;
    public LastTripBean lastTrip;
    public TodayIncomeBean todayIncome;
    public int incomeRankingCount;
    public int safeRankingCount;
    public List<MileageBean> sevenDayMileage;
    public List<IncomeRankingBean> incomeRanking;
    public List<SafeRankingBean> safeRanking;
    public String isRank;

    public static class GetUserDrivingAndMilesInfoBean {

        public String weekDrivingScore;
        public float dayMiles;
        public String terminalId;
        /**
         * totalMiles is a String while dayMiles is a float, so only dayMiles can be used in
         * arithmetic without parsing.
         */
        public String totalMiles;
        public String dayDrivingScore;
        public String monthMiles;
        public String appId;
        public String weekMiles;
        public String monthDrivingScore;

    }

    public static class LastTripBean {

        public String isLastTrip;
        public float averageSpeed;
        public long driveTime;
        public float totalMileage;
        public float maxSpeed;
        public long beginTime;

    }

    public static class TodayIncomeBean {

        public float todayIncome;

    }

    public static class IncomeRankingBean {

        /**
         * totalincome is an int, so it holds only whole numbers; a value such as 12.5 does not fit
         * this field.
         */
        public int totalincome;
        public String albumurl;
        public String nicknames;
        public String appid;
        public boolean isZan;
        public int rownum;
        public int zanNum;
        public String level;

    }

    public static class SafeRankingBean {


        public int drivingScore;
        public String albumurl;
        public String nicknames;
        /**
         * The name is camel-case appId here but appid in IncomeRankingBean, and each exact name is
         * what counts.
         */
        public String appId;
        public boolean isZan;
        public float miles;
        public int rankNum;
        public String rankType;
        public int zanNum;
        public String level;

        public String headImage;
        public String carName;
        public String nickname;

    }

    /**
     * Unlike DriverFristResponse.SevenDayMileageBean, it has no initializers, so mileage starts at
     * 0 and mileage_day starts null.
     */
    public static class MileageBean {

        public float mileage;
        public String mileage_day;

    }
}
