package com.pingan.bbdrive;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.utils.AntiFastClickUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.RestartDialogUtil;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.driverway.analysis.RoadwayManager;
import com.pingan.driverway.database.AbnormalInfoDao;
import com.pingan.driverway.database.DatabaseHelper;
import com.pingan.driverway.database.GpsRecordDao;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.TravelRecordDao;
import com.pingan.driverway.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app as a phone runs it, against the server stand-in: each test starts from a new install
 * (the app and the SDK keep their state in static fields, which outlive a test in Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final File SERVER_LOG = new File(System.getProperty("stub.log", "target/stub-server.log"));

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
    }

    @After
    public void uninstall() throws Exception {
        setStatic(PreferenceHelper.class, "mHelper", null);
        setStatic(PreferenceHelper.class, "mPreference", null);
        setStatic(RetrofitHelper.class, "mHelper", null);
        setStatic(RestartDialogUtil.class, "isShow", false);
        setStatic(ToastUtil.class, "mToast", null);
        setStatic(AntiFastClickUtil.class, "lastClickTime", 0L);
        for (Class<?> c : new Class<?>[]{DatabaseHelper.class, GpsRecordDao.class, TravelRecordDao.class,
                RoadwayInfoDao.class, TravelInfoDao.class, AbnormalInfoDao.class, PreferenceStore.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(RoadwayManager.class, "loginReceiver", null);
        System.clearProperty("stub.fail");
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (its clock goes on 100 ms a turn) until the value shows up. */
    protected static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    protected static <A extends Activity> A start(Class<A> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The screen the given one opens next, started as the system would start it. */
    protected static Activity next(final Activity from) throws Exception {
        Intent intent = await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The view with the id that the user sees (tabs kept alive off screen may hold the same ids). */
    protected static View find(Activity activity, int id) {
        View shown = find(activity.getWindow().getDecorView(), id);
        return shown != null ? shown : activity.findViewById(id);
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) find(activity, id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        find(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shares the WeChat SDK has turned down for want of WeChat on the phone. */
    protected static int turnedDown() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            n += "sendReq failed for wechat app signature check failed".equals(item.msg) ? 1 : 0;
        }
        return n;
    }

    /** Waits until the refresh layout shows no spinner: its refresh or load-more has been answered. */
    protected static void settled(final ViewGroup layout) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (layout.getChildAt(i) instanceof ProgressBar && layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** The text of the newest toast (the app's toasts carry their own view). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView message = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.tv_message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Where the server's log ends now: the SMS codes it sends later are read from there on. */
    protected static long serverLogMark() {
        return SERVER_LOG.length();
    }

    /** What the server stand-in logged after the mark. */
    protected static String serverLog(long mark) throws Exception {
        if (!SERVER_LOG.exists() || SERVER_LOG.length() <= mark) {
            return "";
        }
        try (RandomAccessFile log = new RandomAccessFile(SERVER_LOG, "r")) {
            log.seek(mark);
            byte[] bytes = new byte[(int) (log.length() - mark)];
            log.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** The SMS code the server stand-in sent to the phone after the mark, as the phone receives it. */
    protected static String smsCode(final String phone, final long mark) throws Exception {
        return await(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(serverLog(mark));
                String code = null;
                while (m.find()) {
                    code = m.group(1);
                }
                return code;
            }
        });
    }

    /**
     * Logs in as a user does: phone number, SMS code from the server, login; returns the main
     * screen that opens then. (The code button takes no second tap within 2.8 s of the last
     * accepted one, however long a user took since.)
     */
    protected static Activity login(String phone) throws Exception {
        return login(start(LoginActivity.class), phone);
    }

    /** The same on a login screen that is open already. */
    protected static Activity login(Activity login, String phone) throws Exception {
        setStatic(AntiFastClickUtil.class, "lastClickTime", 0L);
        type(login, R.id.et_phone, phone);
        long mark = serverLogMark();
        click(login, R.id.tv_captcha_get);
        type(login, R.id.et_captcha, smsCode(phone, mark));
        click(login, R.id.btn_login);
        Activity main = next(login);
        // the user reads the new screen before the next tap: the code's tap holds back none
        setStatic(AntiFastClickUtil.class, "lastClickTime", 0L);
        return main;
    }

    /** A user's pause between taps: the app ignores a second tap within 0.8 s of the last (AntiFastClickUtil, wall clock). */
    protected static void pause() throws InterruptedException {
        Thread.sleep(800);
    }
}
