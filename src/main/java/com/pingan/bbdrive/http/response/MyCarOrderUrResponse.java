/*
 * Carries the single URL returned for querying the user's car orders.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

public class MyCarOrderUrResponse extends BaseResponse {
    public String QueryMyCarOrderUrl;
}
