/*
 * Wraps one record bean that holds the player's win, loss and draw counts, all as strings.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 获取玩家战绩 response
 *
 */
public class PlayerRecordResponse extends BaseResponse {
    public PlayerRecordBean playerRecord;
    
    public static class PlayerRecordBean{
    	public String victory;
    	public String defeat;
    	public String deuce;
    }
}
