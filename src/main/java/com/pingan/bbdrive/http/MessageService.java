/*
 * Declares the message-centre requests as Retrofit GET calls. Each method binds an HttpConfig
 * path, turns its String arguments into query parameters, and returns a Call that the caller must
 * execute or enqueue. Instances come from RetrofitHelper.createReq, so requests pass through the
 * interceptors of the client that was active when the instance was made.
 */
package com.pingan.bbdrive.http;

import com.pingan.bbdrive.http.response.JPushInfoInfoResponse;
import com.pingan.bbdrive.http.response.JPushInfoResponse;
import com.pingan.bbdrive.http.response.JPushMessageDetailResponse;
import com.pingan.bbdrive.http.response.JPushMessageResponse;
import com.pingan.bbdrive.http.response.OperatorMsgCountResponse;
import com.pingan.bbdrive.http.response.UnReadMessageCountResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MessageService {


    //消息中心列表
    @GET(HttpConfig.URL_GET_JPUSHINFO_LIST)
    Call<JPushInfoResponse> getJpushInfoList(
            @Query("appsId") String appsId,
            @Query("pageNum") String pageNum);

    // 关注列表推送详情
    @GET(HttpConfig.URL_GET_JPUSH_INFO)
    Call<JPushInfoInfoResponse> getJpushInfo(
            @Query("appsId") String appsId,
            @Query("size") String size,
            @Query("pageNum") String pageNum,
            @Query("type") String type);

    /**
     * Deletes one message, chosen by jpushId, through a GET request. The reply is parsed only as
     * BaseResponse.
     */
    @GET(HttpConfig.URL_GET_DELETE_JPUSH_ZAN_INFO)
    Call<BaseResponse> getDeleteJpushZanInfo(
            @Query("appsId") String appsId,
            @Query("jpushId") String jpushId);

    @GET(HttpConfig.URL_GET_JPUSH_MESSAGE_ITEM)
    Call<JPushMessageResponse> getJPushMessageList(
            @Query("appsId") String appsId);

    /**
     * Sends the page size under the name pageSize, whereas getJpushInfo uses size.
     */
    @GET(HttpConfig.URL_GET_JPUSH_MESSAGE_DETAIL)
    Call<JPushMessageDetailResponse> getJPushMessageDetailList(
            @Query("appsId") String appsId,
            @Query("pageSize") String pageSize,
            @Query("pageNum") String pageNum,
            @Query("type") String type);
    @GET(HttpConfig.URL_GET_UNREAD_MESSAGE_COUNT)
    Call<UnReadMessageCountResponse> getUnReadMessageCount(
            @Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_OPERATOR_MESSAGE_COUNT)
    Call<OperatorMsgCountResponse> getOperatorMsgCount(
            @Query("appsId") String appsId,
            @Query("sendType") String sendType);



}
