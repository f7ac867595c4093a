/*
 * Runs the driving SDK end to end under Robolectric: readings fed to LocationService become
 * GpsRecord rows, analysis turns them into roadways, travel distances and abnormal events,
 * UploadService sends trips to the test server, and PaxService queries read trips, points and
 * abnormal points locally or, after logout and login, from the server. Most tests use drive(), 41
 * readings a second apart whose positions are kept so later asserts compare stored points with
 * where each reading was. start, set before the readings, gives the day of the trip and its
 * expected begin and end seconds. System properties make the server fail a path, answer with a
 * chosen status or skip unzipping.
 */
package com.pingan.driverway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pingan.driverway.database.AbnormalInfoDao;
import com.pingan.driverway.database.GpsRecordDao;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.model.AbnormalInfo;
import com.pingan.driverway.database.model.GpsRecord;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.database.model.TravelInfo;
import com.pingan.driverway.sdk.OuterAbnormal;
import com.pingan.driverway.sdk.OuterPoint;
import com.pingan.driverway.sdk.OuterRoad;
import com.pingan.driverway.sdk.PaxParam;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.sdk.listener.PointsListener;
import com.pingan.driverway.sdk.listener.TripsInDayListener;
import com.pingan.driverway.sdk.listener.TripsInPageListener;
import com.pingan.driverway.service.AnalyseService;
import com.pingan.driverway.service.LocationService;
import com.pingan.driverway.service.UploadService;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.ForegroundListener;
import com.pingan.driverway.utils.Logger2;
import com.pingan.driverway.utils.PreferenceStore;
import com.pingan.driverway.utils.Tools;

