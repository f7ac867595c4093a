/*
 * Robolectric tests of the message features: the message list opened from the bell and its paging
 * on pull-up, push broadcasts turned into notifications, and the message tab of MainActivity1 with
 * its likes. The static helpers row and rows drive a RecyclerView, and ShareTest uses row too. The
 * helper opened reads the activity a screen started, and pullUp feeds a drag gesture into a view.
 * Each test logs in with its own phone number and then waits on conditions built by rows. The
 * stub.fail system property is set and cleared inside the one test that needs a failing request.
 */
package com.pingan.bbdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pingan.bbdrive.homepage.ChartActivity;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.message.MessageMainFragment;
import com.pingan.bbdrive.message.MsgListActivity;
import com.pingan.bbdrive.userprofile.BonusActivity;
import com.pingan.bbdrive.userprofile.CouponActivity;
import com.pingan.bbdrive.userprofile.PingAnCoinsDetailActivity;
import com.pingan.bbdrive.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

public class MessageTest extends AppTestBase {

    /** The row at the position, scrolled to and laid out as the screen shows it. */
    static View row(RecyclerView rv, int position) {
        // scrollToPosition only asks for the scroll. Idling the main looper for 100 ms lets layout
        // run so a holder exists for the position. Without the idle,
        // findViewHolderForAdapterPosition could return null and reading itemView would throw.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }


    /**
     * The condition becomes true only once an adapter is set, it holds exactly count items and the
     * list is shown. For example, rows(rv, 2) stays false while the adapter is missing or holds 0
     * or 10 items. The adapter is checked for null first, so a list that is not yet bound reads as
     * false instead of throwing.
     */
    static Callable<Boolean> rows(final RecyclerView rv, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.isShown();
            }
        };
    }

    private static String opened(Activity from) {
        // getNextStartedActivity takes one started intent off the shadow's queue, so consecutive
        // calls return consecutive launches. If nothing was started it returns null, and
        // getComponent then throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** A finger pulling the view's content up by the given pixels. */
    private static void pullUp(View view, int pixels) {
        // All four events share the down time t and get event times t to t+3, so the view sees
        // them as one gesture.
        long t = SystemClock.uptimeMillis();
        // The finger moves up the screen. With pixels 300 it touches at y 320, moves to 300, then
        // to 10, and lifts at 10 (x stays 50). That is a 310-pixel upward drag.
        int[] ys = {pixels + 20, pixels, 10, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 50, ys[i], 0));
        }
        // Runs whatever the gesture posted to the main thread before the caller asserts on the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bellOpensTheMessageListWhoseRowsOpenBonusesAndCoupons() throws Exception {
        Activity main = login("13900100011");
        click(main, R.id.iv_is_has_msg);
        MsgListActivity list = (MsgListActivity) next(main);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_msg);
        // Exactly two rows means the server's whole first page has arrived, not just some of it.
        await(rows(rv, 2));
        View coupon = row(rv, 0);
        assertEquals("奖励券即将过期", text(coupon, R.id.tv_msg_title));
        assertEquals("您的停车券即将过期，请尽快使用", text(coupon, R.id.tv_msg_des));
        assertEquals("红包到账", text(row(rv, 1), R.id.tv_msg_title));

        // Each click is checked right away, because opened takes one intent off the queue per
        // call. The second row opens bonuses and the first opens coupons.
        row(rv, 1).performClick();
        assertEquals(BonusActivity.class.getName(), opened(list));
        row(rv, 0).performClick();
        assertEquals(CouponActivity.class.getName(), opened(list));

        // one page of two: loading more asks for nothing and says so (once the first refresh is in)
        settled((ViewGroup) list.findViewById(R.id.mrl_msg));
        pullUp(list.findViewById(R.id.mrl_msg), 300);
        assertEquals(list.getString(R.string.refresh_no_data), toast());
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /** Pulls the message list up for more once the user has scrolled to its end; returns what the server was asked. */
    private static String more(MsgListActivity list, RecyclerView rv) throws Exception {
        ViewGroup layout = (ViewGroup) list.findViewById(R.id.mrl_msg);
        // Settling first keeps the pull from landing while an earlier refresh is still running.
        settled(layout);
        // Scrolling to the last row puts the list at its end, where a pull-up counts as asking for
        // the next page.
        row(rv, rv.getAdapter().getItemCount() - 1);
        // Only server requests logged after this mark are returned, so the result holds just what
        // this pull asked for.
        long mark = serverLogMark();
        pullUp(layout, 300);
        // Settling again lets the page request reach the server log before it is read.
        settled(layout);
        return serverLog(mark);
    }

    @Test
    public void aFailedPageOfMessagesLoadsOnTheNextPullAndAfterAReturnPageTwoFollowsPageOne() throws Exception {
        login("13900100221");
        MsgListActivity list = start(MsgListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_msg);
        // A first page of ten rows; the next request therefore asks for page two.
        await(rows(rv, 10));
        // With stub.fail naming getJpushInfoList, this pull's request is expected to fail, yet the
        // assertion still shows it asked for page two.
        System.setProperty("stub.fail", "getJpushInfoList");
        assertTrue(more(list, rv).contains("pageNum=2&"));
        System.clearProperty("stub.fail");
        // The retry asks for pageNum=2 again, so the failed load did not move the page counter
        // forward. The 11 rows that follow show page two held one message.
        assertTrue(more(list, rv).contains("pageNum=2&"));
        await(rows(rv, 11));

        // the user leaves the screen and comes back to its first page
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        await(rows(rv, 10));
        // After the reload, paging restarts: the next pull asks for page two, not page three.
        assertTrue(more(list, rv).contains("pageNum=2&"));
        await(rows(rv, 11));
    }

    private static Intent push(String message, String extras) {
        // The action and category match the push service's custom-message broadcast. The message
        // extra becomes the notification text, and the extras string carries the jpusType the
        // tests vary.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.pingan.bbdrive");
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        return intent;
    }

    /** Sends the push service's broadcast; taps the notification it leaves, returns the screen it opens. */
    private static String tap(Intent broadcast, String text) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        context.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one notification is expected after every broadcast, even when a test sends
        // several. A newer one therefore replaces the last instead of adding to it.
        assertEquals(1, shadowOf(nm).size());
        Notification notification = shadowOf(nm).getNotification(0);
        assertEquals(context.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals(text, shadowOf(notification).getContentText().toString());
        // Firing the notification's PendingIntent starts its screen from the application, so the
        // started intent is read from the application's shadow, not from an activity.
        notification.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void customPushBecomesANotificationOpeningTheScreenOfItsType() throws Exception {
        // A custom message with jpusType 7 shows its text as the notification and opens the
        // ranking screen.
        assertEquals(ChartActivity.class.getName(), tap(push("张三 赞了你的排名", "{\"jpusType\":\"7\"}"), "张三 赞了你的排名"));
    }

    @Test
    public void pushTypesOpenTheirScreensAndEachNotificationReplacesTheLast() throws Exception {
        // Type 19 opens the coins detail screen. Type 5, extras that are not JSON, an empty JSON
        // object and null extras all open MainActivity.
        assertEquals(PingAnCoinsDetailActivity.class.getName(), tap(push("行程结束", "{\"jpusType\":\"19\"}"), "行程结束"));
        assertEquals(MainActivity.class.getName(), tap(push("周报", "{\"jpusType\":\"5\"}"), "周报"));
        assertEquals(MainActivity.class.getName(), tap(push("活动", "not json"), "活动"));
        assertEquals(MainActivity.class.getName(), tap(push("活动", "{}"), "活动"));
        assertEquals(MainActivity.class.getName(), tap(push("系统", null), "系统"));

        // a notification (not a custom message) is the push service's to show: nothing is added
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory("com.pingan.bbdrive")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "BBDrive").putExtra(JPushInterface.EXTRA_ALERT, "通知"));
        shadowOf(Looper.getMainLooper()).idle();
        // The single notification still carries the last custom message's text, so the
        // notification broadcast posted nothing of its own.
        assertEquals("系统", shadowOf(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0)).getContentText().toString());
    }

    @Test
    public void messageTabShowsTheCentreAndItsLikesOneOfWhichIsDeleted() throws Exception {
        login("13900100021");
        // The first user's APPID is kept so the second user can like that user.
        String liked = PreferenceHelper.get("APPID");
        login("13900100022");
        // The like is sent straight through the HTTP service as the second user, before any screen
        // is opened.
        assertTrue(RetrofitHelper.createReq(DriverService.class).like(liked, PreferenceHelper.get("APPID"), 2)
                .execute().body().isSuccessful());
        // the three-tab main screen has no message tab
        assertEquals(View.GONE, login("13900100021").findViewById(R.id.rb_message).getVisibility());

        // MainActivity1 is the main screen that shows the message tab.
        final MainActivity1 main = start(MainActivity1.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_message).getVisibility());
        click(main, R.id.rb_message);
        // The callable returns null until a MessageMainFragment is resumed, then returns its view.
        // The tab is only searched for after that fragment is resumed.
        final View tab = await(new Callable<View>() {
            @Override
            public View call() {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof MessageMainFragment && f.isResumed()) {
                        return f.getView();
                    }
                }
                return null;
            }
        });
        RecyclerView centre = (RecyclerView) tab.findViewById(R.id.rv_message);
        // the like, then the offer and the welcome every new user has
        await(rows(centre, 3));
        View like = row(centre, 0);
        assertEquals("排行榜", text(like, R.id.tv_type_title));
        assertTrue(text(like, R.id.tv_type_des).endsWith(" 赞了你的排名"));
        assertEquals("优惠活动", text(row(centre, 1), R.id.tv_type_title));
        // The unread label for the ranking counts the one like.
        assertEquals("排行榜 1 条新消息", text(tab, R.id.tv_chart_count));
        // No trip messages exist for this user, so the trip count label stays hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_trip_count).getVisibility());

        // Tapping the ranking count opens the list of likes inside the same tab.
        tab.findViewById(R.id.tv_chart_count).performClick();
        RecyclerView likes = (RecyclerView) tab.findViewById(R.id.rv_message_detail);
        await(rows(likes, 1));
        View zan = row(likes, 0);
        // A like's description starts with the liker's nickname followed by a space.
        assertTrue(text(zan, R.id.tv_msg_des).startsWith(text(zan, R.id.tv_nickname) + " "));
        zan.performClick();
        // Tapping the like asks for confirmation. The positive button of the latest alert dialog
        // confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(rows(likes, 0));

        // back in the centre: the like is gone on the server too, and nothing is unread
        tab.findViewById(R.id.iv_header_left).performClick();
        // Only the two rows every new user has are left, and the offer now comes first.
        await(rows(centre, 2));
        assertEquals("优惠活动", text(row(centre, 0), R.id.tv_type_title));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_chart_count).getVisibility());
    }
}
