package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 进入个人中心页面后，消息红点请求后续操作接口 response
 *
 */
public class OperatorMsgCountResponse extends BaseResponse {
}
