package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * Holds a list of car entries with ids, parent ids, letters and ordering fields. Apart from the
 * fields, the only members are the no-argument constructors.
 */
public class CarOptionsResponse extends BaseResponse {
    public List<CarInfo> carInfo;
    public CarOptionsResponse(){}

    public static class CarInfo {
        public String parentId;

        public String img;

        public String id;

        public String bfirstletter;

        public String name;

        public String firstletter;
        /**
         * seriesorder is a String, so sorting on it compares text: "10" sorts before "9" unless
         * the values are parsed to numbers first.
         */
        public String seriesorder;
        public String seriesstate;
        public CarInfo(){}
    }
}
