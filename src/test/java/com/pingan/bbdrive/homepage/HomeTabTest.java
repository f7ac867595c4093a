/*
 * Robolectric tests of the home tab in MainActivity: the dashboard after a drive, the violation
 * card for a saved car, the shortcuts and banner pages, the H5 screens and their links, and
 * screens started directly. home finds the tab's fragment view, and awaitText waits for a label to
 * read a given text. opened taps ten targets in a fixed order and collects what each one starts.
 * car saves the user's car through the HTTP service, and check taps the violation card. link reads
 * a link out of the HTML page a WebView loaded, and tap hands that link to the screen's
 * WebViewClient.
 */
package com.pingan.bbdrive.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bbdrive.InviteFriendDialog;
import com.pingan.bbdrive.LoginActivity;
import com.pingan.bbdrive.MainActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.UserCarInfoResponse;
import com.pingan.bbdrive.message.MsgListActivity;
import com.pingan.bbdrive.trip.DriveTestBase;
import com.pingan.bbdrive.userprofile.CouponActivity;
import com.pingan.bbdrive.userprofile.InvateFriendActivity;
import com.pingan.bbdrive.userprofile.NoViolationActivity;
import com.pingan.bbdrive.userprofile.PingAnCoinsDetailActivity;
import com.pingan.bbdrive.userprofile.TrafficViolationActivity;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.view.ScoreCircleView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home tab: the dashboard, the violation card, the shortcuts, the H5 screens and the screens nothing starts. */
public class HomeTabTest extends DriveTestBase {

