/*
 * Holds a list of vehicle records in resultObject, on top of the fields inherited from
 * RepairBaseResponse, and has no logic.
 */
package com.pingan.bbdrive.http.http_repair.respose;

import com.pingan.bbdrive.http.http_repair.RepairBaseResponse;

import java.util.List;

public class MyBrandAutoResponse extends RepairBaseResponse {
    public List<MyAutoBean> resultObject;

    /**
     * Every field is a String, including isDefault and vehicleSeats, so callers compare or parse
     * text rather than read booleans or numbers. No constructor is declared, so Java supplies the
     * implicit public no-argument one.
     */
    public static class MyAutoBean {
        public String id;
        public String autoSeriesId;
        public String brandChnName;
        public String autoSeriesName;
        public String autoModelChnName;

        public String idUser;
        public String trademarkName;
        public String autoModelCode;

        public String trademarkId;
        public String vehicleSeats;
        public String vehicleLicenceCode;

        public String vehicleFrameNo;
        public String isDefault;
        public String engineNo;

        public String peccancyCityName;
    }

}
