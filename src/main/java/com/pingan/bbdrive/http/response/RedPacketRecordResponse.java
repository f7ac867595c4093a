/*
 * Holds red-packet totals and records; each record's isgained flag is compared with POINT_POSITIVE
 * to tell additions from deductions.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * 获取玩家红包记录 response
 *
 */
public class RedPacketRecordResponse extends BaseResponse {
    public String totalCount;
    public String totalpoint;
    public List<RedPacktetInfo> RedPacktetInfoList;
    
    public static class RedPacktetInfo{
    	public String description;
    	public String gainId;
    	public String isgained;
    	public String createddate;
    	public String amount;

        /**
         * 是否积分（0：减积分，1：加积分）
         */
        public boolean isPlanPositive() {
            // Only the exact string "1" counts as positive; "0", null or any other value returns
            // false.
            return POINT_POSITIVE.equals(isgained);
        }
    }

    /** 积分类型（1：加积分） */
    public static final String POINT_POSITIVE = "1";
    /** 积分类型（0：减积分） */
    public static final String POINT_NEGATIVE = "0";

}
