/*
 * Declares no members of its own, so it carries only what BaseResponse defines, under a separate
 * type name.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

public class JPushInfoInfoResponse extends BaseResponse {
}
