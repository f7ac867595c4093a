package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 获取/更新七牛TOKEN response<br>
 * 返回uploadToken作为上传图片到七牛的唯一标识
 *
 */
public class QiniuResponse extends BaseResponse {
	/** 七牛TOKEN */
	public String uploadToken;
}
