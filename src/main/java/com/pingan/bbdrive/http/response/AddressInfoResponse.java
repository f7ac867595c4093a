package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * Carries a list of address entries on top of BaseResponse and has no logic.
 */
public class AddressInfoResponse extends BaseResponse {



    /**
     * The capital initial is part of this field's exact name. In each entry, isdefault is a String
     * rather than a boolean.
     */
    public List<AddressInfo> AddressInfoList;

    public static class AddressInfo {
        public String isdefault;
        public String addressid;
        public String telphone;
        public String region;
        public String virtualaddress;
        public String realname;

    }
}
