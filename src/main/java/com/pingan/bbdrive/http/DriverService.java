/*
 * Declares the Retrofit endpoints for the driving features: home data, rankings, PK matches,
 * trips, likes, weather, benefits, car and violation records, and privilege news. Each method
 * returns an unstarted Call that the caller runs with enqueue. SafeRankAdapter gets an
 * implementation from RetrofitHelper.createReq(DriverService.class) and calls like or dislike with
 * the liked user's appid as ZanAppsId, the stored APPID as appsId and its mType as zanType. Most
 * methods identify the current user by appsId. getPrivilegeNews passes its paging values as
 * Strings, while getBenefits uses ints.
 */
package com.pingan.bbdrive.http;

import com.pingan.bbdrive.http.response.BenefitResponse;
import com.pingan.bbdrive.http.response.CarOptionsResponse;
import com.pingan.bbdrive.http.response.ChoosePlayerResponse;
import com.pingan.bbdrive.http.response.DriverFristResponse;
import com.pingan.bbdrive.http.response.DriverInfoResponse;
import com.pingan.bbdrive.http.response.FriendPkResponse;
import com.pingan.bbdrive.http.response.IsPkResponse;
import com.pingan.bbdrive.http.response.LastTripResponse;
import com.pingan.bbdrive.http.response.PlayerRecordResponse;
import com.pingan.bbdrive.http.response.PrivilegeNewsDetailsResponse;
import com.pingan.bbdrive.http.response.PrivilegeNewsPhotosResponse;
import com.pingan.bbdrive.http.response.PrivilegeNewsResponse;
import com.pingan.bbdrive.http.response.RankRespose;
import com.pingan.bbdrive.http.response.TodayScoreRadarResponse;
import com.pingan.bbdrive.http.response.TodayScoreResponse;
import com.pingan.bbdrive.http.response.TotalRecordResponse;
import com.pingan.bbdrive.http.response.ToweekScoreRadarResponse;
import com.pingan.bbdrive.http.response.TrafficViolationResponse;
import com.pingan.bbdrive.http.response.TrafficViolationRuleResponse;
import com.pingan.bbdrive.http.response.TripDateListResponse;
import com.pingan.bbdrive.http.response.TripInfoResponse;
import com.pingan.bbdrive.http.response.UserCarInfoResponse;
import com.pingan.bbdrive.http.response.WeatherResponse;
import com.pingan.bbdrive.http.response.WorldChartResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 驾驶接口定义
 */
public interface DriverService {

    /**
     * Interface fields are implicitly public static final ints. Every endpoint here is a GET, so
     * all arguments travel in the URL query string, and Retrofit leaves out a query whose value is
     * null. getBenefits and getPrivilegeNews share one path, but each parses into a different
     * response type.
     */
    int RANK_TYPE_INCOME = 1;

    /**
     * The rank-type codes run from 1 to 4 with no gaps. getFriendCharts takes rankType as a plain
     * int, so nothing checks that a value is one of these codes; a number outside 1 to 4 is still
     * written into the query string unchanged.
     */
    int RANK_TYPE_TOWEEK_SAFE = 2;

    /**
     * Value 3, with the name used as spelled. For example, getFriendCharts(appsId, 1,
     * RANK_TYPE_TOMOOTH_SAFE) sends rankType=3 with pageNum=1 for the first page.
     */
    int RANK_TYPE_TOMOOTH_SAFE = 3;

    /**
     * Value 4, the last rank code. SafeRankAdapter sends its mType as zanType, so zanType is 4
     * only if setType(4) was called first; without setType it sends 0.
     */
    int RANK_TYPE_TOWEEK_MILE = 4;

    /**
     * The car-type codes start again at 1, so CAR_TYPE_PLATE equals RANK_TYPE_INCOME. Only the
     * parameter a value reaches tells the two groups apart. getCarOptions takes carType as an int,
     * so passing this constant sends carType=1 alongside carId.
     */
    int CAR_TYPE_PLATE = 1;

    /**
     * Value 2. getTrafficViolationInfo declares carType as a String, so an int code has to be
     * turned into text first, for example String.valueOf(CAR_TYPE_BRAND) giving "2".
     */
    int CAR_TYPE_BRAND = 2;

    /**
     * 首页信息
     */
    @GET("app/first/getFirstInfoData")
    Call<DriverInfoResponse> getDriverInfo(@Query("appsId") String appsId);

    /**
     * 世界排行：积分和里程
     */
    @GET("app/rankingList/getIntegralAndMileageWorld")
    Call<WorldChartResponse> getWorldCharts(@Query("appsId") String appsId, @Query("pageNum") int pageNum);


    /**
     * 最近行程
     */
    @GET("app/dekaronInfo/lastTrip")
    Call<LastTripResponse> getLastTrip(@Query("appsId") String appsId);

    /**
     * 今日评分
     */
    @GET("app/rankingList/todayScore")
    Call<TodayScoreResponse> getTodayScore(@Query("appsId") String appsId);

    /**
     * 驾驶雷达图
     */
    @GET("app/rankingList/getUserDailyRankFault")
    Call<TodayScoreRadarResponse> getTodayScoreRadarInfo(@Query("appsId") String appsId);

    /**
     * 本周累计评分
     */
    @GET("app/rankingList/getUserWeeklyRankFault")
    Call<ToweekScoreRadarResponse> getToweekScoreRadarInfo(@Query("appsId") String appsId);

    /**
     * 驾驶好友排行
     */
    @GET("app/rankingList/getUserRank")
    Call<RankRespose> getFriendCharts(@Query("appsId") String appsId, @Query("pageNum") int pageNum, @Query("rankType") int rankType);


