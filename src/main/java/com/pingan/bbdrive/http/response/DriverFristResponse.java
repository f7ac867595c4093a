package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * Bundles one user's driving summary, last trip, today's income, a seven-day mileage series and
 * two ranking lists with their counts, all as public fields with no logic. The nested classes
 * share names with those in DriverFristResponse2 but differ in field types; totalMiles, for
 * example, is a float here and a String there. The two sets of classes are therefore not
 * interchangeable.
 */
public class DriverFristResponse extends BaseResponse {


    /**
     * The counts are separate ints, and nothing here keeps incomeRankingCount equal to
     * incomeRanking.size() or safeRankingCount equal to safeRanking.size().
     */
    public int incomeRankingCount;
    public int safeRankingCount;

    public GetUserDrivingAndMilesInfoBean getUserDrivingAndMilesInfo;
    public LastTripBean lastTrip;

    public List<SevenDayMileageBean> sevenDayMileage;

    public List<IncomeRankingBean> incomeRanking;
    public List<SafeRankingBean> safeRanking;
    /**
     * isRank is a String, and nothing here interprets its value.
     */
    public String isRank;
    public TodayIncomeBean todayIncome;

    public static class TodayIncomeBean {

        public float todayIncome;

    }

    /**
     * The initializers run in the implicit constructor. A bean whose fields are never set
     * afterwards reports mileage 0 and a fixed date string, not null.
     */
    public static class SevenDayMileageBean {

        public float mileage = 0;
        public String mileage_day = "2017-07-03";

    }

    public static class LastTripBean {

        public float maxSpeed;
        public float averageSpeed;
        /**
         * driveTime and beginTime are longs, while the speeds and mileage are floats.
         */
        public long driveTime;
        public float totalMileage;
        public long beginTime;
        public String isLastTrip;

    }

    public static class GetUserDrivingAndMilesInfoBean {

        public String appId;
        public float totalMiles;
        /**
         * todayIncome here is a float independent of TodayIncomeBean.todayIncome; nothing ties the
         * two together.
         */
        public float todayIncome;
        public String terminalId;

        public float dayMiles;
        public String dayDrivingScore;
        public String weekMiles;
        public String weekDrivingScore;
        public String monthMiles;
        public String monthDrivingScore;

    }

    public static class IncomeRankingBean {

        public String albumurl;
        public String nicknames;
        public String appid;
        public String level;
        /**
         * rownum is a String here but an int in DriverFristResponse2.IncomeRankingBean.
         */
        public String rownum;
        public float totalincome;
        public int zanNum;
        public boolean isZan;

    }

    /**
     * Holds both nicknames and nickname, and both albumurl and headImage, and nothing here picks
     * between them. rankNum is a String while rankCount is an int.
     */
    public static class SafeRankingBean {

        public String albumurl;
        public String nicknames;
        public String appid;
        public String level;
        public int drivingScore;
        public double miles;

        public String headImage;

        public boolean isZan;
        public String terminalId;
        public String rankCity;
        public int rankCount;

        public String registerCity;
        public String rankType;
        public String rankNum;
        public String carName;
        public String carType;
        public String nickname;
        public int zanNum;

    }
}
