/*
 * Retrofit declarations of the profile-centre requests. Each method names an HttpConfig path,
 * resolved against the base URL of the Retrofit it is created from, and turns its arguments into
 * query parameters of that path. All but the upload are GETs. Replies are parsed into the given
 * response type, or into BaseResponse where only the status matters. Calls come back unsent, for
 * the caller to enqueue or execute.
 */
package com.pingan.bbdrive.http;

import com.pingan.bbdrive.http.response.ActivationCodeResponse;
import com.pingan.bbdrive.http.response.AddressInfoResponse;
import com.pingan.bbdrive.http.response.CarInsuranceResponse;
import com.pingan.bbdrive.http.response.ContactResponse;
import com.pingan.bbdrive.http.response.CouponResponse;
import com.pingan.bbdrive.http.response.ExeListResponse;
import com.pingan.bbdrive.http.response.MyCarOrderUrResponse;
import com.pingan.bbdrive.http.response.MyDataResponse;
import com.pingan.bbdrive.http.response.RedPacketRecordResponse;
import com.pingan.bbdrive.http.response.RewardDetailResponse;
import com.pingan.bbdrive.http.response.RewardInfoResponse;
import com.pingan.bbdrive.http.response.SwitchResponse;
import com.pingan.bbdrive.http.response.UserLevelResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 个人中心接口定义
 */
public interface UserProfileService {

    @GET(HttpConfig.URL_GET_MYDATA)
    Call<MyDataResponse> getMyData(@Query("appsId") String appsId);

    /**
     * Every profile field travels in the query string; Retrofit leaves a parameter out of the URL
     * when its argument is null.
     */
    @GET(HttpConfig.URL_SAVE_USER_INFO)
    Call<BaseResponse> saveUserInfo(@Query("appsId") String appsId, @Query("nickname") String nickname,
                                    @Query("albumUrl") String albumUrl, @Query("birthday") String birthday,
                                    @Query("age") String age, @Query("sex") String sex,
                                    @Query("personSignature") String personSignature);

    @GET(HttpConfig.URL_GET_DELIVERY_ADDRESS_LIST)
    Call<AddressInfoResponse> getAddressInfo(@Query("appsId") String appsId);

    /**
     * Saves an address with its id in addressId, alongside the contact name, phone, region, detail
     * and default flag.
     */
    @GET(HttpConfig.URL_NEW_SAVE_USER_EXTEND_ADDRESS_INFO)
    Call<BaseResponse> saveUserAddress(@Query("appsId") String appsId, @Query("realname") String realname,
                                       @Query("telphone") String telphone, @Query("region") String region,
                                       @Query("detailAddress") String detailAddress, @Query("isDefault") String isDefault,
                                       @Query("addressId") String addressId);

    /**
     * Identified by carId alone, with no appsId.
     */
    @GET(HttpConfig.URL_GET_DELETE_USER_CAR)
    Call<BaseResponse> getDeleteCarInfo(@Query("carId") String carId);

    @GET(HttpConfig.URL_GET_REWARDINFOLIST)
    Call<RewardInfoResponse> getRewardInfoList(@Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_REWARD_DETAIL_INFOLIST)
    Call<RewardDetailResponse> getRewardDetailInfoList(@Query("appsId") String appsId, @Query("policyNo") String policyNo);

    /**
     * The query keys here are lower case, timesnum and policyno, and are sent as written.
     */
    @GET(HttpConfig.URL_GET_REWARD_BY_SEQNO)
    Call<ActivationCodeResponse> getRewardBySeqNo(@Query("timesnum") String timesnum, @Query("policyno") String policyno);

    /**
     * The paging values and type are strings, so the caller formats the numbers.
     */
    @GET(HttpConfig.URL_GET_CARD_COUPON_INFO)
    Call<CouponResponse> getCardCouponInfo(@Query("appsId") String appsId, @Query("pageNum") String pageNum,
                                           @Query("pageSize") String pageSize, @Query("type") String type);

    @GET(HttpConfig.URL_GET_EXPERIENCE_INFO_LIST)
    Call<ExeListResponse> getExeInfoList(@Query("appsId") String appsId, @Query("pageNum") String pageNum,
                                         @Query("pageSize") String pageSize);

    @GET(HttpConfig.URL_USER_LEVEL_INFO)
    Call<UserLevelResponse> getUserLevelInfo(@Query("appsId") String appsId);

    /**
     * Two overloads hit the same path: this one sends whatever keys the map holds, and the next
     * sends exactly appsId, pageNum and pageSize.
     */
    @GET(HttpConfig.URL_RED_PACKTET_INFO_LIST)
    Call<RedPacketRecordResponse> getredPacktetInfo(@QueryMap Map<String, String> params);

    @GET(HttpConfig.URL_RED_PACKTET_INFO_LIST)
    Call<RedPacketRecordResponse> getredPacktetInfo(@Query("appsId") String appsId, @Query("pageNum") String pageNum,
                                                    @Query("pageSize") String pageSize);

    @GET(HttpConfig.URL_GET_QUERY_MYCARORDERUR)
    Call<MyCarOrderUrResponse> queryMyCarOrderUrl(@Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_CARINSURANCEAPPLYURL)
    Call<CarInsuranceResponse> getCarInsuranceApplyUrl(@Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_SWITCH)
    Call<SwitchResponse> getSwitchInfo(@Query("appsId") String appsId);

    /**
     * yn is sent verbatim; switchRank takes the same form.
     */
    @GET(HttpConfig.URL_SWITCH_TRAVEL)
    Call<BaseResponse> switchTravel(@Query("appsId") String appsId, @Query("yn") String yn);

    @GET(HttpConfig.URL_SWITCH_RANK)
    Call<BaseResponse> switchRank(@Query("appsId") String appsId, @Query("yn") String yn);

    /**
     * mobilePhones is one comma-separated string of numbers, as ContactActivity builds it; the
     * reply lists the ones the server knows.
     */
    @GET(HttpConfig.URL_GET_CONTACT_INFO)
    Call<ContactResponse> getContactList(@Query("appsId") String appsId, @Query("mobilePhones") String mobilePhones);

    /**
     * Follows one number on behalf of the user given by appsId.
     */
    @GET(HttpConfig.URL_GET_ADD_FOLLOW_INFO)
    Call<BaseResponse> addFollowed(@Query("appsId") String appsId, @Query("mobilePhone") String mobilePhone);

    /**
     * Multipart POST: the device and app details go in the query, and the description and the file
     * go as body parts. The file part carries its own name, as Retrofit requires for an unnamed
     * MultipartBody.Part.
     */
    @Multipart
    @POST(HttpConfig.URL_POST_UPLOAD_DRIVING_DATA_FILE)
    Call<BaseResponse> postUploadDrivngDataFile(@Query("appsId") String appsId, @Query("terminalNo") String terminalNo,
                                                @Query("deviceType") String deviceType, @Query("osVersion") String osVersion,
                                                @Query("appVersion") String appVersion, @Part("description") RequestBody description,
                                                @Part MultipartBody.Part upFile);
}
