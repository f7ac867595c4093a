/*
 * Extends nothing, unlike most sibling responses, and so declares its own resultCode and resultMsg
 * beside the nested result object.
 */
package com.pingan.bbdrive.http.response;

public class ActivationCodeResponse {


    public ResultBean result;
    public String resultMsg;
    public String resultCode;

    public static class ResultBean {

        public String validDate;
        public String userId;
        /**
         * orderNo is typed as Object, so any value can sit here and callers must check or cast its
         * type before use.
         */
        public Object orderNo;
        public String smsCode;
        public String policyNo;
        public String sendStatus;
        /**
         * Amounts are Strings and need parsing before arithmetic; seqNum and seqNumTotal below are
         * the only int fields.
         */
        public String premium;
        public String moneyTotal;
        public String money;
        public String applicantMobilePhone;
        public int seqNum;
        public int seqNumTotal;
        public String applicantUserName;
    }
}
