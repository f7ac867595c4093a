package com.pingan.driverway.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pingan.driverway.analysis.RoadwayManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Follows the app between foreground and background: when it comes to the foreground the
 * recorded drives are analysed, so the trip screens show them; when it leaves, the finished trips
 * are uploaded.
 */
public class ForegroundListener implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ForegroundListener";

    /**
     * Activities started since this listener was registered and not stopped yet. One that was
     * already started at registration is not counted when it stops.
     */
    private Set<Activity> startedActivities = new HashSet<>();

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities.add(activity) && startedActivities.size() == 1) {
            Logger2.info(TAG, "foreground");
            RoadwayManager.startAnalyse();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities.remove(activity) && startedActivities.isEmpty()) {
            Logger2.info(TAG, "background");
            RoadwayManager.startUpload();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
