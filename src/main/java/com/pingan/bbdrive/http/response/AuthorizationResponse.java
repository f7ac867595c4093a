package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * Adds a single String field to BaseResponse, and the capital initial is part of that field's
 * exact name.
 */
public class AuthorizationResponse extends BaseResponse {
    public String Authorization;
}