    /** The home tab of a main screen started now, as the user comes back to it. */
    private static View home(MainActivity main) {
        // Returns the first HomePageMainFragment's view, whether or not it is resumed, and null if
        // there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageMainFragment) {
                return f.getView();
            }
        }
        return null;
    }


    private static String awaitText(final View root, final int id, final String text) throws Exception {
        return await(new Callable<String>() {
            @Override
            public String call() {
                // Null until the view shows the text, then the text itself; awaitText's result is
                // that text.
                return text.equals(text(root, id)) ? text : null;
            }
        });
    }

    /** The screens the home tab's shortcuts and banner pages open, in their order. */
    private static List<String> opened(MainActivity main, View home) {
        List<String> screens = new java.util.ArrayList<>();
        // Eight shortcuts are tapped in this order, followed by two banner pages, for ten entries
        // in all.
        for (int id : new int[]{R.id.ll_my_point, R.id.ll_join_good_driver, R.id.iv_is_has_msg, R.id.rl_iv_have_gift,
                R.id.iv_invate, R.id.ll_order_buy_insurance, R.id.rl_trip, R.id.tv_add_car}) {
            home.findViewById(id).performClick();
            // Each tap must start exactly one screen. A tap that starts nothing would leave the
            // queue empty, and getComponent would then throw.
            screens.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The banner's first child holds its pages, and the first two are tapped.
        ViewGroup pages = (ViewGroup) ((ViewGroup) ((Banner) home.findViewById(R.id.banner)).getChildAt(0));
        for (int i = 0; i < 2; i++) {
            pages.getChildAt(i).performClick();
            screens.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        return screens;
    }

    @Test
    public void dashboardShowsTheLastTripTheEarningsAndTheBellAndItsShortcutsOpenTheirScreens() throws Exception {
        login("13900080101");
        // A drive is recorded for this user before the main screen is built, so the dashboard has
        // a last trip to show.
        drive(22.5431, 114.0579);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home(main);
        awaitText(home, R.id.tv_mile_value, "0.39公里");
        assertEquals(Arrays.asList("00:00:39", "0.03", "12.50"), Arrays.asList(text(home, R.id.tv_driver_time),
                text(home, R.id.tv_today_income), text(home, R.id.tv_score_value)));
        final ScoreCircleView score = home.findViewById(R.id.cv_dish);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The score dial counts up to its value, so the test waits until mNum reaches 81.
                return score.mNum == 81;
            }
        });
        // The bell shows its had-messages icon.
        assertEquals(R.mipmap.ic_bell_had, shadowOf(((ImageView) home.findViewById(R.id.iv_is_has_msg)).getDrawable()).getCreatedFromResId());
        // The user has no car, so the add-car prompt is shown and the violation card is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_add_car).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_check_car).getVisibility());

        // The bell opens the message list. The gift and invite shortcuts both open the invite
        // screen, and the two banner pages open the good-driver and insurance-order screens.
        assertEquals(Arrays.asList(PingAnCoinsDetailActivity.class.getName(), AddGoodDriverActivity.class.getName(),
                MsgListActivity.class.getName(), InvateFriendActivity.class.getName(), InvateFriendActivity.class.getName(),
                OrderInsuranceActivity.class.getName(), LastTripActivity.class.getName(),
                com.pingan.bbdrive.userprofile.AddCarActivity.class.getName(), AddGoodDriverActivity.class.getName(),
                OrderInsuranceActivity.class.getName()), opened(main, home));
    }

    @Test
    public void loggedOutEveryShortcutAsksForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> screens = opened(main, home(main));
        // Every one of the ten taps opens LoginActivity. The set holds that single name, and the
        // size shows that none of the taps was skipped.
        assertEquals(new HashSet<>(Arrays.asList(LoginActivity.class.getName())), new HashSet<>(screens));
        assertEquals(10, screens.size());
    }

    /** The user's car as the profile's add-car screen saves it (insertCarInfo), replacing the one there. */
    private static void car(String carno, String frameno, String engineno) throws Exception {
        DriverService cars = RetrofitHelper.createReq(DriverService.class);
        String appsId = PreferenceHelper.get("APPID");
        // The user's current cars are read first, so a saved car can be replaced.
        List<UserCarInfoResponse.CarBean> had = cars.getUserCarInfo(appsId).execute().body().userNewCarInfo;
        // The first car's id is passed to insertCarInfo so that car is replaced. The id is null
        // when the user has no car yet.
        String id = had == null || had.isEmpty() ? null : had.get(0).carid;
        // "00" is the result code expected for a successful save.
        assertEquals("00", cars.insertCarInfo(appsId, carno, frameno, engineno, id, "").execute().body().getResultCode());
    }

    /** What the violation card opens, once it does. */
    private static Intent check(final MainActivity main, View home) throws Exception {
        home.findViewById(R.id.rl_check_car).performClick();
        // The card opens its screen only after its data is ready, so the test waits until a
        // started intent shows up.
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(main).getNextStartedActivity();
            }
        });
    }

    @Test
    public void violationCardCountsTheCarsViolationsAndOpensThem() throws Exception {
        login("13900080201");
        car("粤B12345", "123456", "123456");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home(main);
        // The card shows the saved plate with two violations, a 300 fine and 9 points.
        awaitText(home, R.id.tv_illegal_times, "次数 2");
        assertEquals(Arrays.asList("粤B12345", "罚金 300", "扣分 9"), Arrays.asList(text(home, R.id.tv_carno),
                text(home, R.id.tv_penalty), text(home, R.id.tv_deduct_points)));
        // With a car saved, the add-car prompt is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tv_add_car).getVisibility());

        Intent details = check(main, home);
        assertEquals(TrafficViolationActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is told which plate to show through the BUNDLE_KEY_CAR_NO extra.
        assertEquals("粤B12345", details.getStringExtra("BUNDLE_KEY_CAR_NO"));
    }

    @Test
    public void eachCitysRuleDecidesWhatTheViolationCardQueriesAndOpens() throws Exception {
        login("13900080202");
        // A frame number of only three digits is rejected by the query, so the card shows the
        // wrong-data message.
        car("粤B12345", "123", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home(main);
        awaitText(home, R.id.tv_empty, "您车辆信息录入有误，请重新核对！");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_illegal_times).getVisibility());
        Intent wrong = check(main, home);
        assertEquals(NoViolationActivity.class.getName(), wrong.getComponent().getClassName());
        // Type "1" tells NoViolationActivity that the car's data was wrong. Type "2" below is used
        // when the city has no query.
        assertEquals("1", wrong.getStringExtra("type"));

        // neither number in effect: the query tells that the city has none
        car("川A12345", "", "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = home(main);
        awaitText(home, R.id.tv_empty, "查询城市暂未开通");
        Intent closed = check(main, home);
        assertEquals(NoViolationActivity.class.getName(), closed.getComponent().getClassName());
        assertEquals("2", closed.getStringExtra("type"));

        // only the engine number in effect, and right
        car("京N12345", "", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = home(main);
        awaitText(home, R.id.tv_empty, "没有违章或交管局未录入");
        // A right engine number alone is enough for the third plate, so the card opens the
        // violation details.
        assertEquals(TrafficViolationActivity.class.getName(), check(main, home).getComponent().getClassName());
    }

    /** The link of the screen's page (as the stand-in serves the URL its WebView loaded) with that text. */
    private static String link(Activity screen, String text) throws Exception {
        // Every H5 screen here uses the same WebView id.
        final ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.wb_compute_insurance));
        // The test waits until the WebView has loaded something, then uses that URL.
        String url = await(new Callable<String>() {
            @Override
            public String call() {
                return web.getLastLoadedUrl();
            }
        });
        try (InputStream in = new URL(url).openStream()) {
            // The HTML is fetched from the loaded URL and read whole, since the \A delimiter makes
            // Scanner return everything. text is put into the pattern as given, and the first
            // group is the href.
            Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertTrue(url + " has no link " + text, m.find());
            // The href is taken as written in HTML, so &amp; is turned back into &.
            return m.group(1).replace("&amp;", "&");
        }
    }

    /** A tap on the link: what the screen's WebViewClient makes of it (true: the screen handled it). */
    private static boolean tap(Activity screen, String link) {
        WebView web = screen.findViewById(R.id.wb_compute_insurance);
        // shouldOverrideUrlLoading is called directly, the way a WebView would call it on a tap.
        // True means the screen handled the link itself instead of loading it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    private static String next(Activity screen, String link) {
        // The screen must handle the link, and the activity it started is returned.
        assertTrue(tap(screen, link));
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void h5ScreensLoadTheirPagesAndActOnTheirLinks() throws Exception {
        login("13900081001");

        Activity join = start(AddGoodDriverActivity.class);
        assertTrue(tap(join, link(join, "邀请好友")));
        // The share dialog's mShareUrl field must point at the join share page.
        assertTrue(shared(dialog(InviteFriendDialog.class), "mShareUrl").contains("share_page/share_join/share_join.html"));
        ShadowDialog.getLatestDialog().dismiss();
        tap(join, link(join, "返回"));
        // The back link finishes the screen.
        assertTrue(join.isFinishing());

        Activity compute = start(ComputeInsuranceActivity.class);
        assertTrue(shadowOf((WebView) compute.findViewById(R.id.wb_compute_insurance)).getLastLoadedUrl()
                .endsWith("dist/calculation.html?appsId=" + PreferenceHelper.get("APPID")));
        pause();
        assertTrue(tap(compute, link(compute, "分享")));
        // The share link on the calculation screen fills the dialog's mShareDetail with the
        // good-driver description.
        assertEquals(getString(R.string.share_good_driver_des), shared(dialog(InviteFriendDialog.class), "mShareDetail"));

        Activity order = start(OrderInsuranceActivity.class);
        // Both links on the order screen are handled and open native screens.
        assertEquals(CouponActivity.class.getName(), next(order, link(order, "查看奖励券")));
        assertEquals(BuyInsuranceActivity.class.getName(), next(order, link(order, "立即投保")));
        // an ordinary page whose address holds "back" opens; the page's back link closes
        String back = link(order, "返回"), cashback = HttpConfig.URL_H5_BASE + "dist/cashback.html";
        assertTrue(tap(order, cashback));
        assertFalse(order.isFinishing());
        // The cashback page is loaded into the same WebView instead of closing the screen.
        assertEquals(cashback, shadowOf((WebView) order.findViewById(R.id.wb_compute_insurance)).getLastLoadedUrl());
        tap(order, back);
        assertTrue(order.isFinishing());

        Activity buy = start(BuyInsuranceActivity.class);
        // On the buy screen the insure link and the cashback page are not handled, so the WebView
        // loads them itself.
        assertFalse(tap(buy, link(buy, "投保")));
        assertFalse(tap(buy, cashback));
        assertTrue(tap(buy, link(buy, "客服电话")));
        Intent dial = shadowOf(buy).getNextStartedActivity();
        // The phone link opens the dialer with the number already filled in.
        assertEquals(Arrays.asList(Intent.ACTION_DIAL, "tel:95511"), Arrays.asList(dial.getAction(), dial.getDataString()));
        tap(buy, link(buy, "返回"));
        assertTrue(buy.isFinishing());
    }

    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void screensNothingElseStartsOpenAndTheRepairFormTakesItsSteps() throws Exception {
        assertEquals("驾驶评分说明", text(start(KonwScoreActivity.class), R.id.tv_header_title));
        AddCarActivity addCar = start(AddCarActivity.class);
        click(addCar, R.id.iv_tips);
        dialog(AddCarTipsDialog.class).dismiss();

        PublishRepairParityActivity form = start(PublishRepairParityActivity.class);
        click(form, R.id.iv_my_position);
        assertEquals(ChooseMyLocationActivity.class, next(form).getClass());
        click(form, R.id.iv_require_type);
        // The requirement-type screen is started for a result, and its intent is kept so the
        // answer can be sent back to the form.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity types = Robolectric.buildActivity(RequirementTypeActivity.class, pick).setup().get();
        ViewGroup list = types.findViewById(R.id.ll_types);
        // The third type is picked, which finishes the picker with its result.
        list.getChildAt(2).performClick();
        assertTrue(types.isFinishing());
        // The picker's result code and intent are handed back to the form, as the system would
        // deliver them.
        shadowOf(form).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        // The form shows the text of the type that was picked.
        assertEquals(((TextView) list.getChildAt(2)).getText().toString(), text(form, R.id.tv_require_type));
        assertEquals("设置成功", toast());
        click(form, R.id.iv_add_car);
        assertEquals(AddCarActivity.class, next(form).getClass());
        click(form, R.id.btn_publish);
        assertEquals(PublishedStateActivity.class, next(form).getClass());

        form.onBackPressed();
        // Pressing back on the edited form asks for confirmation in an OpenLocationDialog instead
        // of closing.
        OpenLocationDialog leave = dialog(OpenLocationDialog.class);
        assertEquals(getString(R.string.edit_out_hint), ((TextView) leave.findViewById(R.id.tv_context)).getText().toString());
        leave.findViewById(R.id.tv_confirm).performClick();
        // Confirming leaves the form.
        assertTrue(form.isFinishing());
    }
}
