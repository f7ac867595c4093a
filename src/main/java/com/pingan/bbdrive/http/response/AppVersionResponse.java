package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * Wraps one version record holding a title, a description, a version number, a device type and a
 * url, with no logic.
 */
public class AppVersionResponse extends BaseResponse {


    public NewAppVersionBean newAppVersion;


    public static class NewAppVersionBean {

        public String title;
        public String description;
        /**
         * force is a String, and nothing here interprets its value.
         */
        public String force;
        public String versionNo;
        public String deviceType;
        public String url;

    }
}
