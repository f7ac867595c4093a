/*
 * Shows the trips recorded on one day and lets the user pick another day from a month calendar.
 * onCreate loads today's trips through PaxService.getTripsInDay; each trip becomes a list row and
 * is reverse-geocoded twice with AMap to fill in its start and end street names asynchronously.
 * The title bar's right button toggles the calendar; choosing a date hides it, reloads trips for
 * that day and retitles the page. Separately, the days with trips in a month come from
 * DriverService and are marked red on the calendar. Tapping a row opens TripDetailActivity with
 * that trip and the day's total mileage, which relies on the row list and the raw trip list
 * staying index-aligned.
 */
package com.pingan.bbdrive.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.adapter.HistoryTripAdapter;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.TripDateListResponse;
import com.pingan.bbdrive.utils.DateUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.decorator.DateFormatTitleFormatter;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.driverway.sdk.OuterRoad;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.sdk.listener.TripsInDayListener;
import com.pingan.driverway.sdk.listener.TripsInPageListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.EnableClickDecorator;
import com.prolificinteractive.materialcalendarview.EventDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;

public class HistoryTripActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extras key under which the tapped OuterRoad is passed to TripDetailActivity as a
     * Serializable.
     */
    public static final String BUNDLE_KEY_PA_RESULT = "BUNDLE_KEY_PA_RESULT";
    /**
     * Extras key for the formatted total distance of the shown day's trips, produced by
     * calcTotalMileage.
     */
    public static final String BUNDLE_KEY_TOTAL_MILEAGE = "BUNDLE_KEY_TOTAL_MILEAGE";
    private RecyclerView mRvHistoryTrip;
    private HistoryTripAdapter mHistoryTripAdapter;
    /**
     * Rows shown by the adapter; initView hands this same list instance to HistoryTripAdapter, so
     * it is cleared and refilled in place rather than replaced.
     */
    private List<HistoryTripAdapter.HistoryTripItem> mHistoryTripItems = new ArrayList<>();
    /**
     * Raw trips from the last successful day load; index i matches row i in mHistoryTripItems, and
     * the item click handler depends on that.
     */
    private List<OuterRoad> mPingAnXingResults = new ArrayList<>();
    private MaterialCalendarView mMcvCalendar;
    /**
     * Overlay shown and hidden together with the calendar.
     */
    private ImageView mIvGrepWrapper;
    private TextView mTvToday;
    /**
     * Shown day as yyyyMMdd; set on create and on date selection, and parsed back when the
     * calendar is opened.
     */
    private String mCurrentDateStr;
    private TextView mTvNoHistory;
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);
    /**
     * Counts month changes; onMonthChanged uses it to decide when trip dates are fetched.
     */
    private int mCurrentPage = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_history_trip);
        PADUtil.onEvent(this, "详情页", "进入\"最近行程\"页面");
        bindView();
        // Same pattern the date listener produces, so today's string compares equal in
        // onDateSelected.
        mCurrentDateStr = DateUtil.sysDate("yyyyMMdd");
        loadHistoryTrip(mCurrentDateStr);
        initView();
        setListener();
    }

    /**
     * Fetches the trips of one yyyyMMdd day, rebuilding the rows on success and showing the empty
     * label on failure; the loading toast stays up until either callback runs.
     */
    private void loadHistoryTrip(String date) {
        ToastUtil.showLoadingToast(this);
        PaxService.getTripsInDay(date, new TripsInDayListener() {
            @Override
            public void onSuccess(final List<OuterRoad> result) {
                ToastUtil.dismiss();
                // Old rows are dropped and the adapter is told before new rows are added, so rows
                // from the previous day are not shown.
                mHistoryTripItems.clear();
                mHistoryTripAdapter.notifyDataSetChanged();
                // Keeps the raw list so clicks and mileage use this day's trips.
                mPingAnXingResults = result;
                mTvNoHistory.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                for (final OuterRoad outerRoad : mPingAnXingResults) {
                    // A row starts with only its begin time and distance; the two geocode
                    // callbacks fill in the start and end streets later.
                    final HistoryTripAdapter.HistoryTripItem tripItem = new HistoryTripAdapter.HistoryTripItem(outerRoad.getBeginTime(), outerRoad.getDistance());
                    mHistoryTripItems.add(tripItem);
                    //获取起始点位置
                    GeocodeSearch startSearch = new GeocodeSearch(HistoryTripActivity.this);
                    startSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                            // Any code other than success leaves the field as it was.
                            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                                    // Only the street part of the address is kept.
                                    tripItem.tripStart = regeocodeAddress.getStreetNumber().getStreet();
                                    // The refresh waits until the row reports itself non-empty and
                                    // every row for this result is in the list, so indexOf
                                    // searches the complete list.
                                    if(!tripItem.isEmpty() && mHistoryTripItems.size() == result.size()){
                                        mHistoryTripAdapter.notifyItemChanged(mHistoryTripItems.indexOf(tripItem));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                            // Forward geocoding is never requested here, so this callback only
                            // logs.
                            Logger.e(TAG, "change latlong to place fail");
                        }
                    });

                    // Reverse-geocodes the trip's start coordinates with a search radius of 200
                    // and the GPS coordinate type.
                    RegeocodeQuery startQuery = new RegeocodeQuery(new LatLonPoint(outerRoad.getStartLatitude(), outerRoad.getStartLongitude()), 200, "gps");
                    startSearch.getFromLocationAsyn(startQuery);
                    //获取结束点位置
                    GeocodeSearch endSearch = new GeocodeSearch(HistoryTripActivity.this);
                    endSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                                    // Mirrors the start callback but writes the end street.
                                    tripItem.tripEnd = regeocodeAddress.getStreetNumber().getStreet();
                                    if(!tripItem.isEmpty() && mHistoryTripItems.size() == result.size()){
                                        mHistoryTripAdapter.notifyItemChanged(mHistoryTripItems.indexOf(tripItem));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                            Logger.e(TAG, "change latlong to place fail");
                        }
                    });

                    RegeocodeQuery endQuery = new RegeocodeQuery(new LatLonPoint(outerRoad.getEndLatitude(), outerRoad.getEndLongitude()), 200, "gps");
                    endSearch.getFromLocationAsyn(endQuery);
                }
            }

            @Override
            public void onFail(String s) {
                // On failure the list is emptied and the empty label shown, whatever was on screen
                // before.
                ToastUtil.dismiss();
                mHistoryTripItems.clear();
                mHistoryTripAdapter.notifyDataSetChanged();
                mTvNoHistory.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadTripInPage(String beginTime, String endTime, int pageCount, int pageSize) {
        PaxService.getTripsInPage(beginTime, endTime, pageCount, pageSize, new TripsInPageListener() {
            @Override
            public void onSuccess(List<OuterRoad> list, int i) {

            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    private void bindView() {
        mRvHistoryTrip = findView(R.id.rv_history_trip);
        mMcvCalendar = findView(R.id.mcv_calendar);
        mIvGrepWrapper = findView(R.id.iv_grep_wrapper);
        mTvToday = findView(R.id.tv_header_right);
        mTvNoHistory = findView(R.id.tv_no_history);
    }

    /**
     * Wires the adapter to the shared row list, requests trip dates, and limits the calendar to
     * month view between a fixed lower bound and the current moment.
     */
    private void initView() {
        mRvHistoryTrip.setLayoutManager(new LinearLayoutManager(this));
        mHistoryTripAdapter = new HistoryTripAdapter(this, mHistoryTripItems);
        mRvHistoryTrip.setAdapter(mHistoryTripAdapter);
        // Passes today's date in yyyy-MM-dd, the same format the month listener passes.
        showTripDates(DateUtil.sysDate("yyyy-MM-dd"));
        mMcvCalendar
                .state()
                .edit()
                .setMinimumDate(CalendarDay.from(2010, 12, 31))
                .setMaximumDate(new Date())
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        mMcvCalendar.addDecorator(new EnableClickDecorator());
        mMcvCalendar.setTitleFormatter(new DateFormatTitleFormatter());
        mMcvCalendar.setDateTextAppearance(R.style.CustomTextAppearance);
    }

    private void setListener() {
        setBarLeftListener();
        setBarTitleListener(this);
        mTvToday.setOnClickListener(this);
        mHistoryTripAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Bundle args = new Bundle();
                // The cast requires OuterRoad to be Serializable; position indexes the raw list,
                // which is valid because the rows were built from it in order.
                args.putSerializable(BUNDLE_KEY_PA_RESULT, (Serializable) mPingAnXingResults.get(position));
                // The total covers every trip of the day, not just the tapped one.
                args.putString(BUNDLE_KEY_TOTAL_MILEAGE, calcTotalMileage());
                startActivity(TripDetailActivity.class, args);
            }
        });
        mMcvCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Stored before loading so the next calendar opening reselects this day.
                mCurrentDateStr = DateUtil.parse(date.getDate(), "yyyyMMdd");
                mMcvCalendar.setVisibility(View.GONE);
                mIvGrepWrapper.setVisibility(View.GONE);
                loadHistoryTrip(mCurrentDateStr);
                // Comparing with today's string shows the localized today title instead of a date.
                boolean isToday = mCurrentDateStr.equals(DateUtil.sysDate("yyyyMMdd"));
                if (isToday) {
                    setBarTitle(R.string.today);
                } else {
                    setBarTitle(DateUtil.parse(date.getDate(), "yyyy-MM-dd"));
                }
            }
        });
        mMcvCalendar.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // A shown month whose date is later than now resets the counter to -1; otherwise
                // the counter is incremented, and trip dates are fetched only on even values.
                // Example: from 0, the first change gives 1 and no fetch, and the second gives 2
                // and a fetch; after a future month, the next earlier month moves -1 to 0 and
                // fetches.
                if (date.getDate().getTime() > (new Date().getTime())) {
                    mCurrentPage = -1;
                } else {
                    mCurrentPage++;
                    if (mCurrentPage % 2 == 0) {
                        showTripDates(DateUtil.parse(date.getDate(), "yyyy-MM-dd"));
                    }

                }

            }
        });
    }

    /**
     * Fetches the days with recorded trips for the given yyyy-MM-dd date and the stored APPID,
     * then marks them red on the calendar.
     */
    private void showTripDates(String time) {
        String appsId = PreferenceHelper.get("APPID");
        Call<TripDateListResponse> tripDateList = mDriverService.getTripDateList(appsId, time);
        tripDateList.enqueue(new AppCallback<TripDateListResponse>() {
            @Override
            public void onSuccess(TripDateListResponse response) {
                HashSet<CalendarDay> dates = new HashSet<CalendarDay>();
                dates.clear();
                for (int i = 0; i < response.TripDateList.size(); i++) {
                    // Each entry is a yyyy-MM-dd string turned into a CalendarDay; the set drops
                    // duplicates.
                    dates.add(new CalendarDay(DateUtil.parse(response.TripDateList.get(i), "yyyy-MM-dd")));
                }
                // A new decorator is added for each response and earlier ones stay attached, so
                // marks from several months accumulate.
                mMcvCalendar.addDecorator(new EventDecorator(
                        Color.RED, dates));
            }

            @Override
            public void onFailure(Throwable t, String errorEvent) {
                // Failures go to checkRepeatLogin with the error event, and the calendar keeps its
                // current marks.
                checkRepeatLogin(errorEvent);
            }
        });
    }

    /**
     * Sums every trip distance of the shown day, divides by 1000 and rounds half up to two
     * decimals; for example, 1234 and 2000 give 3.234, returned as "3.23".
     */
    private String calcTotalMileage() {
        float totalMileage = 0;
        for (OuterRoad item : this.mPingAnXingResults) {
            totalMileage += item.getDistance();
        }
        return NumberUtil.parseHalfUp(totalMileage / 1000, 2);
    }

    @Override
    public void onClick(View v) {
        // Only the header's right button is handled: it toggles the calendar and overlay together
        // and reselects the shown day so the calendar opens on it.
        switch (v.getId()) {
            case R.id.tv_header_right:
                PADUtil.onEvent(this, "详情页", "点击\"日历\"按钮");
                boolean isHidden = mMcvCalendar.getVisibility() == View.GONE;
                mMcvCalendar.setVisibility(isHidden ? View.VISIBLE : View.GONE);
                mIvGrepWrapper.setVisibility(isHidden ? View.VISIBLE : View.GONE);
                mMcvCalendar.setSelectedDate(DateUtil.parse(mCurrentDateStr, "yyyyMMdd"));
                break;
        }
    }

    /**
     * Schedules a full adapter refresh on the RecyclerView's message queue after delayMillis.
     */
    private void postValidateRv(long delayMillis) {
        mRvHistoryTrip.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHistoryTripAdapter.notifyDataSetChanged();
            }
        }, delayMillis);
    }

    /**
     * Blocking reverse geocode; any exception is logged and null is returned, so callers must
     * handle a null address.
     */
    private RegeocodeAddress getRegeocodeAddress(GeocodeSearch geocodeSearch, RegeocodeQuery query) {
        RegeocodeAddress regeocodeAddress = null;
        try {
            regeocodeAddress = geocodeSearch.getFromLocation(query);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return regeocodeAddress;
    }

}
