package com.pingan.bbdrive.http;

import com.pingan.bbdrive.http.response.AppVersionResponse;
import com.pingan.bbdrive.http.response.AuthorizationResponse;
import com.pingan.bbdrive.http.response.LevelExplainResponse;
import com.pingan.bbdrive.http.response.LoginResponse;
import com.pingan.bbdrive.http.response.LoginResponse1;
import com.pingan.bbdrive.http.response.QiniuResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 登录注册系统接口定义
 */
public interface CommonService {


    /**
     * 获取动态码
     */
    @GET("app/regist/getDynamicCode")
    Call<BaseResponse> getDynamicCode(@Query("mobilePhone") String phone);

    /**
     * 注册登录
     */
    @GET("app/regist/registerAndLogin")
    Call<LoginResponse> registerAndLogin(@Query("mobilePhone") String phone,
                                         @Query("validateCode") String dynamicCode,
                                         @Query("registCity") String registCity,
                                         @Query("phoneOsType") String phoneOsType);
    /**
     * 注册登录（单参数）
     */
    @GET("app/regist/registerAndLogin")
    Call<LoginResponse1> registerAndLogin(@Query("m") String m);

    /**
     * 等级说明
     */
    @GET("app/Level/levelExplain")
    Call<LevelExplainResponse> getLevelExplain(@Query("appsId") String appsId);

    /**
     * 注册结束
     */
    @GET("app/regist/registerEnd")
    Call<BaseResponse> registerEnd(@Query("appsId") String appsId, @Query("terminalId") String tid);


    /**
     * 请求签名
     */
    @GET("app/parityNews/getDigestMessage")
    Call<AuthorizationResponse> getAuthorizationResponse();

    /**
     * 获取七牛Key
     */
    @GET("app/first/getQiniuUploadKey")
    Call<QiniuResponse> getQiniuKey(@Query("appsId") String appsId);


    /**
     * 链接分享获得积分
     */
    @GET("app/scoreLevel/shareGiveScore")
    Call<BaseResponse> getPointOfShare(@Query("appsId") String appsId, @Query("sloganType") int sloganType);

    /**
     * 链接分享获得体验卡
     */
    @GET("app/share/taskForExperience")
    Call<BaseResponse> getExperienceOfShare(@Query("appsId") String appsId, @Query("taskType") int taskType);

    /**
     * 检测是否需要更新
     */
    @GET("app/appVersion/getNewAppVersion")
    Call<AppVersionResponse> getNewAppVersion(@Query("deviceType") String deviceType);

}
