/*
 * Walks the help, tutorial, feedback, invite, settings and other profile screens, mostly checking
 * which intent a tap starts. System screens and links are checked through the recorded intent's
 * action, data or component, and no screen is built for them. In-app screens opened with next()
 * are built so the walk can go on. Server-side effects are read from the server log after a mark,
 * and preference values are read straight from PreferenceHelper.
 */
package com.pingan.bbdrive.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.pingan.bbdrive.LoginActivity;
import com.pingan.bbdrive.MainActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.BuyInsuranceActivity;
import com.pingan.bbdrive.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class GuideAndSettingsTest extends ProfileTestBase {

    /** The intent of the screen the given one opened last. */
    private static Intent opened(Activity from) {
        // The started intent is only recorded, so its component or action is what the tests
        // compare.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void helpAnswersQuestionsAndItsTutorialOpensTheSettingsThatKeepTripsRecording() throws Exception {
        Activity help = start(HelpActivity.class);
        // A question row toggles its answer: the first tap shows it and the second hides it again.
        click(help, R.id.ll_question_2);
        assertEquals(View.VISIBLE, help.findViewById(R.id.tv_answer_2).getVisibility());
        click(help, R.id.ll_question_2);
        assertEquals(View.GONE, help.findViewById(R.id.tv_answer_2).getVisibility());
        click(help, R.id.tv_feedback);
        assertEquals(FeedbackActivity.class.getName(), opened(help).getComponent().getClassName());

        click(help, R.id.ll_question_1);
        Activity tutorial = next(help);
        assertEquals(UsingTutorialsActivity.class, tutorial.getClass());
        click(tutorial, R.id.tv_set_protected_app);
        assertEquals(Settings.ACTION_SETTINGS, opened(tutorial).getAction());
        click(tutorial, R.id.tv_check_power);
        assertEquals(Settings.ACTION_SETTINGS, opened(tutorial).getAction());
        click(tutorial, R.id.tv_set_open_start);
        Intent details = opened(tutorial);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The app-details settings screen gets the app's own package as its data.
        assertEquals("package:com.pingan.bbdrive", details.getDataString());
        click(tutorial, R.id.tv_opten_location_service);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened(tutorial).getAction());
    }

    @Test
    public void feedbackOfTenCharactersOrMoreIsUploadedShorterIsRefused() throws Exception {
        login("13900090501");
        Activity feedback = start(FeedbackActivity.class);
        // The greeting ends with the last four digits of the phone number logged in: "13900090501"
        // gives "0501".
        assertEquals("您好，车主0501", text(feedback, R.id.tv_name));
        click(feedback, R.id.tv_submit);
        assertEquals("请输入您的意见", toast());
        // Nine characters with the spaces and five without, so under ten either way.
        type(feedback, R.id.et_user_idels, "  行程没记录  ");
        click(feedback, R.id.tv_submit);
        assertEquals("意见不能少于10个字", toast());

        long mark = serverLogMark();
        // Sixteen characters, enough to pass the ten-character minimum.
        type(feedback, R.id.et_user_idels, "昨天的行程没有被记录下来，请看看");
        click(feedback, R.id.tv_submit);
        // The logged line ends with ": " followed by the text exactly as typed.
        assertTrue(served("feedback of ", mark).endsWith(": 昨天的行程没有被记录下来，请看看"));
        awaitToast("上传成功");
        assertTrue(feedback.isFinishing());
    }


    @Test
    public void friendsAreInvitedThroughAWeChatChatOrMoments() throws Exception {
        login("13900090601");
        Activity invite = start(InvateFriendActivity.class);
        click(invite, R.id.tv_rules);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_rules_des).getVisibility());

        // no WeChat on the phone: the SDK gets each invitation and turns it down
        click(invite, R.id.tv_wechat_invate);
        // Each tap adds one refusal, so the count goes to 1 and then to 2.
        assertEquals(1, turnedDown());
        click(invite, R.id.tv_frd_cycle_invate);
        assertEquals(2, turnedDown());

        // The values are stored just before getUrl, so the link reads them when it is built. Each
        // holds an "&" that would split the query unless encoded, and getQueryParameter must give
        // both back unchanged.
        PreferenceHelper.put("NICKNAME", "Tom & Jerry");
        PreferenceHelper.put("ALBUM_URL", "http://img-cdn.example/a.jpg?w=150&h=150");
        Uri link = Uri.parse(((InvateFriendActivity) invite).getUrl());
        assertEquals("Tom & Jerry", link.getQueryParameter("nicknames"));
        assertEquals("http://img-cdn.example/a.jpg?w=150&h=150", link.getQueryParameter("albumurl"));
    }

    @Test
    public void settingsDialClearTheCacheRateTheAppAndLogOut() throws Exception {
        login("13900090701");
        // 2048 bytes in the cache directory show as 2048 / 1024 = "2.00KB".
        try (FileOutputStream cached = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html"))) {
            cached.write(new byte[2048]);
        }
        Activity settings = start(SettingActivity.class);
        assertEquals("2.00KB", text(settings, R.id.tv_cache_size));
        click(settings, R.id.rl_clear_cache);
        clickInDialog(R.id.tv_confirm);
        assertEquals("清理成功", toast());
        // An empty cache reads "0K", not "0.00KB".
        assertEquals("0K", text(settings, R.id.tv_cache_size));

        click(settings, R.id.rl_cooperation);
        Intent dial = opened(settings);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:95511"), dial.getData());
        click(settings, R.id.ll_give_me_five);
        Intent market = opened(settings);
        assertEquals("market://details?id=com.pingan.bbdrive", market.getDataString());
        click(settings, R.id.ll_feedback_us);
        assertEquals(FeedbackActivity.class.getName(), opened(settings).getComponent().getClassName());

        click(settings, R.id.tv_logout);
        clickInDialog(R.id.tv_confirm);
        // Logging out leaves APPID as an empty string.
        assertEquals("", PreferenceHelper.get("APPID"));
        assertTrue(settings.isFinishing());
        Activity main = next(settings);
        assertEquals(MainActivity.class, main.getClass());
        click(main, R.id.rb_user_profile);
        // After logout the profile tab sends the user to the login screen instead.
        assertEquals(LoginActivity.class.getName(), opened(main).getComponent().getClassName());
    }

    @Test
    public void screensNothingStartsYetOpenAndDoWhatTheirCodeDoes() throws Exception {
        login("13900090801");
        // The gender comes in as the int 2, which selects the female icon; the result later goes
        // back as a string under the same key.
        Intent female = new Intent(RuntimeEnvironment.getApplication(), SetGenderActivity.class).putExtra(SetGenderActivity.BUNDLE_KEY_GENDER, 2);
        Activity gender = Robolectric.buildActivity(SetGenderActivity.class, female).setup().get();
        assertEquals(View.VISIBLE, gender.findViewById(R.id.iv_female_selected).getVisibility());
        click(gender, R.id.ll_male);
        long mark = serverLogMark();
        click(gender, R.id.tv_header_save);
        // Choosing male sends sex=1.
        assertTrue(served("newSaveUserExtendInfo", mark).contains("sex=1&"));
        await(gender::isFinishing);
        assertEquals("男", shadowOf(gender).getResultIntent().getStringExtra(SetGenderActivity.BUNDLE_KEY_GENDER));

        final Activity points = start(MyRedPacketActivity.class);
        // The point balance is loaded after the screen starts, so it is awaited.
        await(() -> "12.5".equals(text(points, R.id.tv_my_point)));
        assertEquals("兑换洗车券", rowText(points, R.id.rv_red_packet_record, 0, R.id.tv_point_hint));
        click(points, R.id.iv_header_right);
        assertEquals(PointRuleActivity.class, next(points).getClass());
        click(points, R.id.tv_gift2);
        assertEquals(GiftDetailActivity.class, next(points).getClass());
        click(points, R.id.ll_my_gift);
        Activity gifts = next(points);
        click(gifts, R.id.rl_my_location);
        assertEquals(MyLocationActivity.class, next(gifts).getClass());

        Activity collection = start(MyCollectionActivity.class);
        // Row 9 is the tenth row, scrolled into view first; its garage detail lists ten
        // evaluations.
        tapRow(collection, R.id.rv_my_collection, 9);
        Activity garage = next(collection);
        assertEquals(GarageDetailActivity.class, garage.getClass());
        assertEquals(10, rows(garage, R.id.rv_evaluates));
        assertEquals(1, rows(start(MyParityActivity.class), R.id.rv_my_parity));
        assertEquals("邀请好友", text(start(PairtyDetailActivity.class), R.id.tv_header_title));
        Activity coins = start(PingAnCoinsInstructionActivity.class);
        click(coins, R.id.tv_compute_price);
        // The price button starts the buy-insurance screen, checked only by the class name in the
        // intent.
        assertEquals(BuyInsuranceActivity.class.getName(), opened(coins).getComponent().getClassName());
        Activity xiaomi = start(XiaomiUsingTutorialsActivity.class);
        click(xiaomi, R.id.tv_opten_location_service);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened(xiaomi).getAction());
    }
}
