/*
 * Holds totals, an initial value, a long date and a list of entries. Each entry has a String date,
 * a description and an int amount.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

public class ExeListResponse extends BaseResponse {


    public int totalCount;
    public int totalExperience;
    public int initExperience;
    /**
     * date is a long while each entry's createddate is a String; nothing here converts between
     * them.
     */
    public long date;

    public List<ExperienceBean> experienceInfoList;

    public static class ExperienceBean {

        public String createddate;
        public String description;
        public int experience;
    }
}
