/*
 * Keeps a LocationTracker running inside a foreground service. onCreate builds and starts the
 * tracker and then posts the notification. onStartCommand makes sure a tracker exists and resumes
 * it. onDestroy stops the tracker and removes the notification. Returning START_STICKY asks the
 * system to recreate the service after it is killed.
 */
package com.pingan.driverway.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.pingan.driverway.analysis.LocationTracker;
import com.pingan.driverway.utils.Logger2;
import com.pingan.driverway.utils.PreferenceStore;

public class LocationService extends Service {

    private LocationTracker locationTracker;

    /**
     * setPriority and build() need API 16. The icon, title and text are read from PreferenceStore,
     * so they must be stored before the service starts; a missing icon id reads as 0.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        final Notification notification = builder.setSmallIcon(PreferenceStore.getIntOrZero("APP_ICON_ID"))
                .setContentTitle(PreferenceStore.getString("APP_NAME"))
                .setContentText(PreferenceStore.getString("APP_HINT"))
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(false).build();
        startForeground(1, notification);
    }

    private void stopNotification() {
        // Passing true also removes the notification that startForeground posted.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger2.info("LocationService", "OnCreate");
        locationTracker = new LocationTracker(this);
        locationTracker.start();

        startNotification();
    }

    @Override
    public void onDestroy() {
        Logger2.error("LocationService", "onDestroy");
        if (locationTracker != null)
            locationTracker.stop();
        stopNotification();
    }

    @Override
    public void onLowMemory() {
        Logger2.info("LocationService", "onLowMemory");
        // Here and in onTrimMemory, a missing tracker is created but not started.
        if (locationTracker == null) {
            locationTracker = new LocationTracker(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info("LocationService", "onStartCommand");
        if (locationTracker == null) {
            locationTracker = new LocationTracker(this);
            locationTracker.start();
        }

        locationTracker.resume();
        return START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        if (locationTracker == null) {
            locationTracker = new LocationTracker(this);
        }
    }
}
