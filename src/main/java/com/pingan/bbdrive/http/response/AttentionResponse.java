package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * Holds a list of follow entries with four String fields. They match
 * BeAttentionResponse.FollowBean field for field, but the two types are distinct and not
 * assignable to each other.
 */
public class AttentionResponse extends BaseResponse {


    public List<FollowtBean> followList;

    public static class FollowtBean {

        public String albumurlF;
        public String nicknameF;
        public String isMutualFollow;
        public String appIdF;

    }
}
