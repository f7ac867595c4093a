/*
 * Declares a private ResultString field whose nested class has no members.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 违章信息 response
 */
public class TrafficViolationInfoResponse extends BaseResponse {
    private ResultString resultString;

    /**
     * 违章信息返回数据和实际违章信息
     */
    public static class ResultString {  // 空类
    }
}
