package com.pingan.bbdrive.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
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
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void helpAnswersQuestionsAndItsTutorialOpensTheSettingsThatKeepTripsRecording() throws Exception {
        Activity help = start(HelpActivity.class);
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
        assertEquals("package:com.pingan.bbdrive", details.getDataString());
        click(tutorial, R.id.tv_opten_location_service);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened(tutorial).getAction());
    }

    @Test
    public void feedbackOfTenCharactersOrMoreIsUploadedShorterIsRefused() throws Exception {
        login("13900090501");
        Activity feedback = start(FeedbackActivity.class);
        assertEquals("您好，车主0501", text(feedback, R.id.tv_name));
        click(feedback, R.id.tv_submit);
        assertEquals("请输入您的意见", toast());
        type(feedback, R.id.et_user_idels, "  行程没记录  ");
        click(feedback, R.id.tv_submit);
        assertEquals("意见不能少于10个字", toast());

        long mark = serverLogMark();
        type(feedback, R.id.et_user_idels, "昨天的行程没有被记录下来，请看看");
        click(feedback, R.id.tv_submit);
        assertTrue(served("feedback of ", mark).endsWith(": 昨天的行程没有被记录下来，请看看"));
        awaitToast("上传成功");
        assertTrue(feedback.isFinishing());
    }

    /** WeChat on the phone, signed as the WeChat SDK expects it to be. */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499")};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void friendsAreInvitedThroughAWeChatChatOrMoments() throws Exception {
        installWeChat();
        login("13900090601");
        Activity invite = start(InvateFriendActivity.class);
        click(invite, R.id.tv_rules);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_rules_des).getVisibility());

        click(invite, R.id.tv_wechat_invate);
        Intent chat = opened(invite);
        assertEquals("com.tencent.mm", chat.getComponent().getPackageName());
        assertEquals(0, chat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(chat.getStringExtra("_wxwebpageobject_webpageUrl").matches(
                ".*/share_page/share_join/share_join.html\\?appsId=\\d+&nicknames=车主0601&albumurl="));
        assertEquals("送你一份行车好礼", chat.getStringExtra("_wxobject_title"));
        click(invite, R.id.tv_frd_cycle_invate);
        assertEquals(1, opened(invite).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void settingsDialClearTheCacheRateTheAppAndLogOut() throws Exception {
        login("13900090701");
        try (FileOutputStream cached = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html"))) {
            cached.write(new byte[2048]);
        }
        Activity settings = start(SettingActivity.class);
        assertEquals("2.00KB", text(settings, R.id.tv_cache_size));
        click(settings, R.id.rl_clear_cache);
        clickInDialog(R.id.tv_confirm);
        assertEquals("清理成功", toast());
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
        assertEquals("", PreferenceHelper.get("APPID"));
        assertTrue(settings.isFinishing());
        Activity main = next(settings);
        assertEquals(MainActivity.class, main.getClass());
        click(main, R.id.rb_user_profile);
        assertEquals(LoginActivity.class.getName(), opened(main).getComponent().getClassName());
    }

    @Test
    public void screensNothingStartsYetOpenAndDoWhatTheirCodeDoes() throws Exception {
        login("13900090801");
        Intent female = new Intent(RuntimeEnvironment.getApplication(), SetGenderActivity.class).putExtra(SetGenderActivity.BUNDLE_KEY_GENDER, 2);
        Activity gender = Robolectric.buildActivity(SetGenderActivity.class, female).setup().get();
        assertEquals(View.VISIBLE, gender.findViewById(R.id.iv_female_selected).getVisibility());
        click(gender, R.id.ll_male);
        long mark = serverLogMark();
        click(gender, R.id.tv_header_save);
        assertTrue(served("newSaveUserExtendInfo", mark).contains("sex=1&"));
        await(gender::isFinishing);
        assertEquals("男", shadowOf(gender).getResultIntent().getStringExtra(SetGenderActivity.BUNDLE_KEY_GENDER));

        final Activity points = start(MyRedPacketActivity.class);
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
        tapRow(collection, R.id.rv_my_collection, 9);
        Activity garage = next(collection);
        assertEquals(GarageDetailActivity.class, garage.getClass());
        assertEquals(10, rows(garage, R.id.rv_evaluates));
        assertEquals(1, rows(start(MyParityActivity.class), R.id.rv_my_parity));
        assertEquals("邀请好友", text(start(PairtyDetailActivity.class), R.id.tv_header_title));
        Activity coins = start(PingAnCoinsInstructionActivity.class);
        click(coins, R.id.tv_compute_price);
        assertEquals(BuyInsuranceActivity.class.getName(), opened(coins).getComponent().getClassName());
        Activity xiaomi = start(XiaomiUsingTutorialsActivity.class);
        click(xiaomi, R.id.tv_opten_location_service);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened(xiaomi).getAction());
    }
}
