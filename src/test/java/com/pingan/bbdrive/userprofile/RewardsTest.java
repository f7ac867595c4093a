/*
 * Drives the bonus, coupon, safety-coin, experience, grade, award-poster and insurance-order
 * screens under Robolectric, each test logging in with its own phone number and checking the
 * screen's figures, rows, clicks and the requests logged since a mark. Setting the stub.fail
 * system property to a request path makes that request fail; it is cleared again before the next
 * request meant to succeed. The two private helpers pull a list for more and check that a page
 * whose load failed is asked for again. Lists are pulled with true to refresh from page 1 and
 * false to load the next page, as the page numbers in the logged queries show.
 */
package com.pingan.bbdrive.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.BuyInsuranceActivity;

import org.junit.Test;

import java.io.File;

public class RewardsTest extends ProfileTestBase {

    @Test
    public void aDueInstalmentOfABonusIsClaimedAndItsCodeShown() throws Exception {
        login("13900090301");
        final Activity bonus = start(BonusActivity.class);
        // The bonus screen counts as loaded once its header reads 50.00; the first bonus row then
        // shows +90.00 earned in all and 60.00 still to come.
        await(() -> "50.00".equals(text(bonus, R.id.tv_my_point)));
        assertEquals("+90.00", rowText(bonus, R.id.rv_bonus, 0, R.id.tv_total_reward));
        assertEquals("60.00", rowText(bonus, R.id.rv_bonus, 0, R.id.tv_wait_reward));
        click(bonus, R.id.tv_bonus_instruction);
        // Only the intent the shadow recorded is checked, so the instruction screen is named here
        // but never run.
        assertEquals(BonusInstructionActivity2.class.getName(), shadowOf(bonus).getNextStartedActivity().getComponent().getClassName());

        // Row 0's instalment is already taken, row 1's can be claimed and row 2's is still
        // waiting, as the button texts below require.
        tapRow(bonus, R.id.rv_bonus, 0);
        Activity receive = next(bonus);
        assertEquals("第二期领取金额", rowText(receive, R.id.rv_receive_bonus, 1, R.id.tv_collection_cycle));
        assertEquals("已领取", rowText(receive, R.id.rv_receive_bonus, 0, R.id.tv_receive_btn));
        assertEquals("可领取", rowText(receive, R.id.rv_receive_bonus, 1, R.id.tv_receive_btn));
        assertEquals("待领取", rowText(receive, R.id.rv_receive_bonus, 2, R.id.tv_receive_btn));
        // the server errs: no code, nothing opens
        System.setProperty("stub.fail", "getRewardBySeqNo");
        // The mark comes before the tap so served finds this tap's getRewardBySeqNo call; with the
        // failure set, the claim reaches the server but no code screen follows.
        long mark = serverLogMark();
        rowView(receive, R.id.rv_receive_bonus, 1, R.id.tv_receive_btn).performClick();
        served("getRewardBySeqNo", mark);
        System.clearProperty("stub.fail");
        // Tapping the waiting row 2 before the good claim on row 1 checks that the screen opened
        // next is still the code page for RD1000002.
        rowView(receive, R.id.rv_receive_bonus, 2, R.id.tv_receive_btn).performClick();
        rowView(receive, R.id.rv_receive_bonus, 1, R.id.tv_receive_btn).performClick();
        Activity code = next(receive);
        WebView page = (WebView) code.findViewById(R.id.wb_compute_insurance);
        // The code page loads the red-paper page with the claimed code as active_num and a numeric
        // appsId.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches(
                ".*/get_redpaper/get_redpaper.html\\?active_num=RD1000002&appsId=\\d+"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "copy_text://RD1000002");
        assertEquals("复制成功", toast());
        assertEquals("RD1000002", ((ClipboardManager) code.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void couponsAreListedByTabAndPage() throws Exception {
        login("13900090302");
        final Activity coupons = start(CouponActivity.class);
        await(() -> rows(coupons, R.id.rv_coupon) == 10);
        // A load-more pull that fails must not count as a loaded page: once it settles, the next
        // pull still asks pageNum=2 of type 1, and its 2 rows make 12.
        System.setProperty("stub.fail", "cardCouponInfoList");
        pull(coupons, R.id.mrl_coupons, false);
        settled((ViewGroup) coupons.findViewById(R.id.mrl_coupons));
        System.clearProperty("stub.fail");
        long mark = serverLogMark();
        pull(coupons, R.id.mrl_coupons, false);
        assertTrue(served("cardCouponInfoList", mark).contains("pageNum=2&pageSize=10&type=1&"));
        await(() -> rows(coupons, R.id.rv_coupon) == 12);

        // Switching tab reloads the list: the not-used tab has 2 coupons with no status stamp, the
        // deprecated tab 1 parking coupon with the stamp shown.
        click(coupons, R.id.tv_not_used_coupon);
        await(() -> rows(coupons, R.id.rv_coupon) == 2);
        assertEquals(View.INVISIBLE, rowView(coupons, R.id.rv_coupon, 0, R.id.iv_coupon_status).getVisibility());
        click(coupons, R.id.tv_deprecate_coupon);
        await(() -> rows(coupons, R.id.rv_coupon) == 1);
        assertEquals("停车券", rowText(coupons, R.id.rv_coupon, 0, R.id.tv_coupon_name));
        assertEquals(View.VISIBLE, rowView(coupons, R.id.rv_coupon, 0, R.id.iv_coupon_status).getVisibility());
        // A refresh on the deprecated tab starts again at page 1 and sends that tab's type=4, so
        // the chosen tab decides the type in the query.
        mark = serverLogMark();
        pull(coupons, R.id.mrl_coupons, true);
        assertTrue(served("cardCouponInfoList", mark).contains("pageNum=1&pageSize=10&type=4&"));
    }

    @Test
    public void safetyCoinsShowTheTotalAndEachGainOrSpending() throws Exception {
        login("13900090303");
        final Activity coins = start(PingAnCoinsDetailActivity.class);
        // The total of 12.50 marks the list as loaded; spendings carry a minus, gains a plus.
        await(() -> "12.50".equals(text(coins, R.id.tv_my_point)));
        assertEquals("-3.00", rowText(coins, R.id.rv_red_packet_record, 0, R.id.tv_point));
        assertEquals("+5.50", rowText(coins, R.id.rv_red_packet_record, 1, R.id.tv_point));
        assertEquals("注册奖励", rowText(coins, R.id.rv_red_packet_record, 2, R.id.tv_point_hint));
        // A failed refresh is followed by one that still asks page 1 with page size 10, and the
        // list ends with its 3 rows.
        System.setProperty("stub.fail", "redPacktetInfoList");
        pull(coins, R.id.mrl_red_packet, true);
        settled((ViewGroup) coins.findViewById(R.id.mrl_red_packet));
        System.clearProperty("stub.fail");
        long mark = serverLogMark();
        pull(coins, R.id.mrl_red_packet, true);
        assertTrue(served("redPacktetInfoList", mark).contains("pageNum=1&pageSize=10&"));
        await(() -> rows(coins, R.id.rv_red_packet_record) == 3);

        click(coins, R.id.tv_coins_instruction);
        assertEquals(CoinsInstructionActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
        click(coins, R.id.tv_buy_insure);
        assertEquals(BuyInsuranceActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pulls the list of the screen up for more; returns what the server was asked once the answer is in. */
    private static String more(Activity activity, int layoutId) throws Exception {
        // Marking before the pull limits the returned log to this pull's requests; the layout is
        // settled before the log is read, so the reply is in.
        long mark = serverLogMark();
        pull(activity, layoutId, false);
        settled((ViewGroup) activity.findViewById(layoutId));
        return serverLog(mark);
    }

    /** Page 2 fails once the list is in; the next pull asks for page 2 again, and its rows come. */
    private static void failedPageAskedAgain(final Activity activity, final int listId, int layoutId, String path,
                                             final int rows) throws Exception {
        // The list is settled first so the failing pull starts from the loaded list, not during a
        // pull the caller began.
        settled((ViewGroup) activity.findViewById(layoutId));
        System.setProperty("stub.fail", path);
        // Both pulls must ask pageNum=2, so a failed page is not counted as loaded; rows is the
        // first page plus page 2, e.g. 10 + 1 = 11 for the coins.
        assertTrue(more(activity, layoutId).contains("pageNum=2&"));
        System.clearProperty("stub.fail");
        assertTrue(more(activity, layoutId).contains("pageNum=2&"));
        await(() -> rows(activity, listId) == rows);
    }

    @Test
    public void coinsAndExperienceAskAgainForAPageThatFailedAndNoCoinsStillRefresh() throws Exception {
        login("13900090221");
        final Activity coins = start(PingAnCoinsDetailActivity.class);
        await(() -> rows(coins, R.id.rv_red_packet_record) == 10);
        // Refreshing before the failure check shows a refreshed list still goes on to page 2 on
        // the next load-more.
        pull(coins, R.id.mrl_red_packet, true);
        failedPageAskedAgain(coins, R.id.rv_red_packet_record, R.id.mrl_red_packet, "redPacktetInfoList", 11);

        final Activity log = start(ExperienceActivity.class);
        await(() -> rows(log, R.id.rv_exe_detail) == 10);
        // The experience log gets 2 more rows from page 2: 10 + 2 = 12.
        failedPageAskedAgain(log, R.id.rv_exe_detail, R.id.mrl_exe_detail, "experienceInfoList", 12);

        // This user has no coins: the empty-state picture shows, yet a refresh must still ask the
        // server for page 1.
        login("13900090222");
        final Activity none = start(PingAnCoinsDetailActivity.class);
        await(() -> none.findViewById(R.id.iv_no_point).getVisibility() == View.VISIBLE);
        long mark = serverLogMark();
        pull(none, R.id.mrl_red_packet, true);
        assertTrue(served("redPacktetInfoList", mark).contains("pageNum=1&"));
        settled((ViewGroup) none.findViewById(R.id.mrl_red_packet));
    }

    @Test
    public void theAwardPosterIsSavedToTheGalleryOrItsFailureSaid() throws Exception {
        Activity award = start(BonusInstructionActivity2.class);
        WebView page = (WebView) award.findViewById(R.id.wb_compute_insurance);
        String poster = "copy_img://" + shadowOf(page).getLastLoadedUrl().replace("get_award.html", "poster.png");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, poster);
        // memory runs short while the picture loads
        System.gc();
        awaitToast("保存成功");
        // The saved poster must be the only file in the bbdrive folder under the public DCIM
        // directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "bbdrive");
        assertEquals(1, folder.listFiles().length);

        // no folder can be made where a file of its name stands
        folder.listFiles()[0].delete();
        // With a plain file standing at the folder's path, the same save must fail and the toast
        // asks to retry.
        assertTrue(folder.delete() && folder.createNewFile());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, poster);
        awaitToast("保存失败，请重试");
    }

    @Test
    public void gradeShowsTheLevelAndTasksAndADoneTaskCounts() throws Exception {
        login("13900090304");
        final Activity grade = start(MyGradeActivity.class);
        // The bronze level shows 10 experience and 90 still to go; the add-car task is open and
        // worth +20.
        await(() -> "青铜车主".equals(text(grade, R.id.tv_grade)));
        assertEquals("当前经验值：10", text(grade, R.id.tv_now_exe));
        assertEquals("90 >", text(grade, R.id.tv_grade_specification));
        assertEquals("去完成", text(grade, R.id.tv_add_car_is_complete));
        assertEquals("+20", text(grade, R.id.tv_add_car_exe));

        // Adding a car through the task's screen earns its 20, so 90 falls to 70 and the task
        // reads done once the grade screen is back in front.
        click(grade, R.id.tv_add_car_is_complete);
        Activity cars = next(grade);
        assertEquals(CarsActivity.class, cars.getClass());
        await(() -> cars.findViewById(R.id.ll_add_car).getVisibility() == View.VISIBLE);
        addCar(cars, 25, "B24680", "", "");
        backTo(grade);
        await(() -> "已完成".equals(text(grade, R.id.tv_add_car_is_complete)));
        assertEquals("70 >", text(grade, R.id.tv_grade_specification));

        click(grade, R.id.tv_now_exe);
        final Activity log = next(grade);
        // The log totals 30, the 10 held before plus the car's 20; the car entry is row 0, ahead
        // of the earlier +10.
        await(() -> "30".equals(text(log, R.id.tv_total_exe)));
        assertEquals("关联车辆", rowText(log, R.id.rv_exe_detail, 0, R.id.tv_exe_des));
        assertEquals("+10", rowText(log, R.id.rv_exe_detail, 1, R.id.tv_exe_value));

        click(grade, R.id.tv_grade_specification);
        final Activity rules = next(grade);
        // The rules screen lists the level threshold, the gain per behaviour and the daily cap.
        await(() -> "经验值达到100".equals(text(rules, R.id.tv_level2)));
        assertEquals("+5", text(rules, R.id.tv_behavior1));
        assertEquals("每日上限30", text(rules, R.id.tv_limit2));
    }

    @Test
    public void insuranceOrdersShowTheServersPageWhichCanCloseIt() throws Exception {
        login("13900090305");
        Activity orders = start(MyInsuranceOrderActivity.class);
        final WebView page = (WebView) orders.findViewById(R.id.wb_compute_insurance);
        String url = await(() -> shadowOf(page).getLastLoadedUrl());
        assertTrue(url, url.matches(".*/insurance/orders.html\\?appsId=\\d+&orderBackUrl=back://"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "back://");
        assertTrue(orders.isFinishing());
    }
}
