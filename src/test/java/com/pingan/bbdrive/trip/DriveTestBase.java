package com.pingan.bbdrive.trip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;

import com.pingan.bbdrive.AppTestBase;
import com.pingan.driverway.service.AnalyseService;
import com.pingan.driverway.service.LocationService;
import com.pingan.driverway.service.UploadService;
import com.pingan.driverway.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * The trip screens' tests: a logged-in user who has driven, the drive recorded by the SDK from
 * GPS fixes, analysed and uploaded to the server stand-in as the phone does it.
 */
public abstract class DriveTestBase extends AppTestBase {
    /** Start of the drive, 7 minutes ago (the SDK holds a trip back until it has ended 5 minutes before now). */
    protected long start;

    /**
     * 40 s of driving east from (lat, lon), one fix a second: a call (fixes 8-9), a rapid
     * acceleration (15), a sharp turn to the south-east (21), a hard brake (27), then a stop; about
     * 0.39 km. With the stand-in's deductions (data.json) it scores 100 - 2×5 - 3 - 3 - 3 = 81.
     */
    protected void drive(double lat, double lon) throws Exception {
        drive(lat, lon, false);
    }

    /** The clean drive's top speed, m/s: from 33.4 (120 km/h) on, the SDK marks speeding. */
    protected float top = 20;

    /**
     * clean: instead 100 s east, gently up to top and gently down again, no call; at 20 m/s about
     * 1.78 km, scoring 100.
     */
    protected void drive(double lat, double lon, boolean clean) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // a drive of today: in the first minutes after midnight, wait until one fits
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        Thread.sleep(Math.max(0, midnight.getTimeInMillis() + 8 * 60000 - System.currentTimeMillis()));
        start = (System.currentTimeMillis() - 7 * 60000) / 1000 * 1000;
        for (int i = 0; i < (clean ? 100 : 41); i++) {
            float speed = clean ? Math.min(Math.min(2 * i, top), 2 * (99 - i))
                    : i < 5 ? 2 * i : i < 15 ? 10 : i < 27 ? 15 : i < 37 ? 8 : 8 - 2 * (i - 36);
            float bearing = clean || i < 21 ? 90 : 150;
            lat += speed * Math.cos(Math.toRadians(bearing)) / 111320;
            lon += speed * Math.sin(Math.toRadians(bearing)) / (111320 * Math.cos(Math.toRadians(lat)));
            if (!clean && (i == 8 || i == 10)) {
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                        .setCallState(i == 8 ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setTime(start + i * 1000L);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setAccuracy(5);
            fix.setSpeed(speed);
            fix.setBearing(bearing);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final long mark = serverLogMark();
        Robolectric.buildService(AnalyseService.class).create().startCommand(0, 1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceStore.contains("LAST_ANALYSE_TIME");
            }
        });
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverLog(mark).contains(" stored: ");
            }
        });
    }


    /** The dialog on screen now, once it is one of the given class. */
    protected static <D extends Dialog> D dialog(final Class<D> cls) throws Exception {
        return cls.cast(await(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && cls.isInstance(d) && d.isShowing() ? d : null;
            }
        }));
    }

    /** What a share dialog (WeChatShareDialog, InviteFriendDialog) was given to share: mShareUrl, mShareDetail... */
    protected static String shared(Dialog dialog, String field) throws Exception {
        Field f = dialog.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (String) f.get(dialog);
    }

    /** The screen as the phone draws it (the map takes its screenshot only once it has been drawn). */
    protected static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
    }
}
