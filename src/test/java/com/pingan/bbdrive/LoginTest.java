/*
 * Drives login end to end through the AppTestBase helpers, against the server at
 * HttpConfig.URL_BASE. The SMS codes that server sends are read back from its log, starting at a
 * mark taken just before each request. The tests cover the code countdown, validation of the phone
 * input, a successful login that stores the session, a refused code, a session that survives a
 * restart, a login on another device that ends this one's session, and the update dialog. The
 * static state the app keeps is reset after each test by the base class, while the stored
 * preferences persist within a test.
 */
package com.pingan.bbdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.http.ReEntryDialog;
import com.pingan.bbdrive.userprofile.CouponActivity;
import com.pingan.bbdrive.utils.AntiFastClickUtil;
import com.pingan.bbdrive.utils.Des3;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.driverway.service.LocationService;
import com.pingan.driverway.utils.PreferenceStore;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

public class LoginTest extends AppTestBase {

    @Test
    public void anSmsCodeStartsASixtySecondCountdown() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, "13900040001");
        long mark = serverLogMark();
        click(login, R.id.tv_captcha_get);
        smsCode("13900040001", mark);
        // The label is awaited rather than checked at once, because it changes only after the
        // server's reply comes back.
        await(textIs(login, login.getString(R.string.captcha_time_hint, 60)));
        assertEquals(login.getString(R.string.captcha_success), toast());
        assertFalse(login.findViewById(R.id.tv_captcha_get).isClickable());

        // Depending on where within a second await stopped the looper clock, 30 more seconds leave
        // 30 or 31 showing.
        idle(30);
        String left = text(login, R.id.tv_captcha_get);
        assertTrue(left, left.equals(login.getString(R.string.captcha_time_hint, 30))
                || left.equals(login.getString(R.string.captcha_time_hint, 31)));
        // 32 more seconds take the clock past the 60 shown, so the countdown has surely ended and
        // the button is enabled again.
        idle(32);
        assertEquals(login.getString(R.string.captcha_get_again), text(login, R.id.tv_captcha_get));
        assertTrue(login.findViewById(R.id.tv_captcha_get).isClickable());

        // the stand-in sends one code a minute (its clock runs in real time): its refusal shows;
        // the app's guard against a second tap reads the wall clock, past which the user's minute went
        setStatic(AntiFastClickUtil.class, "lastClickTime", 0L);
        click(login, R.id.tv_captcha_get);
        await(toastIs("离上次获取验证码还没60s"));
        // After the server's refusal the button stays clickable, so a refused request starts no
        // countdown.
        assertTrue(login.findViewById(R.id.tv_captcha_get).isClickable());
    }

    @Test
    public void anEmptyOrMalformedPhoneSendsNothing() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The mark is taken before any tap, so the log from here on must hold only the valid
        // number's request.
        long mark = serverLogMark();
        click(login, R.id.tv_captcha_get);
        assertEquals(login.getString(R.string.phone_empty_hint), toast());
        type(login, R.id.et_phone, "12345678901");
        click(login, R.id.tv_captcha_get);
        assertEquals(login.getString(R.string.phone_irregular_hint), toast());
        type(login, R.id.et_captcha, "123456");
        // Login with a malformed number shows the phone hint before any check of the code.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.phone_irregular_hint), toast());

        type(login, R.id.et_phone, "14700040002");
        click(login, R.id.tv_captcha_get);
        smsCode("14700040002", mark);
        String log = serverLog(mark);
        // The first registration request logged is the valid number's, and the equal first and
        // last index below show it is the only one: no invalid input reached the server.
        assertEquals(log.indexOf("app/regist/"), log.indexOf("app/regist/getDynamicCode?mobilePhone=14700040002"));
        assertEquals(log.indexOf("app/regist/"), log.lastIndexOf("app/regist/"));
    }

    @Test
    public void loginOpensTheMainScreenLoggedInAndOffersTheNewUserCoupon() throws Exception {
        String phone = "13900040003";
        Activity main = login(phone);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(phone, PreferenceHelper.get("PHONE_NUMBER"));
        // Each of the five session values must be stored and non-empty.
        for (String key : new String[]{"APPID", "TOKEN", "NICKNAME", "UNI_ID", "UNI_KEY"}) {
            assertFalse(key, PreferenceHelper.get(key).isEmpty());
        }
        assertEquals(PreferenceHelper.get("APPID"), JPushInterface.getAlias());
        // The QINIU_KEY value arrives after the main screen opens, so it is awaited rather than
        // asserted.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PreferenceHelper.get("QINIU_KEY").isEmpty();
            }
        });
        assertFalse(main.getIntent().getStringExtra(LoginActivity.AMOUNT).isEmpty());
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon instanceof GetCouponDialog);
        // Tapping the coupon link both dismisses the dialog and opens the coupon list.
        coupon.findViewById(R.id.tv_look_coupon).performClick();
        assertFalse(coupon.isShowing());
        assertEquals(CouponActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, "13900040004");
        long mark = serverLogMark();
        click(login, R.id.tv_captcha_get);
        String code = smsCode("13900040004", mark);
        // Any code other than the real one is wrong: 000000 is used unless that is the real code,
        // and then 111111.
        type(login, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        await(toastIs(login.getString(R.string.captcha_failure)));
        // An empty APPID shows that no session was stored.
        assertEquals("", PreferenceHelper.get("APPID"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLaterStartOfTheAppStaysLoggedIn() throws Exception {
        String phone = "13900040005";
        login(phone);
        String appId = PreferenceHelper.get("APPID");
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes each intent it returns, so the empty loop drains the first
        // start's services and the later await sees only those started by the restart.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services of the first start
        }

        // the process ends; later the system starts the app again with what it stored
        uninstall();
        // Clearing the alias means the assert below can only pass if the restart sets it again
        // from the stored session.
        setStatic(JPushInterface.class, "sAlias", null);
        BaseApplication restarted = new BaseApplication();
        // attach is hidden API, so it is called through reflection to give the new application the
        // first one's context and data.
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();

        assertEquals(appId, JPushInterface.getAlias());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return service != null && LocationService.class.getName().equals(service.getComponent().getClassName());
            }
        });
        // the session goes with the requests again: a login elsewhere ends it
        loginElsewhere(phone);
        MainActivity main = start(MainActivity.class);
        // With the session ended on the server, the profile tab is selected, opens nothing, and
        // brings up the re-login dialog.
        click(main, R.id.rb_user_profile);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(R.id.rb_user_profile, ((RadioGroup) main.findViewById(R.id.rg_options)).getCheckedRadioButtonId());
        reEntryDialog();
    }

    @Test
    public void aLoginOnAnotherDeviceAsksForANewLogin() throws Exception {
        String phone = "13900040006";
        login(phone);
        loginElsewhere(phone);

        // back on this phone, the main screen's requests carry the old session
        MainActivity main = start(MainActivity.class);
        ReEntryDialog dialog = reEntryDialog();
        // After two more seconds, exactly one re-login dialog must have been shown, however many
        // of the screen's requests failed.
        idle(2);
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown += d instanceof ReEntryDialog ? 1 : 0;
        }
        assertEquals(1, shown);
        dialog.onBackPressed();
        // Back does not dismiss it, so the user must confirm.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirming clears the session values, the push alias and the terminal id, finishes this
        // screen and starts a new main screen.
        assertTrue(main.isFinishing());
        assertEquals("", PreferenceHelper.get("APPID"));
        assertEquals("", PreferenceHelper.get("TOKEN"));
        assertEquals("", JPushInterface.getAlias());
        assertFalse(PreferenceStore.contains("TERMINAL_ID"));
        MainActivity again = (MainActivity) next(main);
        // On the logged-out main screen the profile tab opens the login screen.
        click(again, R.id.rb_user_profile);

        // and logs in again
        Activity login = next(again);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(MainActivity.class, login(login, phone).getClass());
        assertFalse(PreferenceHelper.get("APPID").isEmpty());
    }

    @Test
    public void anOlderInstalledVersionIsOfferedTheUpdate() throws Exception {
        // the phone runs 1.1.0; the stand-in publishes 1.2.0 (not forced)
        Application app = RuntimeEnvironment.getApplication();
        // Only the installed version name the package manager reports is changed; the splash
        // screen compares it with the server's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        Activity splash = start(SplashActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1.2.0".equals(PreferenceHelper.get("VERSION_NO"));
            }
        });
        Activity guide = next(splash);
        click(guide, R.id.tv_start);
        Activity main = next(guide);

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog);
        assertEquals(PreferenceHelper.get("VERSION_DESCRIPTION"), text(update, R.id.tv_des));
        update.findViewById(R.id.iv_update).performClick();
        // The update button opens the market page but leaves the dialog up.
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.pingan.bbdrive", market.getDataString());
        assertTrue(update.isShowing());
        update.findViewById(R.id.iv_cancel).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void aForcedUpdateReturnsOnEveryStartAndAnOptionalOneOncePerScreen() throws Exception {
        // as SplashActivity stores the server's reply
        PreferenceHelper.put("VERSION_NO", "1.10");
        PreferenceHelper.put("VERSION_FORCE", "1");
        ActivityController<MainActivity> forced = Robolectric.buildActivity(MainActivity.class).setup();
        UpdateDialog first = (UpdateDialog) ShadowDialog.getLatestDialog();
        // A forced update hides cancel, ignores back, and after the screen is stopped and
        // restarted a new dialog instance is shown.
        assertEquals(View.GONE, first.findViewById(R.id.iv_cancel).getVisibility());
        first.onBackPressed();
        assertTrue(first.isShowing());
        forced.pause().stop().restart().start().resume();
        assertTrue(ShadowDialog.getLatestDialog() != first);
        forced.destroy();

        PreferenceHelper.put("VERSION_FORCE", "0");
        ActivityController<MainActivity> optional = Robolectric.buildActivity(MainActivity.class).setup();
        UpdateDialog once = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, once.findViewById(R.id.iv_cancel).getVisibility());
        optional.pause().stop().restart().start().resume();
        // An optional update is not shown again when the same screen restarts.
        assertTrue(ShadowDialog.getLatestDialog() == once);

        PreferenceHelper.put("VERSION_NO", "1.2");
        Robolectric.buildActivity(MainActivity.class).setup();
        // With VERSION_NO set to 1.2, a new main screen shows no dialog either.
        assertTrue(ShadowDialog.getLatestDialog() == once);
    }

    @Test
    public void versionsCompareNumberBySegment() {
        // Segments compare as numbers, so 10 beats 9; a missing segment counts as zero, so 1.2.0
        // equals 1.2, and a null version compares equal.
        assertEquals(1, MainActivity.compareVersion("1.10", "1.9"));
        assertEquals(-1, MainActivity.compareVersion("1.2.0", "1.3"));
        assertEquals(0, MainActivity.compareVersion("1.2.0", "1.2"));
        assertEquals(1, MainActivity.compareVersion("1.2.1", "1.2"));
        assertEquals(-1, MainActivity.compareVersion("1.2", "1.2.0.1"));
        assertEquals(0, MainActivity.compareVersion(null, "1.2.0"));
    }

    /** The same phone logs in on another device, straight against the server. */
    static void loginElsewhere(String phone) throws Exception {
        // The code is requested straight over HTTP, without the app, and read back from the server
        // log after the mark.
        long mark = serverLogMark();
        get("app/regist/getDynamicCode?mobilePhone=" + phone);
        String m = "{\"mobilePhone\":" + phone + ",\"validateCode\":\"" + smsCode(phone, mark)
                + "\",\"registCity\":\"深圳\",\"phoneOsType\":\"android\",\"terminalType\":\"AJS_mobile\",\"timer\":\"1\"}";
        // The login JSON is Des3-encrypted with the login key and URL-encoded into the m
        // parameter; a reply containing "00" means the server opened a new session for the phone,
        // which leaves the session this device stored out of date.
        assertTrue(get("app/regist/registerAndLogin?m=" + URLEncoder.encode(Des3.encode(m, HttpConfig.LOGIN_KEY), "UTF-8"))
                .contains("\"00\""));
    }

    private static ReEntryDialog reEntryDialog() throws Exception {
        return await(new Callable<ReEntryDialog>() {
            @Override
            public ReEntryDialog call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Returns only when the newest dialog is a re-login dialog that is still showing,
                // so await keeps waiting until one appears.
                return latest instanceof ReEntryDialog && latest.isShowing() ? (ReEntryDialog) latest : null;
            }
        });
    }

    private static String get(String path) throws Exception {
        // A plain GET with none of the app's headers.
        try (InputStream in = new URL(HttpConfig.URL_BASE + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }


    private static void idle(int seconds) {
        // Only the looper clock moves on: timers due in that span run, without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Callable<Boolean> textIs(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, R.id.tv_captcha_get));
            }
        };
    }

    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        };
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
