package com.pingan.driverway.analysis;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pingan.driverway.database.AbnormalInfoDao;
import com.pingan.driverway.database.GpsRecordDao;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.TravelRecordDao;
import com.pingan.driverway.database.model.AbnormalInfo;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.sdk.OuterAbnormal;
import com.pingan.driverway.sdk.PaxParam;
import com.pingan.driverway.sdk.listener.PointsListener;
import com.pingan.driverway.sdk.listener.TripsInDayListener;
import com.pingan.driverway.sdk.listener.TripsInPageListener;
import com.pingan.driverway.service.AnalyseService;
import com.pingan.driverway.service.LocationService;
import com.pingan.driverway.service.UploadService;
import com.pingan.driverway.sync.DailyTripThread;
import com.pingan.driverway.sync.RegisterLoginThread;
import com.pingan.driverway.sync.TripPointThread;
import com.pingan.driverway.sync.TripsPageThread;
import com.pingan.driverway.utils.BatteryOptimizer;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger2;
import com.pingan.driverway.utils.PreferenceStore;
import com.pingan.driverway.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK engine behind PaxService: keeps the context, registers the terminal, and starts the
 * location, analysis and upload services.
 */
public class RoadwayManager {
    private static final String TAG = "RoadwayManager";

    private static Context context;

    /**
     * The settings of the last init. LocationTracker reads the debug flag, the analysis interval
     * and the power saving mode from here.
     */
    static PaxParam param;

    /**
     * Registers the terminal again when a sync thread reports an invalid token (code 4005).
     */
    private static BroadcastReceiver loginReceiver;

    /**
     * The registration started last; while it runs, a 4005 starts no other.
     */
    private static Thread registration;

    public static void init(PaxParam param) {
        RoadwayManager.param = param;
        context = param.context().getApplicationContext();
        PreferenceStore.init(context);
        GpsRecordDao.init(context);
        TravelRecordDao.init(context);
        RoadwayInfoDao.init(context);
        TravelInfoDao.init(context);
        AbnormalInfoDao.init(context);
        Tools.ensureDir(Tools.getAppDataPath());

        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The requests that failed together all report the token they were sent
                    // with: only the first, for the token stored now, registers again.
                    if ((registration != null && registration.isAlive())
                            || !PreferenceStore.getString("TOKEN").equals(intent.getStringExtra("token"))) {
                        return;
                    }
                    Logger2.warn(TAG, "token invalid, register again");
                    // Without the stored token RegisterLoginThread logs in afresh.
                    PreferenceStore.remove("TOKEN");
                    register(null);
                }
            };
            context.registerReceiver(loginReceiver, new IntentFilter("ACTION_LOGIN"));
        }
        register(param.listener());
    }

    /**
     * Stores what the requests, the upload header and the notification read, then logs in.
     */
    private static void register(PaxParam.InitListener listener) {
        PreferenceStore.putString("APP_ID", param.appId());
        PreferenceStore.putString("APP_KEY", param.appKey());
        PreferenceStore.putString("APP_USER_ID", param.appUserId());
        PreferenceStore.putString("APP_NAME", param.appName());
        PreferenceStore.putString("APP_HINT", param.appHint());
        PreferenceStore.putInt("APP_ICON_ID", param.appIconId());
        // the terminal type of the phone's own trips, as the local tables keep it
        PreferenceStore.putString("TERMINAL_TYPE", "0");
        registration = RegisterLoginThread.newInstance(listener);
        registration.start();
    }

    /**
     * Called once the terminal is registered: recording starts, and whatever was recorded before
     * is analysed and uploaded.
     */
    public static void startService() {
        startLocation();
        startAnalyse();
        startUpload();
    }

    public static void startLocation() {
        Tools.startServiceByClass(context, LocationService.class);
    }

    public static void stopLocation() {
        Tools.stopServiceByClass(context, LocationService.class);
    }

    public static void startAnalyse() {
        Tools.startServiceByClass(context, AnalyseService.class);
    }

    /**
     * Only for a registered terminal: UploadService sizes its pool by PARAM_THREAD_NUM, which
     * login stores along with the token.
     */
    public static void startUpload() {
        if (PreferenceStore.contains("TOKEN")) {
            Tools.startServiceByClass(context, UploadService.class);
        }
    }

    /**
     * Logout: forgets the registration, the settings and every local trip.
     */
    public static void clearAll() {
        PreferenceStore.clear();
        GpsRecordDao.deleteAll();
        TravelRecordDao.deleteAll();
        RoadwayInfoDao.deleteAll();
        TravelInfoDao.deleteAll();
        AbnormalInfoDao.deleteAll();
    }

    public static void keepAlive(Activity activity) {
        BatteryOptimizer.openBatterySettings(activity);
    }

    /**
     * Today's latest driving roadway that analysis may still extend, or null.
     */
    public static RoadwayInfo getCurrentRoadway() {
        return RoadwayInfoDao.findLastUnuploaded(PreferenceStore.getString("TERMINAL_ID"), DateUtils.getTodayDate());
    }

    public static List<OuterAbnormal> queryAbnormalPoints(long roadwayId) {
        List<OuterAbnormal> list = new ArrayList<>();
        for (AbnormalInfo info : AbnormalInfoDao.findByRoadwayId(roadwayId)) {
            list.add(new OuterAbnormal(info.getLatitude(), info.getLongitude(), info.getType()));
        }
        return list;
    }

    public static void queryTripPoints(long beginTime, long endTime, PointsListener listener) {
        new TripPointThread(context, beginTime, endTime, listener).start();
    }

    public static void queryTripsInDay(String yyyyMMdd, TripsInDayListener listener) {
        new DailyTripThread(context, yyyyMMdd, listener).start();
    }

    public static void queryTripsInPage(String begin, String end, int pageSize, int pageNum, TripsInPageListener listener) {
        new TripsPageThread(context, begin, end, pageNum, pageSize, listener).start();
    }
}
