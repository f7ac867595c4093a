package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 获取特权资讯 response
 *
 */
public class PrivilegeNewsResponse extends BaseResponse {
}