import com.sun.management.UnixOperatingSystemMXBean;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public class DrivingSdkTest extends SdkTestBase {
    /**
     * Readings 0 to 40; the trip built from them ends at reading 39, the last one moving.
     */
    private static final int FIXES = 41;
    private long start;
    /**
     * The latitude and longitude of each reading, filled by drive().
     */
    private double[][] positions = new double[FIXES][2];

    /**
     * One fix a second: a gentle start, a call (fixes 8-9), a rapid acceleration (15), a sharp
     * turn (21), a hard brake (27), a gentle stop; longer than PARAM_TIRE_DRIVE (30 s).
     */
    private void recordDrive() throws Exception {
        registered();
        init(param());
        drive();
    }

    private void drive() {
        startTracker();
        startTwentyMinutesAgo();
        double latitude = 22.5431;
        double longitude = 114.0579;
        for (int i = 0; i < FIXES; i++) {
            // Speeds 0, 2, 4, 6, 8, then 10 up to reading 14, 15 from 15 to 26, 8 from 27 to 36,
            // then 6, 4, 2, 0.
            float speed = i < 5 ? 2 * i : i < 15 ? 10 : i < 27 ? 15 : i < 37 ? 8 : 8 - 2 * (i - 36);
            float bearing = i < 21 ? 90 : 150;
            // Each step moves speed metres along the bearing: 111320 m per degree of latitude,
            // scaled by cos(latitude) for longitude.
            latitude += speed * Math.cos(Math.toRadians(bearing)) / 111320;
            longitude += speed * Math.sin(Math.toRadians(bearing)) / (111320 * Math.cos(Math.toRadians(latitude)));
            positions[i] = new double[]{latitude, longitude};
            if (i == 8 || i == 10) {
                // The call goes off-hook at reading 8 and idle at 10, so readings 8 and 9 are in
                // the call.
                telephony().setCallState(i == 8 ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE);
            }
            fix(start + i * 1000L, latitude, longitude, speed, bearing);
        }
    }

    /** A drive's start: twenty minutes ago, and the drive ends on the day it starts. */
    private void startTwentyMinutesAgo() {
        // Rounded down to whole seconds so start / 1000 equals the stored begin time exactly.
        start = (System.currentTimeMillis() - 20 * 60000) / 1000 * 1000;
        // If the next two minutes cross midnight the start moves three minutes back: 23:59:00
        // becomes 23:56:00, and the drive of at most 70 s stays on one date.
        if (DateUtils.toDateInt(start) != DateUtils.toDateInt(start + 120000)) {
            start -= 180000;
        }
    }

    private org.robolectric.shadows.ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** The trips of a day, or the failure the listener got. */
    private Object tripsInDay(long day) throws Exception {
        // result holds the trip list on success or the error text on failure; the callable stays
        // null until a listener method has run.
        final Object[] result = new Object[1];
        PaxService.getTripsInDay(String.valueOf(day), new TripsInDayListener() {
            @Override
            public void onSuccess(List<OuterRoad> outerRoads) {
                result[0] = outerRoads;
            }

            @Override
            public void onFail(String errMsg) {
                result[0] = errMsg;
            }
        });
        return await(new Callable<Object>() {
            @Override
            public Object call() {
                return result[0];
            }
        }, 10);
    }

    private OuterRoad tripOfTheDay() throws Exception {
        List<?> trips = (List<?>) tripsInDay(DateUtils.toDateInt(start));
        // The drive must give exactly one trip on start's date.
        assertEquals(1, trips.size());
        return (OuterRoad) trips.get(0);
    }

    private List<OuterPoint> tripPoints(OuterRoad trip) throws Exception {
        final List<OuterPoint> points = new ArrayList<>();
        PaxService.getTripPoints(trip.getBeginTime(), trip.getEndTime(), new PointsListener() {
            @Override
            public void onSuccess(List<OuterPoint> outerPoints) {
                points.addAll(outerPoints);
            }

            @Override
            public void onFail(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null while nothing has arrived, so the wait goes on until points come.
                return points.isEmpty() ? null : true;
            }
        }, 10);
        return points;
    }

    private void assertTrackOfTheDrive(List<OuterPoint> points) {
        // 40 points, readings 0 to 39; reading 21 is the first after the turn.
        assertEquals(40, points.size());
        assertEquals(positions[21][0], points.get(21).getLatitude(), 1e-9);
        assertEquals(positions[39][1], points.get(39).getLongitude(), 1e-9);
    }

    /** One UploadService pass, as the pipeline starts it; returns the roadway once it is uploaded. */
    private RoadwayInfo upload() throws Exception {
        // startCommand(0, 1) runs one upload pass; the wait ends once the day's roadway for this
        // terminal is marked uploaded.
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        return await(new Callable<RoadwayInfo>() {
            @Override
            public RoadwayInfo call() {
                RoadwayInfo roadway = RoadwayInfoDao.findValidVisible(PreferenceStore.getString("TERMINAL_ID"), DateUtils.toDateInt(start)).get(0);
                return roadway.getIsUpload() == 1 ? roadway : null;
            }
        }, 20);
    }

    /** The test drive of a user the stand-in knows, uploaded; then log out and in again, as the app does. */
    private void uploadedDriveAfterLogout() throws Exception {
        // The account's trip is analysed and uploaded, then the user logs out and in again, after
        // which the same trip must come back through PaxService.
        PaxParam account = account();
        init(account);
        thresholds().commit();
        drive();
        analyse();
        upload();
        PaxService.logout();
        init(account);
    }

    @Test
    public void recordWritesOneRowPerFixWithPhoneStateAndBattery() throws Exception {
        registered();
        init(param().lowPowerSaving(false));
        // The sent-SMS cursor holds one message dated 1000; a newer one at 2000 before the second
        // reading gives that row an SMS state of 1.
        RoboCursor sent = new RoboCursor();
        sent.setColumnNames(Collections.singletonList("date"));
        sent.setResults(new Object[][]{{1000L}});
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://sms/sent"), sent);
        // The sticky battery broadcast of 57 out of 100 is read into each row as 57.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        LocationService service = startTracker();

        fix(1700000000000L, 22.5, 114.05, 12.5f, 80);
        // Off-hook between the two readings gives the second row call state 1.
        telephony().setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        sent.setResults(new Object[][]{{2000L}});
        fix(1700000001000L, 22.5001, 114.05, 13f, 81);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Drive", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        List<GpsRecord> rows = GpsRecordDao.findByTerminal("T1");
        assertEquals(2, rows.size());
        GpsRecord first = rows.get(0);
        // travelId is the date integer of the reading's time.
        assertEquals(Arrays.asList(1700000000000L, DateUtils.toDateInt(1700000000000L), 22.5, 114.05, 12.5, 80.0, 5.0, "gps", 0, 0, 57),
                Arrays.<Object>asList(first.getTime(), first.getTravelId(), first.getLatitude(), first.getLongitude(), first.getSpeed(),
                        first.getBearing(), first.getAccuracy(), first.getProvider(), first.getCallState(), first.getSmsState(), first.getBatteryLevel()));
        assertEquals(Arrays.asList(1, 1), Arrays.asList(rows.get(1).getCallState(), rows.get(1).getSmsState()));
    }

    @Test
    public void analyseTurnsTheRecordsIntoATripWithItsAbnormalEvents() throws Exception {
        recordDrive();
        long travelId = DateUtils.toDateInt(start);
        TravelInfo other = new TravelInfo();
        other.setTerminalId("T2");
        other.setTravelId(travelId);
        other.setDistance(1000.0);
        // A row of terminal T2 on the same travel id must keep its 1000 m after the analysis.
        TravelInfoDao.insert(other);
        analyse();

        List<RoadwayInfo> roadways = RoadwayInfoDao.findValidVisible("T1", travelId);
        assertEquals(1, roadways.size());
        RoadwayInfo roadway = roadways.get(0);
        assertEquals(Arrays.asList(start / 1000, start / 1000 + 39, 2), Arrays.<Object>asList(roadway.getBeginTime(), roadway.getEndTime(), roadway.getType()));
        // Each step covers its speed in metres, so readings 1 to 39 sum to 392 m: 20 + 100 + 180 +
        // 80 + 12.
        assertEquals(392, roadway.getDistance(), 5);
        TravelInfo travel = TravelInfoDao.findByTerminalAndTravel("T1", travelId);
        assertEquals(roadway.getDistance(), travel.getDistance(), 1);
        assertEquals(1000, TravelInfoDao.findByTerminalAndTravel("T2", travelId).getDistance(), 0);
        List<Integer> types = new ArrayList<>();
        for (AbnormalInfo abnormal : AbnormalInfoDao.findByRoadwayId(roadway.getRoadwayId())) {
            types.add(abnormal.getType());
        }
        Collections.sort(types);
        assertEquals(Arrays.asList(1, 2, 3, 6, 6, 11), types);
    }

    @Test
    public void aHaltBetweenTwoShortDrivesLeavesOneTrip() throws Exception {
        registered();
        init(param());
        startTracker();
        startTwentyMinutesAgo();
        // 20 s at 12 m/s, 30 s at the lights, 20 s at 12 m/s: each drive alone is under 300 m
        double latitude = 22.5431;
        for (int i = 0; i < 70; i++) {
            // 12 m/s for readings 0 to 19 and 50 to 69, stopped in between; the single roadway
            // from 0 to 69 shows the halt stayed inside the trip.
            float speed = i < 20 || i >= 50 ? 12 : 0;
            latitude += speed / 111320.0;
            fix(start + i * 1000L, latitude, 114.0579, speed, 0);
        }
        analyse();

        List<RoadwayInfo> roadways = RoadwayInfoDao.findValidVisible("T1", DateUtils.toDateInt(start));
        assertEquals(1, roadways.size());
        assertEquals(Arrays.asList(start / 1000, start / 1000 + 69, 2),
                Arrays.<Object>asList(roadways.get(0).getBeginTime(), roadways.get(0).getEndTime(), roadways.get(0).getType()));
    }

    @Test
    public void tripsInDayComeFromTheLocalTables() throws Exception {
        recordDrive();
        analyse();

        OuterRoad trip = tripOfTheDay();
        assertEquals(Arrays.asList(start / 1000, start / 1000 + 39, positions[0][0], positions[39][1]),
                Arrays.<Object>asList(trip.getBeginTime(), trip.getEndTime(), trip.getStartLatitude(), trip.getEndLongitude()));
    }

    @Test
    public void tripPointsComeFromTheLocalTables() throws Exception {
        recordDrive();
        analyse();

        assertTrackOfTheDrive(tripPoints(tripOfTheDay()));
    }

    @Test
    public void abnormalPointsOfATripComeFromTheLocalTables() throws Exception {
        recordDrive();
        analyse();

        assertAbnormalsOfTheDrive(PaxService.getAbnormalPoint(tripOfTheDay().getRoadwayId()));
    }

    private void assertAbnormalsOfTheDrive(List<OuterAbnormal> abnormals) {
        List<Integer> types = new ArrayList<>();
        for (OuterAbnormal abnormal : abnormals) {
            types.add(abnormal.getType());
            if (abnormal.getType() == 1) {
                // The event of type 1 lies at reading 27, where the speed drops from 15 to 8.
                assertEquals(positions[27][0], abnormal.getLatitude(), 1e-9);
                assertEquals(positions[27][1], abnormal.getLongitude(), 1e-9);
            }
        }
        Collections.sort(types);
        assertEquals(Arrays.asList(1, 2, 3, 6, 6, 11), types);
    }

    @Test
    public void registerStoresTheTokenAndThresholdsOfTheServer() throws Exception {
        PaxParam account = account();
        init(account);

        // The token is 32 characters and the terminal id is T followed by the app user id.
        assertEquals(32, PreferenceStore.getString("TOKEN").length());
        assertEquals("T" + account.appUserId(), PreferenceStore.getString("TERMINAL_ID"));
        List<Object> params = new ArrayList<>();
        for (String name : new String[]{"PACKAGE_SIZE", "THREAD_NUM", "STOP", "TIRE_DRIVE", "TURN_ANGLE", "UPLOAD_FAIL_NUM"}) {
            params.add(PreferenceStore.getIntOrZero("PARAM_" + name));
        }
        for (String name : new String[]{"TURN_SPEED", "SLOW_DOWN_0", "SLOW_DOWN_695", "SLOW_DOWN_125", "SPEED_UP_0", "SPEED_UP_695", "SPEED_UP_125"}) {
            params.add(PreferenceStore.getFloat("PARAM_" + name, 0));
        }
        // Floats are written as float literals because Float.equals only matches another Float of
        // the same value.
        assertEquals(Arrays.<Object>asList(200, 2, 300, 14400, 60, 10, 8.3f, -8f, -7f, -6.5f, 6f, 5f, 4.5f), params);
    }

    @Test
    public void uploadSendsTheTripAndAStaleTokenRegistersAgain() throws Exception {
        PaxParam account = account();
        init(account);
        // four packages, each of which gets 4005 for the stale token
        thresholds().putInt("PARAM_PACKAGE_SIZE", 10).commit();
        drive();
        analyse();
        startedServices();
        // LAST_ANALYSE_TIME is noted so registering again can be shown to leave it alone.
        PreferenceStore.putString("TOKEN", "stale-token");
        long analysed = PreferenceStore.getLong("LAST_ANALYSE_TIME", 0);
        int stale = serverLog().length();

        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        // UploadService started again is the sign the stale token was replaced.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return startedServices().contains(UploadService.class.getName()) ? true : null;
            }
        }, 20);
        assertFalse("stale-token".equals(PreferenceStore.getString("TOKEN")));
        // the other packages' replies come in, and any registration they start goes out
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        // Counting pieces of a split with limit -1 counts occurrences: four 4005 replies must
        // start exactly one registration.
        assertEquals(1, serverLog().substring(stale).split("/driverway/terminal/registerLogin", -1).length - 1);
        assertEquals(Arrays.<Object>asList(account.appId(), analysed),
                Arrays.<Object>asList(PreferenceStore.getString("APP_ID"), PreferenceStore.getLong("LAST_ANALYSE_TIME", 0)));
        int mark = serverLog().length();
        // A second pass then uploads all 40 points.
        RoadwayInfo roadway = upload();

        assertTrue(serverLog().substring(mark).contains("trip " + roadway.getRoadwayId() + " of " + account.appUserId() + " stored: 40 points"));
    }

    @Test
    public void aWifiOnlyPhoneSendsThePackagesPlainToAServerThatCannotUnzipThem() throws Exception {
        PaxParam account = account();
        init(account);
        thresholds().commit();
        drive();
        analyse();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network and a connected Wi-Fi.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.setProperty("stub.gzip", "false");
        try {
            int mark = serverLog().length();
            RoadwayInfo roadway = upload();

            assertTrue(serverLog().substring(mark).contains("trip " + roadway.getRoadwayId() + " of " + account.appUserId() + " stored: 40 points"));
        } finally {
            // Cleared in finally so the property cannot leak into later tests.
            System.clearProperty("stub.gzip");
        }
    }

    @Test
    public void tripsInDayComeFromTheServerOnceTheLocalTablesAreCleared() throws Exception {
        uploadedDriveAfterLogout();

        OuterRoad trip = tripOfTheDay();
        assertEquals(Arrays.asList(start / 1000, start / 1000 + 39, positions[0][0], positions[39][1]),
                Arrays.<Object>asList(trip.getBeginTime(), trip.getEndTime(), trip.getStartLatitude(), trip.getEndLongitude()));
        assertEquals(392, trip.getDistance(), 5);
        // The day before the trip has nothing and ends in the failure text.
        assertEquals("no trip today", tripsInDay(DateUtils.toDateInt(start - 86400000L)));
    }

    @Test
    public void tripPointsComeFromTheServerOnceTheLocalTablesAreCleared() throws Exception {
        uploadedDriveAfterLogout();

        assertTrackOfTheDrive(tripPoints(tripOfTheDay()));
    }

    @Test
    public void tripsInPageComeFromTheServer() throws Exception {
        uploadedDriveAfterLogout();

        final AtomicReference<Object[]> page = new AtomicReference<>();
        String day = String.valueOf(DateUtils.toDateInt(start));
        PaxService.getTripsInPage(day, day, 10, 1, new TripsInPageListener() {
            @Override
            public void onSuccess(List<OuterRoad> outerRoads, int total) {
                page.set(new Object[]{total, outerRoads});
            }

            @Override
            public void onFail(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        Object[] result = await(new Callable<Object[]>() {
            @Override
            public Object[] call() {
                return page.get();
            }
        }, 10);
        List<?> trips = (List<?>) result[1];
        OuterRoad trip = (OuterRoad) trips.get(0);
        assertEquals(Arrays.<Object>asList(1, 1, start / 1000, start / 1000 + 39, positions[0][0]),
                Arrays.<Object>asList(result[0], trips.size(), trip.getBeginTime(), trip.getEndTime(), trip.getStartLatitude()));
    }

    @Test
    public void abnormalPointsOfATripComeFromTheServerOnceTheLocalTablesAreCleared() throws Exception {
        uploadedDriveAfterLogout();

        assertAbnormalsOfTheDrive(PaxService.getAbnormalPoint(tripOfTheDay().getRoadwayId()));
    }

    @Test
    public void aTripServerReplyWithNoBodyEndsTheQueriesAsFailed() throws Exception {
        registered();
        init(param());
        // an error status, then a success status, each with no body
        for (String status : new String[]{"503", "200"}) {
            // The property names two paths as one pattern, so both trip queries fail with the
            // status set.
            System.setProperty("stub.fail", "dailyRoadways|trackPoints");
            System.setProperty("stub.failStatus", status);
            try {
                assertEquals("no trip today", tripsInDay(20231114));
                final AtomicReference<String> failure = new AtomicReference<>();
                PaxService.getTripPoints(1700000000L, 1700000060L, new PointsListener() {
                    @Override
                    public void onSuccess(List<OuterPoint> outerPoints) {
                    }

                    @Override
                    public void onFail(String errMsg) {
                        failure.set(errMsg);
                    }
                });
                // A reply with no body ends each query in onFail, for the error status and for 200
                // alike.
                assertEquals("no point this trip", await(failure::get, 10));
            } finally {
                System.clearProperty("stub.fail");
                System.clearProperty("stub.failStatus");
            }
        }
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            names.add(intent.getComponent().getClassName());
        }
        // Clearing means each call returns only the services started since the last call.
        shadowOf(app).clearStartedServices();
        return names;
    }

    @Test
    public void registrationFixesAndTheForegroundSetThePipelineGoing() throws Exception {
        registered();
        init(param().analyseInterval(1));
        // Registration starts location tracking, analysis and upload, in that order.
        assertEquals(Arrays.asList(LocationService.class.getName(), AnalyseService.class.getName(), UploadService.class.getName()),
                startedServices());

        startTracker();
        Thread.sleep(5);
        // With analyseInterval(1), a new reading starts analysis and upload.
        fix(System.currentTimeMillis(), 22.5, 114.05, 10, 90);
        assertEquals(Arrays.asList(AnalyseService.class.getName(), UploadService.class.getName()), startedServices());

        // An activity coming to the front starts AnalyseService; pausing and stopping it starts
        // UploadService.
        app.registerActivityLifecycleCallbacks(new ForegroundListener());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Collections.singletonList(AnalyseService.class.getName()), startedServices());
        activity.pause().stop();
        assertEquals(Collections.singletonList(UploadService.class.getName()), startedServices());
    }

    @Test
    public void mockingReplaysTheBundledDriveIntoTheTracker() throws Exception {
        registered();
        init(param().isDebug(true));
        startTracker();
        // Reads the whole raw resource, since \A only matches at the start of the input.
        final JSONArray drive = new JSONArray(new Scanner(app.getResources().openRawResource(R.raw.short_json)).useDelimiter("\\A").next());

        PaxService.startMocking();

        // The wait grows with the drive's length and ends once every point of the bundled drive
        // has a row, which is then compared in order.
        List<GpsRecord> rows = await(new Callable<List<GpsRecord>>() {
            @Override
            public List<GpsRecord> call() {
                List<GpsRecord> rows = GpsRecordDao.findByTerminal("T1");
                return rows.size() == drive.length() ? rows : null;
            }
        }, drive.length() + 20);
        for (int i = 0; i < drive.length(); i++) {
            assertEquals(drive.getJSONObject(i).getDouble("longitude"), rows.get(i).getLongitude(), 1e-9);
            assertEquals(drive.getJSONObject(i).getDouble("speed"), rows.get(i).getSpeed(), 1e-6);
        }
    }

    @Test
    public void sdkLogsGoToTheDailyFile() throws Exception {
        registered();
        init(param());

        // The log goes to a file named by today's date under the log directory.
        File log = new File(Tools.getLogDir() + "/pa/pa." + DateUtils.formatNow("yyyyMMdd") + ".log");
        String text = new Scanner(log).useDelimiter("\\A").next();
        assertTrue(text, text.contains("I/RegisterLoginThread/cache is not empty, no need to login"));
        long open = openFiles();
        for (int i = 0; i < 100; i++) {
            Logger2.info("DrivingSdkTest", "line " + i);
        }
        // 100 log lines must not leave 50 or more extra descriptors open.
        assertTrue(openFiles() - open < 50);
    }

    private static long openFiles() {
        // Needs the com.sun Unix MXBean, so it only runs on a Unix JVM.
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    @Test
    public void sdkStartsWithoutExternalStorage() throws Exception {
        // init must not throw with external storage unmounted; the test has no assert beyond that.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        registered();
        init(param());
    }
}
