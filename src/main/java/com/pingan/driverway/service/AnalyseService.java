/*
 * Runs one analysis pass on a background thread each time the service is started. A pass first
 * turns stored GPS data into travel records. It then analyses every day from the last recorded
 * analysis day up to today, skipping days with no travel info, and finally stores today as the new
 * last analysis day. A start that arrives while a pass is running logs and does no work.
 */
package com.pingan.driverway.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pingan.driverway.analysis.RoadwayAnalyser;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger2;
import com.pingan.driverway.utils.PreferenceStore;
import com.pingan.driverway.utils.Tools;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnalyseService extends Service {

    /**
     * Prevents overlapping passes: only the thread that sets it from false runs a pass.
     */
    private final AtomicBoolean analysing = new AtomicBoolean(false);

    /**
     * Each start creates a new thread, so the flag, not the number of threads, decides whether
     * work runs.
     */
    private class AnalyseThread extends Thread {
        @Override
        public void run() {
            if (analysing.compareAndSet(false, true)) {

                Logger2.warn("AnalyseService", "analyse begin -> ");

                //Analyse gps data
                RoadwayAnalyser.parseGpsToTravelRecords();

                //Analyse travel
                long lastAnalyseTime = PreferenceStore.getLong("LAST_ANALYSE_TIME", DateUtils.getYesterdayDate());
                long todayAnalyseTime = DateUtils.getTodayDate();

                Logger2.warn("AnalyseService", "lastAnalyseTime -> " + lastAnalyseTime + " ; todayAnalyseTime -> " + todayAnalyseTime);

                // 如果上次分析时间并非今天，循环分析每一天的历史行程
                List<Long> dateInts = DateUtils.getDatesBetween(lastAnalyseTime, todayAnalyseTime);
                for (int i = 0; i < dateInts.size(); i++) {
                    long dateInt = dateInts.get(i);
                    Logger2.info("AnalyseService", "current analyse travelId -> " + dateInt);

                    if (Tools.isEmpty(TravelInfoDao.listByTravelId(dateInt))) {
                        continue;
                    }
                    RoadwayAnalyser.analyseRoadway(dateInt);
                }
                // Written only after the loop completes, so a pass that stops partway leaves the
                // old value in place for the next run.
                PreferenceStore.putLong("LAST_ANALYSE_TIME", todayAnalyseTime);

                Logger2.warn("AnalyseService", "analyse finish -> " + DateUtils.formatNow("yyyy:MM:dd HH:mm:ss"));
                analysing.set(false);
            } else {
                Logger2.warn("AnalyseService", "analysing, pass");
            }
        }
    }

    @Override
    public void onCreate() {
        Logger2.warn("AnalyseService", "onCreate");
    }

    @Override
    public void onDestroy() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.warn("AnalyseService", "onStartCommand");
        new AnalyseThread().start();
        return super.onStartCommand(intent, flags, startId);
    }
}
