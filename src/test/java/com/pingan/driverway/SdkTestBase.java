/*
 * Gives each Robolectric test a clean SDK and helpers to drive it the way the app does. Before
 * each test, freshSdk clears the singleton and receiver statics by reflection, mounts external
 * storage and grants the location, phone and SMS permissions. Tests then seed preferences with
 * registered or thresholds, or get real credentials through account, which reads the SMS code back
 * from the server's log file. init waits for the SDK's success callback, and fix feeds GPS fixes
 * to the tracker through the shadow LocationManager. analyse and await pump the main looper until
 * a result appears.
 */
package com.pingan.driverway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.utils.Des3;
import com.pingan.driverway.analysis.RoadwayManager;
import com.pingan.driverway.database.AbnormalInfoDao;
import com.pingan.driverway.database.DatabaseHelper;
import com.pingan.driverway.database.GpsRecordDao;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.TravelRecordDao;
import com.pingan.driverway.sdk.PaxParam;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.service.AnalyseService;
import com.pingan.driverway.service.LocationService;
import com.pingan.driverway.utils.PreferenceStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A fresh SDK per test: the SDK keeps its database, preferences and receiver in static fields,
 * which outlive a test in Robolectric's shared class loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SdkTestBase {
    protected Application app;

    @Before
    public void freshSdk() throws Exception {
        for (Class<?> c : new Class<?>[]{DatabaseHelper.class, GpsRecordDao.class, TravelRecordDao.class,
                RoadwayInfoDao.class, TravelInfoDao.class, AbnormalInfoDao.class, PreferenceStore.class}) {
            // Each listed class must itself declare a static field named instance; if one does
            // not, getDeclaredField throws NoSuchFieldException and every test fails in setup.
            setStatic(c, "instance", null);
        }
        setStatic(RoadwayManager.class, "loginReceiver", null);
        app = RuntimeEnvironment.getApplication();
        // External storage reports as mounted, so code that checks the storage state before
        // writing finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
    }

    /**
     * Writes a static field by reflection, private ones included; passing null as the target to
     * field.set works only because the field is static.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** What login stores: a token, the terminal id and the server's thresholds. */
    protected void registered() {
        // commit writes synchronously, so the values are stored before the test starts the SDK.
        thresholds().putString("TOKEN", "stale-token").putString("TERMINAL_ID", "T1").commit();
    }

    /** The thresholds the test drives are made for (the stand-in's are a real road's). */
    protected SharedPreferences.Editor thresholds() {
        // Nothing is saved until the caller commits the returned editor, as registered does;
        // callers can add their own keys first.
        return app.getSharedPreferences("pax", Context.MODE_PRIVATE).edit()
                .putInt("PARAM_PACKAGE_SIZE", 100).putInt("PARAM_THREAD_NUM", 2)
                .putInt("PARAM_TURN_ANGLE", 30).putFloat("PARAM_TURN_SPEED", 8f)
                .putInt("PARAM_STOP", 300).putInt("PARAM_TIRE_DRIVE", 30)
                .putFloat("PARAM_SLOW_DOWN_0", 3.5f).putFloat("PARAM_SLOW_DOWN_695", 3.5f)
                .putFloat("PARAM_SLOW_DOWN_125", 3.5f).putFloat("PARAM_SPEED_UP_0", 3f)
                .putFloat("PARAM_SPEED_UP_695", 3f).putFloat("PARAM_SPEED_UP_125", 3f);
    }

    /**
     * A user whom the app logged in on the server stand-in (phone, SMS code, login): the SDK's ids
     * for that user as BaseApplication.initPA passes them.
     */
    protected PaxParam account() throws Exception {
        // Builds an 11-digit number, 139 followed by 10000000 to 99999999, chosen at random so
        // each call signs up a new user.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        // Only log text written after this offset is searched, so a code logged earlier for
        // another phone or run cannot match.
        int mark = serverLog().length();
        portal("getDynamicCode?mobilePhone=" + phone);
        Matcher code = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(serverLog().substring(mark));
        // Fails the test if the server logged no code for this phone.
        assertTrue(code.find());
        // The request carries the phone and code as JSON, encoded with Des3 and
        // HttpConfig.LOGIN_KEY, then URL-encoded in the call below.
        String m = Des3.encode("{\"mobilePhone\":\"" + phone + "\",\"validateCode\":\"" + code.group(1) + "\"}", HttpConfig.LOGIN_KEY);
        // The reply's aesText field holds the login result, decoded with the same key.
        JSONObject login = new JSONObject(Des3.decode(new JSONObject(portal("registerAndLogin?m=" + URLEncoder.encode(m, "UTF-8")))
                .getString("aesText"), HttpConfig.LOGIN_KEY));
        // The server's field names map across: uni_id becomes the SDK's appId, uni_key its appKey,
        // and the server's appId its appUserId; all other settings come from param.
        return param().appId(login.getString("uni_id")).appKey(login.getString("uni_key")).appUserId(login.getString("appId"));
    }

    /** What the stand-in logged so far. */
    protected static String serverLog() throws Exception {
        // The path comes from the stub.log system property, which the test run must set; the whole
        // file is read again on each call.
        return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log"))), StandardCharsets.UTF_8);
    }

    private static String portal(String call) throws Exception {
        // A plain HTTP GET; try-with-resources closes the stream.
        try (InputStream in = new URL(HttpConfig.URL_BASE + "app/regist/" + call).openStream()) {
            // The \\A delimiter makes the whole body a single token; an empty body throws
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Fixed ids for tests that need no server account; account replaces the three ids and keeps
     * the rest.
     */
    protected PaxParam param() {
        return PaxParam.instance().context(app).appId("app-id").appKey("app-key").appUserId("user-1")
                .appName("Drive").appHint("recording").appIconId(android.R.drawable.ic_menu_mylocation);
    }

    /** PaxService.init as the app calls it, returning once the SDK reports success. */
    protected void init(PaxParam param) throws Exception {
        // Only onSuccess counts this down, so a failed init shows up as the timeout below and not
        // as a specific error.
        final CountDownLatch done = new CountDownLatch(1);
        PaxService.init(param.listener(new PaxParam.InitListener() {
            @Override
            public void onSuccess() {
                done.countDown();
            }
        }));
        // Returns at once if onSuccess already ran synchronously inside PaxService.init.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("init did not succeed");
        }
    }

    protected LocationService startTracker() {
        // Calls create, then onStartCommand with flags 0 and start id 1, as the system does on a
        // first start.
        return Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
    }

    protected void fix(long time, double latitude, double longitude, float speed, float bearing) {
        // the tracker asked for a fix a second at most
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(time);
        // The elapsed-realtime stamp is read from the current shadow clock, so the fix is fresh
        // whatever time the caller passes.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy of 5 metres.
        location.setAccuracy(5);
        location.setSpeed(speed);
        location.setBearing(bearing);
        // simulateLocation hands the fix to listeners registered with the shadow LocationManager;
        // idle then runs the main-looper work they posted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One AnalyseService pass, as the pipeline starts it; returns when the pass has ended. */
    protected void analyse() throws Exception {
        // The service is started and left running; only the preference below shows that the pass
        // has ended.
        Robolectric.buildService(AnalyseService.class).create().startCommand(0, 1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns null rather than false for "not yet", because await stops only on a
                // non-null value; a LAST_ANALYSE_TIME left by an earlier pass in the same test
                // would end the wait at once.
                return PreferenceStore.contains("LAST_ANALYSE_TIME") ? true : null;
            }
        }, 20);
    }

    /** Runs the main looper until the value shows up. */
    protected static <T> T await(Callable<T> value, int seconds) throws Exception {
        // The multiply is done in long, so 20 seconds puts the end 20000 ms ahead.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Each round runs queued main-looper work, checks the value, then sleeps 20 ms so
            // background threads can progress; 20 seconds allows about 1000 rounds.
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
