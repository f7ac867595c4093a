/*
 * Checks the trip tab of MainActivity, the ChartActivity and EarningsChartActivity rankings, and
 * TripSettingActivity after a recorded drive. The user's own ranking row is found by the stored
 * NICKNAME, and server requests are read from the server log after a serverLogMark to see what a
 * screen asked for. Ranking lists are paged by scrolling to their end and then sending a synthetic
 * pull-up gesture. Reflection reads private chart data and the share dialogs' fields, and calls
 * setChartData directly. The settings test turns the ranking switch off, so everything after that
 * in it expects an unranked user.
 */
package com.pingan.bbdrive.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.pingan.bbdrive.InviteFriendDialog;
import com.pingan.bbdrive.MainActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.ChartActivity;
import com.pingan.bbdrive.homepage.LastTripActivity;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.RankRespose;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.view.BaseAreaChartView;
import com.pingan.bbdrive.view.CircleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The trip tab, the two rankings and the switches that take the user in or out of them. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TripTabTest extends DriveTestBase {


    /** The row of the list that shows the nickname, once there is one. */
    private static View row(final RecyclerView list) throws Exception {
        // Read once, so a nickname changed later in a test does not move the search.
        final String me = PreferenceHelper.get("NICKNAME");
        return await(new Callable<View>() {
            @Override
            public View call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Children with NO_POSITION are views that the RecyclerView is removing or
                    // rebinding; skipping them makes taps land on the row the adapter currently
                    // holds.
                    if (me.equals(text(list.getChildAt(i), R.id.tv_nickname))
                            && list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION) {
                        return list.getChildAt(i);
                    }
                }
                return null;
            }
        });
    }

    private static int icon(View row, int id) {
        // Identifies the ImageView's drawable by the resource id it was created from, so icons
        // compare as R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tripTabShowsTodayTheLastTripAndTheTopDriversWhomTheUserCanLike() throws Exception {
        login("13900080701");
        drive(22.5431, 114.0579, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The rb_discover button switches MainActivity to the trip tab.
        click(main, R.id.rb_discover);
        View tab = null;
        // Takes the view of the TripFragment among the attached fragments; if there were several,
        // the last one would win.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof TripFragment ? f.getView() : tab;
        }
        final View view = tab;

        final CircleView score = view.findViewById(R.id.cv_score_dashboard);
        // Waits for the dashboard to reach 100, the clean drive's score, and for the last trip's
        // mileage to show.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return score.mNum == 100 && "1.78".equals(text(view, R.id.tv_mile_value));
            }
        });
        // Total and last-trip mileage both read 1.78 because this clean drive is the user's only
        // trip.
        assertEquals(Arrays.asList("0.18", "1.78", "1.78", "00:01:38"), Arrays.asList(text(view, R.id.tv_income),
                text(view, R.id.tv_total_mileage), text(view, R.id.tv_mile), text(view, R.id.tv_time_value)));
        // Reads the week chart's private mAreaChartDatas and takes each point's firstHint label
        // from its first series.
        Field areas = BaseAreaChartView.class.getDeclaredField("mAreaChartDatas");
        areas.setAccessible(true);
        List<String> labels = new ArrayList<>();
        for (BaseAreaChartView.Point p : ((List<BaseAreaChartView.AreaChartData>) areas.get(view.findViewById(R.id.tdv_toweek_mile))).get(0).pointValues) {
            labels.add(p.firstHint);
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -7);
        // The first point is the date 7 days back, labelled MM月dd, and the seventh point is
        // labelled 昨天.
        assertEquals(new SimpleDateFormat("MM月dd").format(day.getTime()), labels.get(0));
        assertEquals("昨天", labels.get(6));
        final MapView map = view.findViewById(R.id.mv_map);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMap().getMapScreenMarkers().size() == 2;
            }
        });
        // each end of the trip with its street
        List<String> ends = new ArrayList<>();
        for (Marker m : map.getMap().getMapScreenMarkers()) {
            ends.add(m.getTitle() + " " + m.getSnippet());
        }
        Collections.sort(ends);
        // 终 sorts before 起 by char code, so the end marker comes first.
        assertEquals(Arrays.asList("终点 深南大道", "起点 深南大道"), ends);
        // Tapping the layer over the map opens the last trip.
        view.findViewById(R.id.v_map_layer).performClick();
        assertEquals(LastTripActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View mine = row((RecyclerView) view.findViewById(R.id.rv_safe_rank));
        assertEquals(Arrays.asList("100分/", "1.78公里"), Arrays.asList(text(mine, R.id.tv_score_mile_value), text(mine, R.id.tv_mile_value)));
        assertEquals("0.18元", text(row((RecyclerView) view.findViewById(R.id.rv_earnings_rank)), R.id.tv_score_mile_value));
        // The like count shows at once, before any server reply, and the icon switches to
        // ic_like_selected.
        int likes = Integer.parseInt(text(mine, R.id.tv_like));
        mine.findViewById(R.id.iv_like).performClick();
        assertEquals(String.valueOf(likes + 1), text(mine, R.id.tv_like));
        assertEquals(R.mipmap.ic_like_selected, icon(mine, R.id.iv_like));

        // the server took it: back on the tab, the count stands
        controller.pause().resume();
        final View again = row((RecyclerView) view.findViewById(R.id.rv_safe_rank));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon(again, R.id.iv_like) == R.mipmap.ic_like_selected;
            }
        });
        assertEquals(String.valueOf(likes + 1), text(again, R.id.tv_like));
        // A second tap withdraws the like and brings the count back.
        again.findViewById(R.id.iv_like).performClick();
        assertEquals(String.valueOf(likes), text(again, R.id.tv_like));
        // the changed row is drawn anew: the user taps the one on screen
        row((RecyclerView) view.findViewById(R.id.rv_safe_rank)).performClick();
        // Tapping the row opens the full ranking.
        assertEquals(ChartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tripTabDrawsOnTheMapOfItsNewViewAndOneLeftBeforeItsDataComesStaysQuiet() throws Exception {
        login("13900080711");
        drive(22.5431, 114.0579, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_discover);
        TripFragment trip = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            trip = f instanceof TripFragment ? (TripFragment) f : trip;
        }
        // Markers on the first view's map show that the tab drew the trip before it was detached.
        final MapView first = trip.getView().findViewById(R.id.mv_map);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.getMap().getMapScreenMarkers().size() == 2;
            }
        });
        // the tab let go and taken back, as a pager does: its new view's map shows the trip
        main.getSupportFragmentManager().beginTransaction().detach(trip).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(trip).commitNow();
        // After reattaching, getView() returns a new view, so its map is looked up again.
        final MapView map = trip.getView().findViewById(R.id.mv_map);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMap().getMapScreenMarkers().size() == 2;
            }
        });

        // back on the tab it asks for its data, and is gone before the data and the trip come
        final long mark = serverLogMark();
        // Reattaching makes the tab request getDriveFirstInfo, and the remove right after it drops
        // the fragment before the reply arrives.
        main.getSupportFragmentManager().beginTransaction().detach(trip).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(trip).commitNow();
        main.getSupportFragmentManager().beginTransaction().remove(trip).commitNow();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverLog(mark).contains("getDriveFirstInfo");
            }
        });
        // what comes now finds the tab gone
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 100 ms of real time plus 100 ms of looper time, about 2 s each, let
            // replies from other threads reach the removed tab; the test passes as long as nothing
            // throws.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A finger pulling the list up from its end, as far as the screen allows. */
    private static void pullUp(View layout) {
        // The touch starts 10 px above the bottom centre and moves up 100 px, then 900 px, with
        // events 50 ms apart that share down time t; the last MOVE and the UP both sit at y - 900,
        // so the finger stops before it lifts.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        float[] ys = {y, y - 100, y - 900, y - 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0));
        }
    }

    private static int textColor(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void rankingsListTheWeekAndTheMonthPageOnAndShareTheUsersPlace() throws Exception {
        login("13900080801");
        drive(22.5431, 114.0579, true);
        String appsId = PreferenceHelper.get("APPID");

        final ChartActivity chart = start(ChartActivity.class);
        final RecyclerView list = chart.findViewById(R.id.rv_chart);
        View mine = row(list);
        assertEquals(Arrays.asList("100分/", "1.78公里"), Arrays.asList(text(mine, R.id.tv_score_mile_value), text(mine, R.id.tv_mile_value)));
        final long mark = serverLogMark();
        // tv_tomooth switches to the month ranking, seen in the log as pageNum=1&rankType=3; the
        // tab turns color_ff9600 and the week tab turns color_666666.
        click(chart, R.id.tv_tomooth);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverLog(mark).contains("pageNum=1&rankType=3");
            }
        });
        row(list);
        assertEquals(chart.getResources().getColor(R.color.color_ff9600), textColor(chart, R.id.tv_tomooth));
        assertEquals(chart.getResources().getColor(R.color.color_666666), textColor(chart, R.id.tv_toweek));

        // pages of 10: pulled up at its end, the list asks for the next page until the last
        int ranked = RetrofitHelper.createReq(DriverService.class).getFriendCharts(appsId, 1, 3).execute().body().rankCount;
        // Pages hold 10: 25 ranked gives (25 + 9) / 10 = 3 pages. The minimum of 2 means page 2 is
        // always expected, even with 10 or fewer ranked.
        int last = Math.max(2, (ranked + 9) / 10);
        final long more = serverLogMark();
        // The loop runs one page past last: every page up to last must be requested, and the extra
        // one must not be.
        for (int page = 2; page <= last + 1; page++) {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Keeps scrolling to the last item until the list cannot scroll further down,
                    // so the pull happens at the end of the list.
                    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                    return !list.canScrollVertically(1);
                }
            });
            pullUp(chart.findViewById(R.id.mrl_charts));
            final String asked = "pageNum=" + page + "&rankType=3";
            if (page <= last) {
                await(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return serverLog(more).contains(asked);
                    }
                });
            } else {
                // Gives a request that should not come two seconds of looper time before checking
                // it is absent.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
                assertFalse(serverLog(more).contains(asked));
            }
        }

        // a nickname with an ampersand reaches the page whole
        String nickname = PreferenceHelper.get("NICKNAME");
        // getQueryParameter decodes the value, so "Tom & Jerry" comes back whole only if the link
        // percent-encoded the ampersand and spaces.
        PreferenceHelper.put("NICKNAME", "Tom & Jerry");
        click(chart, R.id.tv_go_to_follow);
        InviteFriendDialog share = dialog(InviteFriendDialog.class);
        Uri link = Uri.parse(shared(share, "mShareUrl"));
        assertTrue(link.toString(), link.toString().contains("driveRanking.html?appsId=" + appsId + "&nicknames="));
        assertEquals("Tom & Jerry", link.getQueryParameter("nicknames"));
        // The nickname is restored before later row lookups, which match on it.
        PreferenceHelper.put("NICKNAME", nickname);
        assertTrue(shared(share, "mShareDetail"), shared(share, "mShareDetail").startsWith("本月驾驶评分100分，行驶1.78公里，排名第"));
        share.dismiss();

        EarningsChartActivity earnings = start(EarningsChartActivity.class);
        assertEquals("0.18元", text(row((RecyclerView) earnings.findViewById(R.id.rv_chart)), R.id.tv_score_mile_value));
        // Pauses after the earnings screen starts, before its share button is tapped.
        pause();
        click(earnings, R.id.tv_go_to_follow);
        share = dialog(InviteFriendDialog.class);
        assertTrue(shared(share, "mShareUrl"), shared(share, "mShareUrl").contains("earnRanking.html?appsId=" + appsId + "&"));
        // The earnings share link carries the user's income, 0.18.
        assertTrue(shared(share, "mShareUrl"), shared(share, "mShareUrl").contains("&income=0.18&"));
        share.dismiss();

        // pulled on to page 2, then back from the settings: the list starts again from page 1
        final RecyclerView earned = earnings.findViewById(R.id.rv_chart);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                earned.scrollToPosition(earned.getAdapter().getItemCount() - 1);
                return !earned.canScrollVertically(1);
            }
        });
        final long paged = serverLogMark();
        // The earnings ranking's requests use rankType=1, so page 2 shows up as
        // pageNum=2&rankType=1.
        pullUp(earnings.findViewById(R.id.mrl_charts));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverLog(paged).contains("pageNum=2&rankType=1");
            }
        });
        click(earnings, R.id.ll_is_join_chart);
        Intent toSettings = shadowOf(earnings).getNextStartedActivityForResult().intent;
        final long back = serverLogMark();
        // Returning from settings with RESULT_CANCELED still reloads the ranking, starting at page
        // 1.
        shadowOf(earnings).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverLog(back).contains("pageNum=1&rankType=1");
            }
        });
        row(earned);

        // tapped before the ranking has come, the button shares nothing yet; a reply without the
        // user's own entry is taken as it is
        EarningsChartActivity early = start(EarningsChartActivity.class);
        // Tapped before any ranking has arrived; the test asks only that nothing throws.
        early.findViewById(R.id.tv_go_to_follow).performClick();
        Method fill = EarningsChartActivity.class.getDeclaredMethod("setChartData", int.class, RankRespose.class);
        fill.setAccessible(true);
        RankRespose none = new RankRespose();
        none.personalInfoList = new ArrayList<>();
        // setChartData is called by reflection with 0 and a RankRespose whose personalInfoList is
        // empty, a reply that lacks the user's own entry.
        fill.invoke(early, 0, none);
    }

    @Test
    public void leavingTheRankingsFromTheRankingScreenPutsTheUserAtTopUnrankedAndTheSwitchesStayOff() throws Exception {
        login("13900080901");
        drive(22.5431, 114.0579);
        final ChartActivity chart = start(ChartActivity.class);
        row((RecyclerView) chart.findViewById(R.id.rv_chart));
        click(chart, R.id.ll_is_join_chart);
        Intent toSettings = shadowOf(chart).getNextStartedActivityForResult().intent;
        // The join-chart row opens TripSettingActivity for a result.
        assertEquals(TripSettingActivity.class.getName(), toSettings.getComponent().getClassName());

        // The settings screen is built from the captured intent, since Robolectric records a
        // started activity without launching it.
        final TripSettingActivity settings = Robolectric.buildActivity(TripSettingActivity.class, toSettings).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.findViewById(R.id.ll_set).getVisibility() == View.VISIBLE;
            }
        });
        // The rank switch starts on; once the toast 设置成功 appears, it shows off.
        assertEquals(R.mipmap.ic_switch_on, icon(settings.getWindow().getDecorView(), R.id.iv_switch_rank));
        click(settings, R.id.iv_switch_rank);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "设置成功".equals(toast());
            }
        });
        assertEquals(R.mipmap.ic_switch_off, icon(settings.getWindow().getDecorView(), R.id.iv_switch_rank));
        // After the travel switch is tapped, the stored IS_RECORD_TRIP turns "Y" while its icon
        // shows off.
        click(settings, R.id.iv_switch_travel);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Y".equals(PreferenceHelper.get("IS_RECORD_TRIP"));
            }
        });
        assertEquals(R.mipmap.ic_switch_off, icon(settings.getWindow().getDecorView(), R.id.iv_switch_travel));
        assertEquals("Y", PreferenceHelper.get("IS_JOIN_CHART"));
        settings.onBackPressed();

        // Delivering the settings result makes the ranking reload without the user.
        shadowOf(chart).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        final RecyclerView list = chart.findViewById(R.id.rv_chart);
        View mine = await(new Callable<View>() {
            @Override
            public View call() {
                // The first row is now the user's own, with ll_no_chart visible and no like
                // button.
                View first = list.getChildAt(0);
                return first != null && first.findViewById(R.id.ll_no_chart).getVisibility() == View.VISIBLE ? first : null;
            }
        });
        assertEquals(PreferenceHelper.get("NICKNAME"), text(mine, R.id.tv_nickname));
        assertEquals(View.GONE, mine.findViewById(R.id.iv_like).getVisibility());
        assertEquals(View.VISIBLE, chart.findViewById(R.id.ll_is_join_chart).getVisibility());

        // the shares of an unranked user say so
        click(chart, R.id.tv_go_to_follow);
        InviteFriendDialog share = dialog(InviteFriendDialog.class);
        // Both share texts and the earnings link show 暂无排名 where the rank number would be.
        assertTrue(shared(share, "mShareDetail"), shared(share, "mShareDetail").endsWith("公里，排名第暂无排名"));
        share.dismiss();
        EarningsChartActivity earnings = start(EarningsChartActivity.class);
        row((RecyclerView) earnings.findViewById(R.id.rv_chart));
        pause();
        click(earnings, R.id.tv_go_to_follow);
        share = dialog(InviteFriendDialog.class);
        assertEquals("我在收入排行榜排名第暂无排名，快来挑战我吧", shared(share, "mShareDetail"));
        assertTrue(shared(share, "mShareUrl"), shared(share, "mShareUrl").contains("&rankNo=暂无排名&income="));

        // A newly started settings screen shows both switches off, so the changes outlast the
        // screen that made them.
        final TripSettingActivity later = start(TripSettingActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon(later.getWindow().getDecorView(), R.id.iv_switch_rank) == R.mipmap.ic_switch_off;
            }
        });
        assertEquals(R.mipmap.ic_switch_off, icon(later.getWindow().getDecorView(), R.id.iv_switch_travel));
    }
}
