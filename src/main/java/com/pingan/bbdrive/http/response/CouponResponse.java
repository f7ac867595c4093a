package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * Holds a total count and a list of coupon entries. All entry fields are Strings, including amount
 * and endtime, so callers parse them before doing arithmetic or comparing dates.
 */
public class CouponResponse extends BaseResponse {


    public int totalCount;

    public List<CardCouponInfoBean> cardCouponInfoList;

    public static class CardCouponInfoBean {

        public String status;
        public String cardcouponname;
        public String endtime;
        public String amount;
        public String userange;

    }
}
