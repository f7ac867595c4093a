package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * Holds a list of follow entries. FollowBean has the same four String fields as
 * AttentionResponse.FollowtBean, but the two types stay separate and cannot be assigned to each
 * other.
 */
public class BeAttentionResponse extends BaseResponse {


    public List<FollowBean> followList;

    public static class FollowBean {

        public String albumurlF;
        public String nicknameF;
        public String isMutualFollow;
        public String appIdF;

    }
}
