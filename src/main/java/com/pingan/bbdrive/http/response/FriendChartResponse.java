/*
 * Holds a ranking list, a list of followed users without trips, and the current user's own rank
 * summary. Both lists start as empty ArrayLists, so they are non-null unless something replaces
 * them. ChartBean is the element type of both lists, since NotTripBean adds nothing to it. Each
 * ChartBean owns a mutable list of ZanBean entries, which removeZanBean edits in place.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendChartResponse extends BaseResponse {

    public String isRank;

    public float mileage;
    public int drivingScore;

    /**
     * rankNum is an int and rankNo is a String, and both are kept.
     */
    public int rankNum;
    public String rankNo;


    public int rankType;


    public List<ChartBean> ranking = new ArrayList<>();

    public List<NotTripBean> notTripFollow = new ArrayList<>();

    public static class ChartBean {

        public String appId;
        public int rownum;
        public float mileage;

        public int drivingScore;
        public String nicknames;
        public String level;

        public String albumurl;
        public int zanNum;
        public boolean isZan;
        public int defeatPercent;
        public RadarBean fault;
        /**
         * Each instance gets a fresh empty list. The full constructor replaces it with the
         * caller's list object, so removals then also change that caller's list; passing null
         * there makes removeZanBean throw NullPointerException.
         */
        public List<ZanBean> zanList = new ArrayList<>();

        public double totalIncome;

        public ChartBean() {
        }

        /**
         * Sets eleven fields. level and totalIncome are not among them, so they keep their
         * defaults of null and 0.0.
         */
        public ChartBean(String appId, int rownum, float mileage, int drivingScore, String nicknames, String albumurl, int zanNum, boolean isZan, RadarBean fault, List<ZanBean> zanList, int defeatPercent) {
            this.appId = appId;
            this.rownum = rownum;
            this.mileage = mileage;
            this.drivingScore = drivingScore;
            this.nicknames = nicknames;
            this.albumurl = albumurl;
            this.zanNum = zanNum;
            this.isZan = isZan;
            this.fault = fault;
            this.zanList = zanList;
            this.defeatPercent = defeatPercent;
        }

        /**
         * Walks zanList with an explicit Iterator and removes through iterator.remove(), which
         * avoids the ConcurrentModificationException a list remove inside a for-each loop would
         * raise. Every entry whose appId and nicknames both match is removed, so duplicates all
         * go: entries (a,x),(a,x),(a,y) with arguments a,x leave only (a,y). equals is called on
         * the stored fields, so an entry with a null appId, or a matching appId and null
         * nicknames, throws NullPointerException, while a null argument simply never matches.
         */
        public void removeZanBean(String appsId, String nicknames) {
            Iterator<ZanBean> iterator = zanList.iterator();
            while (iterator.hasNext()) {
                ZanBean next = iterator.next();
                if (next.appId.equals(appsId) && next.nicknames.equals(nicknames)) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Adds no members. It inherits every ChartBean field, but not the eleven-argument constructor,
     * so only the implicit no-argument one exists.
     */
    public static class NotTripBean extends ChartBean {
    }

    /**
     * Declares only the two-argument constructor, so Java supplies no no-argument one for this
     * class.
     */
    public static class ZanBean {

        public String appId;
        public String nicknames;

        public ZanBean(String appId, String nicknames) {
            this.appId = appId;
            this.nicknames = nicknames;
        }
    }

}
