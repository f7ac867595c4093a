/*
 * Checks the trip screens after a trip recorded with DriveTestBase.drive: each test logs in its
 * own phone number, drives either the 40 s route with events or the clean route, then opens
 * LastTripActivity, HistoryTripActivity or TripDetailActivity. It checks figures, map markers, the
 * score radar, the history calendar and the share link. Map markers, list rows and dialogs appear
 * only after server replies, so the helpers poll them through await rather than reading them once.
 * The share helper first dismisses the radar dialog that each trip screen brings up on opening,
 * then taps share and draws the screen so the map can take its shot.
 */
package com.pingan.bbdrive.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.WeChatShareDialog;
import com.pingan.bbdrive.homepage.DriverScoreDialog;
import com.pingan.bbdrive.homepage.HistoryTripActivity;
import com.pingan.bbdrive.homepage.LastTripActivity;
import com.pingan.bbdrive.homepage.TripDetailActivity;
import com.pingan.bbdrive.utils.MapHelper;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.view.RadarView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The last trip, the trips of a day, one trip in detail and the trip share, after a drive. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TripScreensTest extends DriveTestBase {
    /** The markers of the test drive, "title street": start and end, and its five events. */
    private static final List<String> DRIVE_MARKERS = sorted("起点 深南大道", "终点 彩田路", "打电话 深南大道", "打电话 深南大道",
            "急加速 深南大道", "急转弯 彩田路", "急刹车 彩田路");

    /**
     * Sorts a copy into natural String order, the same order markers() returns, so an expected
     * list compares equal whatever order the map keeps its markers in.
     */
    private static List<String> sorted(String... items) {
        List<String> list = new ArrayList<>(Arrays.asList(items));
        Collections.sort(list);
        return list;
    }

    /** The markers on the screen's map once there are n, as "title street", sorted. */
    private static List<String> markers(Activity activity, final int n) throws Exception {
        final MapView map = activity.findViewById(R.id.mv_map);
        // The callable returns null until at least n markers are on the map, so await keeps
        // polling; if there are more than n, all of them come back and the caller's equality check
        // catches the extra ones.
        List<Marker> shown = await(new Callable<List<Marker>>() {
            @Override
            public List<Marker> call() {
                List<Marker> all = map.getMap().getMapScreenMarkers();
                return all.size() >= n ? all : null;
            }
        });
        List<String> out = new ArrayList<>();
        for (Marker m : shown) {
            out.add(m.getTitle() + " " + m.getSnippet());
        }
        // Sorting lines up duplicate entries, such as the two call markers, however the map
        // ordered them.
        Collections.sort(out);
        return out;
    }

    /**
     * Polls for an exact text match; used for figures that a later server reply fills in, where a
     * single read right after start could see the old text.
     */
    private static void awaitText(final Activity activity, final int id, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /** The radar on screen: the trip's fault counts on its axes (phone, brake, fatigue, turn, acceleration). */
    private static List<Float> radarAxis() throws Exception {
        // Waits until a DriverScoreDialog is showing and reads its RadarView's axis values in the
        // order phone, brake, fatigue, turn, acceleration.
        return ((RadarView) dialog(DriverScoreDialog.class).findViewById(R.id.rv_radar)).getAxis();
    }

    /**
     * Taps share on a trip screen whose radar is up, as the user does once the screen has been
     * drawn; returns the share dialog's link after checking that its picture is the JPEG the
     * stand-in took at the given CDN host.
     */
    private static WeChatShareDialog share(Activity trip, String cdn) throws Exception {
        // The radar dialog opens with the trip screen and sits over it, so it is dismissed before
        // the share button is tapped.
        dialog(DriverScoreDialog.class).dismiss();
        pause();
        click(trip, R.id.ll_share);
        // Drawing the window after the tap lets the map hand over its screenshot, and only then
        // does the share dialog appear.
        draw(trip);
        WeChatShareDialog share = dialog(WeChatShareDialog.class);
        String url = shared(share, "mShareUrl");
        String appsId = PreferenceHelper.get("APPID");
        assertTrue(url, url.contains("share_page/my_journey/my_journey.html?appsId=" + appsId + "&mileage="));
        // The picture address is everything after "&img_url=", a 9-character key, so this cut
        // holds only while img_url is the link's last parameter.
        String image = url.substring(url.indexOf("&img_url=") + 9);
        assertTrue(image, image.startsWith(cdn + appsId + "_"));
        // Fetches the picture from its URL and checks the JPEG start-of-image marker, bytes 0xFF
        // then 0xD8.
        try (InputStream in = new URL(image).openStream()) {
            assertEquals(0xff, in.read());
            assertEquals(0xd8, in.read());
        }
        return share;
    }

    @Test
    public void lastTripShowsItsFiguresRouteStreetsAndScoreRadar() throws Exception {
        login("13900080301");
        drive(22.5431, 114.0579);

        Activity trip = start(LastTripActivity.class);

        // Axis [2, 1, 0, 1, 1]: the two call markers count as two phone faults, plus one hard
        // brake, no fatigue, one sharp turn and one rapid acceleration.
        assertEquals(Arrays.asList(2f, 1f, 0f, 1f, 1f), radarAxis());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("0.39", text(trip, R.id.tv_mile_value));
        assertEquals("00:00:39", text(trip, R.id.tv_time_value));
        // Top speed of the event drive is 15 m/s (points 15-26); 15 × 3.6 = 54.00 km/h.
        assertEquals("54.00", text(trip, R.id.tv_max_speed_value));
        assertEquals("81分", text(trip, R.id.tv_score_value));
        assertEquals(View.VISIBLE, trip.findViewById(R.id.ll_share).getVisibility());
        // Seven markers: start, end and the five events, with the call marked twice.
        assertEquals(DRIVE_MARKERS, markers(trip, 7));
        assertEquals(View.GONE, trip.findViewById(R.id.ll_is_record_trip).getVisibility());

        pause();
        // Tapping the score reopens the same radar with the same counts.
        click(trip, R.id.tv_score_value);
        assertEquals(Arrays.asList(2f, 1f, 0f, 1f, 1f), radarAxis());
    }

    @Test
    public void aDriveOverTheSpeedLimitLosesPointsForEachSpeedingMark() throws Exception {
        login("13900080305");
        // JUnit makes a new instance for each test, so raising top affects only this test. At 40
        // m/s the clean drive holds top from point 20 to point 79, because min(2i, 40, 2(99 - i))
        // equals 40 only there.
        top = 40;
        drive(22.5431, 114.0579, true);
        Activity trip = start(LastTripActivity.class);
        // 40 m/s × 3.6 = 144.00 km/h; awaited because the figure comes with the server reply.
        awaitText(trip, R.id.tv_max_speed_value, "144.00");
        // the SDK marks the speeding twice, and the stand-in deducts 2 a mark (data.json)
        assertEquals("96分", text(trip, R.id.tv_score_value));
    }

    @Test
    public void withNoTripTheMapShowsWhereThePhoneIs() throws Exception {
        login("13900080302");

        final Activity trip = start(LastTripActivity.class);
        // With no trip the header says so and the share button is hidden.
        awaitText(trip, R.id.tv_header_title, "暂无行程");
        assertEquals(View.GONE, trip.findViewById(R.id.ll_share).getVisibility());
        assertEquals(View.VISIBLE, trip.findViewById(R.id.iv_locate).getVisibility());
        // A single GPS location at the drive's start point, which the trip-less screen should show
        // on its map.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setAccuracy(5);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // Two markers with neither title nor snippet; string concatenation of null gives "null
        // null".
        assertEquals(Arrays.asList("null null", "null null"), markers(trip, 2));
        Marker here = ((MapView) trip.findViewById(R.id.mv_map)).getMap().getMapScreenMarkers().get(0);
        // The marker lies at the GPS point converted by MapHelper.fromGpsToAMap; 1e-4 degrees of
        // latitude is about 11 m.
        assertEquals(MapHelper.fromGpsToAMap(22.5431, 114.0579).latitude, here.getPosition().latitude, 1e-4);
        // Without a trip no score radar opens.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DriverScoreDialog);
    }

    /** The list's rows once there are n. */
    private static RecyclerView rows(Activity activity, final int n) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.rv_history_trip);
        return await(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                // Waits for exactly n children; with n = 0 it waits until the list is empty.
                return list.getChildCount() == n ? list : null;
            }
        });
    }

    /** The calendar's cells (the library's DayView) of the days of the month, as the calendar shows them. */
    private static Map<CalendarDay, TextView> days(View view, int month, Map<CalendarDay, TextView> out) throws Exception {
        // Walks the view tree recursively. A DayView is matched by its simple class name and its
        // date is read through getDate by reflection. Visible cells whose CalendarDay month
        // differs from the one asked for are left out. Callers pass both CalendarDay.getMonth()
        // and Calendar.MONTH, so the two must number months alike.
        if (view.getClass().getSimpleName().equals("DayView") && view.getVisibility() == View.VISIBLE) {
            Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            CalendarDay day = (CalendarDay) date.invoke(view);
            if (day.getMonth() == month) {
                out.put(day, (TextView) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                days(((ViewGroup) view).getChildAt(i), month, out);
            }
        }
        return out;
    }

    @Test
    public void historyListsTheDaysTripsWithTheirStreetsAndTheCalendarMarksAndPicksDays() throws Exception {
        login("13900080303");
        drive(22.5431, 114.0579);

        final HistoryTripActivity history = start(HistoryTripActivity.class);
        final RecyclerView list = history.findViewById(R.id.rv_history_trip);
        // The single row counts only once its end street reads 彩田路, because the street names can
        // arrive after the row itself.
        View row = await(new Callable<View>() {
            @Override
            public View call() {
                View row = list.getChildCount() == 1 ? list.getChildAt(0) : null;
                return row != null && "彩田路".equals(((TextView) row.findViewById(R.id.tv_end)).getText().toString()) ? row : null;
            }
        });
        // The row's time is the drive's start formatted as MM月dd日 HH:mm.
        assertEquals(Arrays.asList(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(start)), "深南大道", "0.39"),
                Arrays.asList(text(history, R.id.tv_time), text(history, R.id.tv_start), text(history, R.id.tv_mile_value)));
        row.performClick();
        assertEquals(TripDetailActivity.class, next(history).getClass());

        // The header's right button opens the calendar.
        click(history, R.id.tv_header_right);
        MaterialCalendarView calendar = history.findViewById(R.id.mcv_calendar);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        CalendarDay today = CalendarDay.today();
        // drive() sleeps until 00:08 when needed, so a start 7 minutes earlier is never before
        // 00:01 and the trip always falls on today.
        Map<CalendarDay, TextView> month = days(calendar, today.getMonth(), new HashMap<CalendarDay, TextView>());
        assertTrue(month.containsKey(today));
        // Only today may carry a DotSpan: the user's only trip is today's, so every other day of
        // the month must show no dot.
        for (Map.Entry<CalendarDay, TextView> day : month.entrySet()) {
            CharSequence label = day.getValue().getText();
            boolean dot = label instanceof Spanned && ((Spanned) label).getSpans(0, label.length(), DotSpan.class).length > 0;
            assertEquals("day " + label, day.getKey().equals(today), dot);
        }

        calendar.goToPrevious();
        // Runs the main looper so the previous month's cells are laid out before they are
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Tapping the first day of the previous month picks that day; the header then shows it as
        // yyyy-MM-dd and the calendar closes.
        days(calendar, first.get(Calendar.MONTH), new HashMap<CalendarDay, TextView>()).get(CalendarDay.from(first)).performClick();
        awaitText(history, R.id.tv_header_title, new SimpleDateFormat("yyyy-MM-dd").format(first.getTime()));
        assertEquals(View.GONE, calendar.getVisibility());
        // That day has no trips, so the list empties and the no-history view shows.
        rows(history, 0);
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_no_history).getVisibility());
    }

    @Test
    public void aDaysTripOpensInDetailWithItsFiguresRouteAndRadar() throws Exception {
        login("13900080304");
        drive(22.5431, 114.0579);
        HistoryTripActivity history = start(HistoryTripActivity.class);
        rows(history, 1).getChildAt(0).performClick();

        Activity detail = next(history);

        // The detail screen brings up the same radar as the last-trip screen.
        assertEquals(Arrays.asList(2f, 1f, 0f, 1f, 1f), radarAxis());
        // Mileage is awaited because the detail figures come with a later reply.
        awaitText(detail, R.id.tv_mile_value, "0.39");
        assertEquals("00:00:39", text(detail, R.id.tv_time_value));
        assertEquals("81分", text(detail, R.id.tv_score_value));
        assertEquals(DRIVE_MARKERS, markers(detail, 7));
    }

    @Test
    public void shareUploadsTheMapShotAndOffersTheTripPageWithItToWeChat() throws Exception {
        login("13900080601");
        drive(22.5431, 114.0579);
        Activity trip = start(LastTripActivity.class);
        // Waits for all seven markers so that the shot shows the full route.
        markers(trip, 7);

        WeChatShareDialog share = share(trip, "http://cdn.example/");

        // The link carries the same mileage and drive time as the screen.
        assertTrue(shared(share, "mShareUrl").contains("&mileage=0.39&driveTime=00:00:39&"));
        // Start and end markers are filtered out by title, leaving only the event markers.
        List<Marker> events = new ArrayList<>();
        for (Marker m : ((MapView) trip.findViewById(R.id.mv_map)).getMap().getMapScreenMarkers()) {
            if (!m.getTitle().equals("起点") && !m.getTitle().equals("终点")) {
                events.add(m);
            }
        }
        // While the share dialog is up the event markers are hidden, and once it is dismissed and
        // the looper has run they show again.
        assertFalse(events.get(0).isVisible());
        share.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(events.get(0).isVisible());
    }

    @Test
    public void aTripWithoutEventsSharesAShotOfTheScreenAndATripOfADayItsMap() throws Exception {
        login("13900080602");
        drive(22.5431, 114.0579, true);
        Activity trip = start(LastTripActivity.class);
        // The clean drive has no events, so there are only start and end, both on one street.
        assertEquals(sorted("起点 深南大道", "终点 深南大道"), markers(trip, 2));
        WeChatShareDialog share = share(trip, "http://cdn.example/");
        // 1.78 km: speeds 0, 2 … 18 over points 0-9 sum to 90 m, 20 m/s over points 10-89 gives
        // 1600 m, and 18 … 0 over points 90-99 gives 90 m, so 1780 m in all.
        assertTrue(shared(share, "mShareUrl").contains("&mileage=1.78&"));
        share.dismiss();
        pause();

        HistoryTripActivity history = start(HistoryTripActivity.class);
        rows(history, 1).getChildAt(0).performClick();
        Activity detail = next(history);
        markers(detail, 2);
        // The detail screen's picture is expected under img.example rather than cdn.example, which
        // tells its upload apart from the last-trip screen's.
        assertTrue(shared(share(detail, "http://img.example/"), "mShareUrl").contains("&drivescore=100&"));
    }
}
