package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 特权资讯照片 response
 *
 */
public class PrivilegeNewsPhotosResponse extends BaseResponse {
}
