/*
 * Groups a server time, one user vehicle and a list of need types under resultObject, and does
 * nothing beyond storing fields.
 */
package com.pingan.bbdrive.http.http_repair.respose;

import com.pingan.bbdrive.http.http_repair.RepairBaseResponse;

import java.util.List;

public class NecessaryBasicInfoResponse extends RepairBaseResponse {

    public ResultObjectBean resultObject;
    public NecessaryBasicInfoResponse(){}

    public static class ResultObjectBean {
        /**
         * sysTime is a long, so values above Integer.MAX_VALUE fit; nothing here checks or
         * converts it.
         */
        public long sysTime;

        public UserVehicleBean userVehicle;

        public List<NeedTypeListBean> needTypeList;

        /**
         * These field names are all lower-case, unlike the camel-case names of similar fields in
         * MyBrandAutoResponse.MyAutoBean. The two shapes therefore do not match by name.
         */
        public static class UserVehicleBean {

            public String automodelchnname;
            public String autoseriesname;
            public String id;
            public String trademarkname;
            public String brandchnname;
            public String trademarkid;
        }

        public static class NeedTypeListBean {
            public String needtypename;
            public String servicecode;

            public String needtypecode;
            public NeedTypeListBean(){}
        }
        public ResultObjectBean(){}
    }
}
