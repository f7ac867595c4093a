package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a total count and a list of items. Each item implements Serializable, so it can be written
 * to and read from Java serialization streams.
 */
public class BenefitResponse extends BaseResponse {



    public int totalCount;

    public List<BenefitItem> privilegeTicketList;

    public static class BenefitItem implements Serializable{
        /**
         * This no-argument constructor must be declared, because the four-argument one removes the
         * implicit default.
         */
        public BenefitItem() {
        }



        public String newsTitle;
        public String newsChannel;
        public String newsDetail;
        public String newsCover;
        public String newsContent;

        /**
         * Sets four of the five fields and leaves newsContent null. The parameters run cover,
         * title, channel, detail, not in field order, and all are Strings, so misordered arguments
         * compile and land in the wrong fields.
         */
        public BenefitItem(String newsCover, String newsTitle, String newsChannel, String newsDetail) {
            this.newsCover = newsCover;
            this.newsTitle = newsTitle;
            this.newsChannel = newsChannel;
            this.newsDetail = newsDetail;
        }
    }
}