    /**
     * PK赛详情列表
     */
    @GET("app/dekaronInfo/newPKfirst")
    Call<FriendPkResponse> getFriendPkInfo(@Query("appsId") String appsId);


    /**
     * 选择队友
     */
    @GET("app/dekaronInfo/playerList")
    Call<ChoosePlayerResponse> getPlayerInfo(@Query("appsId") String appsId, @Query("pkType") String pkType);

    /**
     * 是否已有PK
     */
    @GET("app/dekaronInfo/isPK")
    Call<IsPkResponse> getIsHadPk(@Query("appsId") String appsId);

    /**
     * 对手记录
     */
    @GET("app/dekaronInfo/playerRecord")
    Call<PlayerRecordResponse> getPlayerRecordInfo(@Query("appsId") String appsId, @Query("appsIdB") String appsIdB,
                                                   @Query("pkType") String pkType);

    /**
     * 接受PK
     */
    @GET("app/dekaronInfo/acceptPK")
    Call<BaseResponse> getAcceptPkInfo(@Query("appsId") String appsId, @Query("appsIdB") String appsIdB,
                                       @Query("pkDate") String pkDate, @Query("pkType") String pkType);

    /**
     * 发起PK
     */
    @GET("app/dekaronInfo/sponsorPK")
    Call<BaseResponse> getSponsorPkInfo(@Query("appsId") String appsId, @Query("appsIdBs") String appsIdBs,
                                       @Query("pkType") String pkType,@Query("wagerPoints") String wagerPoints
                                       ,@Query("wagerRedPackets") String wagerRedPackets);

    /**
     * 总pk详情
     */
    @GET("app/dekaronInfo/totalRecord")
    Call<TotalRecordResponse> getTotalRecordInfo(@Query("appsId") String appsId);

    /**
     * 行程列表
     */
    @GET("app/dekaronInfo/TripDateList")
    Call<TripDateListResponse> getTripDateList(@Query("appsId") String appsId, @Query("date") String date);

    /**
     * 行程详情
     */
    @GET("app/dekaronInfo/theTripInfo")
    Call<TripInfoResponse> getTripInfo(@Query("appsId") String appsId, @Query("beginTime") String beginTime);

    /**
     * 点赞
     */
    @GET("app/rankingList/clickZan")
    Call<BaseResponse> like(@Query("ZanAppsId") String ZanAppsId, @Query("appsId") String appsId,
                            @Query("zanType") int zanType);


    /**
     * 取消点赞
     */
    @GET("app/rankingList/cancelZan")
    Call<BaseResponse> dislike(@Query("ZanAppsId") String ZanAppsId, @Query("appsId") String appsId,
                               @Query("zanType") int zanType);


    /**
     * 天气查询
     */
    @GET("area/rest/query")
    Call<WeatherResponse> getWeatherInfo(@Query("appsId") String appsId, @Query("city") String city,
                                         @Query("queryType") String queryType);

    /**
     * 获取福利列表
     */
    @GET("app/PrivilegeNews/getPrivilegeTicketList")
    Call<BenefitResponse> getBenefits(@Query("appsId") String appsId, @Query("pageNum") int pageNum,
                                      @Query("pageSize") int pageSize, @Query("newsTitle") String newsTitle);

    /**
     * 查询车辆记录
     */
    @GET("app/trafficViolation/getUserNewCarInfo")
    Call<UserCarInfoResponse> getUserCarInfo(@Query("appsId") String appsId);

    /**
     * 获取车辆选项
     */
    @GET("app/carInfo")
    Call<CarOptionsResponse> getCarOptions(@Query("appsId") String appsId, @Query("carType") int carType,
                                           @Query("carId") String carId);

    /**
     * 录入用户车辆信息
     */
    @GET("app/trafficViolation/insertUserNewCarInfo")
    Call<BaseResponse> insertCarInfo(@Query("appsId") String appsId, @Query("carno") String carno,
                                     @Query("frameno") String frameno, @Query("engineno") String engineno,
                                     @Query("carId") String carId, @Query("brandCar") String brandCar);


    /**
     * 违章规则
     *
     * @param licensePlate 车牌号
     */
    @GET("app/trafficViolation/getCityRule")
    Call<TrafficViolationRuleResponse> getCityRule(@Query("carno") String licensePlate);


    /**
     * 违章信息
     */
    @GET("app/trafficViolation/getTrafficViolationInfo")
    Call<TrafficViolationResponse> getTrafficViolationInfo(@Query("appsId") String appsId, @Query("carno") String licensePlate,
                                                           @Query("frameno") String frameno, @Query("engineno") String engineno,
                                                           @Query("carType") String carType, @Query("brandCar") String brandCar);


    /**
     * 特权新闻数据
     */
    @GET("app/PrivilegeNews/getPrivilegeTicketList")
    Call<PrivilegeNewsResponse> getPrivilegeNews(@Query("groupId") String groupId, @Query("pageNum") String pageNum,
                                                 @Query("pageSize") String pageSize, @Query("newsTitle") String newsTitle);


    /**
     * 特权新闻详情
     */
    @GET("app/PrivilegeNews/getPrivilegeTicketById")
    Call<PrivilegeNewsDetailsResponse> getPrivilegeDetails(@Query("id") String id);

    /**
     * 特权新闻相片列表
     */
    @GET("app/PrivilegeNews/getNewPhotoList")
    Call<PrivilegeNewsPhotosResponse> getNewsPhotoList();


    /**
     * 驾驶首页信息
     */
    @GET("app/drive/getDriveFirstInfo")
    Call<DriverFristResponse> getDriveFirstInfo(@Query("appsId") String appsId);

}
