/*
 * One repair-backend request: GET getPriceList with phone and type, read as RepairBaseResponse.
 */
package com.pingan.bbdrive.http.http_repair;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 维修比价接口定义
 */
public interface RepairCommonService {

    @GET("getPriceList")
    Call<RepairBaseResponse> getPriceList(@Query("phone") String phone, @Query("type") String type);
}
