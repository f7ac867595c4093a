/*
 * Data holder for a paged list of records, with two boolean flags beside the page and the fields
 * inherited from RepairBaseResponse. Each class here has only public fields and a no-argument
 * constructor, and none has logic. Nesting runs from DiscoverResponse to ResultObjectBean, then to
 * a list of ResultDataBean, and each record holds its own list of GarageInfoFormListBean entries.
 */
package com.pingan.bbdrive.http.http_repair.respose;

import com.pingan.bbdrive.http.http_repair.RepairBaseResponse;

import java.util.List;

public class DiscoverResponse extends RepairBaseResponse {

    public boolean login;

    public boolean sameCity;

    public ResultObjectBean resultObject;
    public DiscoverResponse(){}

    /**
     * pageIndex is a String while the size and count fields are ints, so comparing or incrementing
     * the page number needs a conversion first.
     */
    public static class ResultObjectBean {
        public String pageIndex;

        public int    totalRecords;
        public int    pageSize;
        public int    totalPages;

        public List<ResultDataBean> resultData;
        public ResultObjectBean(){}

        public static class ResultDataBean {

            public String          id;
            /**
             * createdDate is a long, while garage entries carry both a long createdDate and a
             * String caeateDateStr; nothing here converts between them.
             */
            public long            createdDate;

            public String          needTypeCode;

            public String          needTypeName;

            public String          autoModelChnName;

            public String          description;

            public int             responseCount;

            public String          nickname;

            public String          avatarPhotoId;

            public String          avatarPhotoUrl;

            public List<GarageInfoFormListBean> garageInfoFormList;

            /**
             * The wildcard element type means elements can be read only as Object, and nothing but
             * null can be added through this reference.
             */
            public List<?> userPhotoDTOList;
            public ResultDataBean(){}

            public static class GarageInfoFormListBean {

                public long    createdDate;

                public String  idPlan;
                /**
                 * fixedPrice is an int and fixedPriceStr below is a separate String; nothing here
                 * keeps the two consistent.
                 */
                public int     fixedPrice;
                public String  userBrowseFlag;
                public String  idGarage;
                public String  address;
                public String  garageName;
                public double  scoreAverage;
                public String  smallUrl;
                public String  photoThumbId;
                public String  caeateDateStr;
                public double  gpsY;
                public double  gpsX;
                public int     serviecItemCount;
                public String  fixedPriceStr;
                public GarageInfoFormListBean(){}
            }
        }
    }
}
