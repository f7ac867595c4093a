/*
 * Holds a total count, a page count and a list of message entries with no logic. appId in MsgBean
 * is an int, unlike the String appId in JPushInfoResponse.JpushInfoBean, so the two need a
 * conversion before they can be compared.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

public class JPushMessageDetailResponse extends BaseResponse {


    public int totalCount;
    public int pageCount;

    public List<MsgBean> msgList;


    public static class MsgBean {

        public String albumurl;
        public String nicknames;
        public String msg;
        public String JPushType;
        public String dateDesc;
        public String jpushId;
        public int appId;

    }
}
