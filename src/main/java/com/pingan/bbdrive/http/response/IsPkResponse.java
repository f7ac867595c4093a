/*
 * Adds a single String field, isPK, to BaseResponse, and nothing here interprets its value.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

public class IsPkResponse extends BaseResponse {

    public String isPK;
}
