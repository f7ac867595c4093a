package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

public class ChoosePlayerResponse extends BaseResponse {
    public List<PlayerBean> playerList;

    /**
     * PlayerBean declares no constructor, so the field initializers below run in the implicit one.
     */
    public static class PlayerBean {
        public String appIdF;
        public String score;
        public String nicknameF;
        public String mileage;
        public String albumurlF;
        public String isMutualFollow;
        /**
         * pkType is static, so a single value is shared by every PlayerBean in the process.
         * Assigning it through any instance changes it for all of them, so it is not per-player
         * state.
         */
        public static String pkType = "";
        public boolean isCheck;
        /**
         * Wager fields start as the text "0" rather than null, so they can be parsed without a
         * null check until something overwrites them.
         */
        public String wagerPoints = "0";
        public String wagerRedPackets = "0";
    }
}
