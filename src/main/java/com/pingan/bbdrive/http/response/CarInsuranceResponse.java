package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * Adds a single String field, carInsuranceApplyUrl, to BaseResponse.
 */
public class CarInsuranceResponse extends BaseResponse {



    public String carInsuranceApplyUrl;

}
