package com.pingan.bbdrive.http.http_repair;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 维修比价接口定义
 */
public interface RepairCommonService {

    @GET("priceList")
    Call<RepairBaseResponse> getPriceList(@Query("mobilePhone") String mobilePhone, @Query("type") String type);
}
