/*
 * Holds a ranking reply: the full ranking list, the caller's own rows for the mileage groups, the
 * caller's rank, the total count and a login flag; both lists use RankingBean.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * 排行榜 response
 *
 */
public class RankRespose extends BaseResponse {
    /**
     * 排行榜列表
     */
    public List<RankingBean> ranking;
    /**
     * 里程分组我的排行详情列表
     */
    public List<RankingBean> personalInfoList;
    /**
     * 是否登录（0：否，1：是）
     */
    public String isRank;
    /**
     * 排行总数
     */
    public int rankCount;
    /**
     * 我本人的排名
     */
    public int rankNum;

    /**
     * One row of either list. rankNo starts as "-1" when the bean is built through its
     * constructor, so a row without a rank reads -1 rather than null. Rank values arrive in mixed
     * forms: rankNo, rankNum and rownum are strings, while rankCount is an int, so the string ones
     * need parsing before numeric use.
     */
    public static class RankingBean {
        /**
         * 排行号码
         */
        public String rankNo = "-1";
        /**
         * 用户ID
         */
        public String appid;
        /**
         * 头像
         */
        public String headImage;
        /**
         * 无头像
         */
        public String albumurl;
        /**
         * 昵称
         */
        public String nicknames;
        /**
         * 等级（LV1，LV2，LV3，LV4，LV5）
         */
        public String level;
        /**
         * 点赞次数
         */
        public int zanNum;
        /**
         * 今天驾驶的里程数
         */
        public float miles;
        /**
         * 今天的总收入
         */
        public String totalincome;
        /**
         * rownum(行号)
         */
        public String rownum;
        /**
         * 是否给自己点赞(false:1,true:0)
         */
        public boolean isZan;
        /**
         * 排名分类（0:里程榜；1:收益榜;2:里程分组）
         */
        public String rankType;
        /**
         * 排名编号（1 ，2，3，3分类）
         */
        public String rankNum;
        /**
         * 排序数量
         */
        public int rankCount;
        /**
         * 驾驶得分 排行版用到
         */
        public int drivingScore;

    }
}
