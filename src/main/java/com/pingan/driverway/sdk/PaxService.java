/*
 * Static entry point of the SDK that forwards each call to RoadwayManager, except startMocking,
 * which hands off to GpsFaker. The trip query methods take a listener and return nothing, so their
 * results come back through the listener's onSuccess or onFail. getAbnormalPoint and
 * getCurrentRoadWay return their answer directly. init receives a PaxParam built by the caller.
 * logout clears stored data and then stops location collection.
 */
package com.pingan.driverway.sdk;

import android.app.Activity;

import com.pingan.driverway.analysis.RoadwayManager;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.sdk.listener.PointsListener;
import com.pingan.driverway.sdk.listener.TripsInDayListener;
import com.pingan.driverway.sdk.listener.TripsInPageListener;
import com.pingan.driverway.utils.GpsFaker;

import java.util.List;

public class PaxService {
    private final static String TAG = "PingAnService";

    /**
     * @param roadwayId - 路段ID
     */
    public static List<OuterAbnormal> getAbnormalPoint(long roadwayId) {
        return RoadwayManager.queryAbnormalPoints(roadwayId);
    }

    public static RoadwayInfo getCurrentRoadWay() {
        return RoadwayManager.getCurrentRoadway();
    }

    /**
     * @param startTime   - 出行开始时间
     * @param endTime     - 出行结束时间
     * @param pointsListener - 结果监听器
     */
    public static void getTripPoints(long startTime, long endTime, PointsListener pointsListener) {
        RoadwayManager.queryTripPoints(startTime, endTime, pointsListener);
    }

    /**
     * @param yyyyMMdd - 指定日期
     */
    public static void getTripsInDay(String yyyyMMdd, TripsInDayListener tripsInDayListener) {
        RoadwayManager.queryTripsInDay(yyyyMMdd, tripsInDayListener);
    }

    /**
     * @param begin 开始日期
     * @param end 结束日期
     */
    public static void getTripsInPage(String begin, String end, int pageSize, int pageNum, TripsInPageListener tripsInPageListener) {
        // pageSize and pageNum pass through unchanged, and the total page count comes back in
        // TripsInPageListener.onSuccess.
        RoadwayManager.queryTripsInPage(begin, end, pageSize, pageNum, tripsInPageListener);
    }

    /**
     * 初始化采集引擎
     *
     * @param param -- 相关配置参数
     */
    public static void init(final PaxParam param) {
        RoadwayManager.init(param);
    }

    /**
     * 保活引导界面
     *
     * @param activity -- 当前的activity
     */
    public static void keepPax(Activity activity) {
        RoadwayManager.keepAlive(activity);
    }

    /**
     * 注销用户，停止采集
     */
    public static void logout() {
        RoadwayManager.clearAll();
        RoadwayManager.stopLocation();
    }

    /**
     * 手动分析一次历史数据
     */
    @Deprecated
    public static void startAnalyse() {
        RoadwayManager.startAnalyse();
    }

    @Deprecated
    public static void startLocation() {
        RoadwayManager.startLocation();
    }

    public static void startMocking() {
        // The replay thread inside GpsFaker can be started only once per process. GpsFaker.init
        // must have run before this call, or the first replayed point has no listener to reach.
        GpsFaker.start();
    }

    public static void startUpload() {
        RoadwayManager.startUpload();
    }

    @Deprecated
    public static void stopLocation() {
        RoadwayManager.stopLocation();
    }
}
