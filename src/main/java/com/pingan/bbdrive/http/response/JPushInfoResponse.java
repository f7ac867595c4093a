/*
 * Holds a page number, a total count and a list of message entries. Every entry field is a String,
 * including the creation date, which is kept as preformatted text; there is no logic.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

public class JPushInfoResponse extends BaseResponse {


    public int pageNum;
    public int totalCount;

    public List<JpushInfoBean> jpushInfoList;

    public static class JpushInfoBean {

        public String jpushMsg;
        public String appId;
        public String createDateStr;
        public String jpushId;
        public String jpushType;

    }
}
