/*
 * Gson's @SerializedName maps the JSON keys "5" and "6" onto the two list fields, since such keys
 * cannot be Java identifiers. bj and xc have no annotation, so Gson matches them by their own
 * field names.
 */
package com.pingan.bbdrive.http.response;

import com.google.gson.annotations.SerializedName;
import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

public class JPushMessageResponse extends BaseResponse {

    public int bj;

    public int xc;

    @SerializedName("5")
    public List<MessageBean> PkMsgBeans;

    @SerializedName("6")
    public List<MessageBean> PingAnXingMsgBeans;

}
