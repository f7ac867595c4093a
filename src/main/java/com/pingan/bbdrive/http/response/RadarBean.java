/*
 * Holds counts of risky driving events and flattens five of them into the float list that a radar
 * chart draws.
 */
package com.pingan.bbdrive.http.response;

import java.util.ArrayList;
import java.util.List;

public class RadarBean {
    public long deadline; //超时 时长
    /**
     * 未打电话数量
     */
    public int phoneNo;
    /**
     * 急加速 数量
     */
    public int rapidAccel;
    /**
     * 超速 数量
     */
    public int overSpeed;
    /**
     * 急刹车 数量
     */
    public int rapidDece;
    /**
     * 急转弯 数量
     */
    public int sharpTurn;
    /**
     * 轮胎 数量
     */
    public int tire;

    /**
     * Parameters follow the chart order, not the field order; overSpeed and deadline are not set
     * here and stay 0.
     */
    public RadarBean(int phoneNo, int rapidDece, int tire, int sharpTurn, int rapidAccel) {
        this.phoneNo = phoneNo;
        this.sharpTurn = sharpTurn;
        this.rapidAccel = rapidAccel;
        this.rapidDece = rapidDece;
        this.tire = tire;
    }

    /**
     * 转成雷达图数据
     * @return
     */
    public List<Float> toRadarList() {
        // For example, new RadarBean(1, 2, 3, 4, 5) yields [1.0, 2.0, 3.0, 4.0, 5.0]; overSpeed is
        // never included.
        List<Float> list = new ArrayList<>();
        // 雷达图顺序
        list.add((float) phoneNo);
        list.add((float) rapidDece);
        list.add((float) tire);
        list.add((float) sharpTurn);
        list.add((float) rapidAccel);
        return list;
    }
}
