package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 特权资讯详情 response
 *
 */
public class PrivilegeNewsDetailsResponse extends BaseResponse {
}
