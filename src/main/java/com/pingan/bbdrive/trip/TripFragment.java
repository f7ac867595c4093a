/*
 * Shows the driving tab: a map of the latest trip or the current position, today's mileage, income
 * and score, the last trip's figures, safety and income rankings, and a seven-day mileage chart.
 * onCreateView binds the views, sets up a placeholder chart and the map, and forwards lifecycle
 * calls to the MapView. Each onResume with a logged-in user calls onRequest. On success it fills
 * the views, and setLastTrip either loads that trip's day from PaxService, drawing its route and
 * reverse-geocoded markers, or starts a one-shot location fix. On failure it starts the location
 * fix. The map, marker lists and chart data are fields shared by these callbacks.
 */
package com.pingan.bbdrive.trip;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pingan.bbdrive.BaseFragment;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.ChartActivity;
import com.pingan.bbdrive.homepage.LastTripActivity;
import com.pingan.bbdrive.homepage.adapter.HistoryTripAdapter;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.DriverFristResponse;
import com.pingan.bbdrive.http.response.WeeklySummaryResponse;
import com.pingan.bbdrive.trip.adapter.IncomeChartAdaper;
import com.pingan.bbdrive.trip.adapter.SafeChartAdapter;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.DateUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.MapHelper;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.OpenGpsUtil;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.BaseAreaChartView;
import com.pingan.bbdrive.view.CircleView;
import com.pingan.bbdrive.view.DINATextView;
import com.pingan.bbdrive.view.MapContainer;
import com.pingan.bbdrive.view.ToweekDetailView;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.driverway.sdk.OuterAbnormal;
import com.pingan.driverway.sdk.OuterPoint;
import com.pingan.driverway.sdk.OuterRoad;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.sdk.listener.PointsListener;
import com.pingan.driverway.sdk.listener.TripsInDayListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;

public class TripFragment extends BaseFragment implements View.OnClickListener, AMap.OnMapClickListener, View.OnTouchListener {
    
    /**
     * Preference key holding the last shown daily score, so saveField can tell whether the score
     * changed since the previous load.
     */
    public static final String BUNDLE_KEY_TOD_TRIP_SCORE = "TOD_TRIP_SCORE";
    /**
     * Abnormal-event type codes returned by PaxService.getAbnormalPoint. loadHistoryTrip gives
     * each one its own icon and title. Any other type gets no listener, so it adds no marker.
     */
    public static final int ABNORMAL_TYPE_HEAVY_BRAKE = 1;// 急刹车
    public static final int ABNORMAL_TYPE_HEAVY_START = 2;// 急起步
    public static final int ABNORMAL_TYPE_HEAVY_TURN = 3;// 急转弯
    public static final int ABNORMAL_TYPE_PHONE = 6;// 接打电话
    public static final int ABNORMAL_TYPE_FATIGUE_DRIVING = 11;// 疲劳驾驶
    private MapContainer mMcMap;
    private DINATextView mTvDistance,mTvSpeed,mTvTime,mTvMaxSpeed;
    private RecyclerView mRvSafeRank,mRvEarningsRank;
    private TextView mTodMile,mTodIncome;
    private CircleView mTodScore;
    private ToweekDetailView mTdvToweekMile;
    private TextView mTvTotalMileage;
    private IncomeChartAdaper mIncomeChartAdaper;
    private SafeChartAdapter mSafeAdapter;
    private ScrollView mSvTrip;
    private MapView mMvMap;
    private AMapLocationClient mLocationClient;
    private AMap mMap;
    private Marker mEndPointMarker;
    private Marker mEndAreaMarker;
    /**
     * True until the first successful location fix. That first fix animates the camera and zooms
     * in; later fixes remove the old markers and only pan.
     */
    private boolean mIsFirstLocation = true;
    /**
     * Bounds of the last drawn route, built from every point of the trip and used to fit the
     * camera to it.
     */
    private LatLngBounds mLatLngBounds;
    private LatLng mCurrentLatLng;
    /**
     * The last trip in the list returned for the loaded day; its ids and times drive the
     * abnormal-point and route-point queries.
     */
    private OuterRoad mTripInfo;
    private View mVMaplayer;
    /**
     * Retrofit service made when the fragment is constructed; onRequest uses it for the
     * first-screen data.
     */
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);
    private List<DriverFristResponse.SafeRankingBean> mSafeChartdatas;
    private List<OuterRoad> mPingAnXingResults = new ArrayList<>();
    private List<HistoryTripAdapter.HistoryTripItem> mHistoryTripItems = new ArrayList<>();
    /**
     * Markers for abnormal events only; parseLocation leaves out the start and end markers by
     * their titles.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    /**
     * Collects every marker option added by the reverse-geocode listeners. It is replaced with a
     * new list each time a trip is loaded.
     */
    private List<MarkerOptions> mOptionList;
    private List<DriverFristResponse.IncomeRankingBean> mIncomedatas = new ArrayList<>();
    /**
     * Chart series whose pointValues are swapped for fresh points on each successful onRequest;
     * styling is set once in bindView.
     */
    private BaseAreaChartView.AreaChartData mData;
    private List<BaseAreaChartView.Point> mPoints;
    /**
     * Seven zero-mileage entries, used only to draw an empty placeholder chart before real data
     * arrives.
     */
    public List<WeeklySummaryResponse.LineBean> lineBeans;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_trip_main, container, false);
        Logger.e(TAG, "onCreateView");
        bindView();
        initView();
        setListener();
        // MapView must receive the fragment's lifecycle calls: onCreate, onResume, onPause,
        // onSaveInstanceState, and onDestroy when its view goes (onDestroyView).
        mMvMap.onCreate(savedInstanceState);
        return mRootView;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(TAG, "onCreate");
        // The context is cast to Activity, so the fragment must be hosted by an Activity when it
        // is created.
        OpenGpsUtil.openGPS((Activity) getContext(),PreferenceHelper.isLogin());
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.e(TAG, "onActivityCreated");
    }
    
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        Logger.e(TAG, "onAttach");
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Logger.e(TAG, "onStart");
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Logger.e(TAG, "onStop");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view made anew gets a new MapView, and with it its own map.
        mMvMap.onDestroy();
        // Cleared so initView takes the map from the new MapView instead of reusing the destroyed
        // one.
        mMap = null;
        Logger.e(TAG, "onDestroyView");
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        Logger.e(TAG, "onDetach");
    }
    
    private void bindView() {
        Logger.e(TAG, "bindView");
        mMvMap = findView(R.id.mv_map);
        mSvTrip = findView(R.id.sv_trip);
        mMcMap = findView(R.id.mc_map);
        mTvDistance = findView(R.id.tv_mile);
        mTvSpeed = findView(R.id.tv_avg_speed_value);
        mTvTime = findView(R.id.tv_time_value);
        mTvMaxSpeed = findView(R.id.tv_max_speed_value);
        mRvSafeRank = findView(R.id.rv_safe_rank);
        mRvEarningsRank = findView(R.id.rv_earnings_rank);
        mTodMile = findView(R.id.tv_mile_value);
        mTodIncome = findView(R.id.tv_income);
        mTodScore = findView(R.id.cv_score_dashboard);
        mTvTotalMileage = findView(R.id.tv_total_mileage);
        mVMaplayer = findView(R.id.v_map_layer);
        mTdvToweekMile = findView(R.id.tdv_toweek_mile);


        // The over line sits at 300 on the chart's value axis and uses the same orange as the
        // area.
        mTdvToweekMile.setAxisXStrokeWidthResId(R.dimen.ui_2px);
        mTdvToweekMile.setAxisXStrokeColorResId(R.color.color_ff9500);
        mTdvToweekMile.setOverLine(new BaseAreaChartView.BaseLine(300F,R.color.color_ff9500,R.dimen.ui_1px));
        lineBeans = new ArrayList<>();
        lineBeans.add(new WeeklySummaryResponse.LineBean(0));
        lineBeans.add(new WeeklySummaryResponse.LineBean(0));
        lineBeans.add(new WeeklySummaryResponse.LineBean(0));
        lineBeans.add(new WeeklySummaryResponse.LineBean(0));
        lineBeans.add(new WeeklySummaryResponse.LineBean(0));
        lineBeans.add(new WeeklySummaryResponse.LineBean(0));
        lineBeans.add(new WeeklySummaryResponse.LineBean(0));
        mData = new BaseAreaChartView.AreaChartData();
        mData.lineColorResId = R.color.color_ff9500;
        mData.lineStrokeWidthResId = R.dimen.ui_2px;
        mData.areaColorResId = R.color.color_66ff9500;
        mData.dotResId = R.mipmap.ic_dot_2_selected;
        mData.dotOverResId = R.mipmap.ic_dot_2_nor;
        mData.dotXTextSizeResId = R.dimen.size_24px;
        mData.dotXTextColorResId = R.color.color_ff9500;
        mData.dotYTextSizeResId = R.dimen.size_26px;
        mData.dotYTextColorResId = R.color.color_191919;
        mPoints = new ArrayList<>();
        // Placeholder labels for the seven points; onRequest replaces both labels and values once
        // the server answers.
        String []datas={"1月31", "01", "02", "03", "04", "05", "昨天"};
        // Each placeholder point gets index i, mileage 0 as its text, and the parsed mileage as
        // its value, giving a flat line until real data comes.
        for (int i = 0; i < lineBeans.size(); i++) {
            WeeklySummaryResponse.LineBean lineBean = lineBeans.get(i);
            mPoints.add(new BaseAreaChartView.Point(i, lineBean.mileage, datas[i],
                    NumberUtil.parseChartDouble(lineBean.mileage)));
        }
        mData.pointValues = mPoints;
        mTdvToweekMile.addArea(mData);
        mTdvToweekMile.requestLayout();
    }
    
    private void initView() {
        Logger.e(TAG, "initView");
        // 使用系统默认
        if(mMap == null){
            mMap = mMvMap.getMap();
        }else{
            mMap.clear();
            mMap.setMyLocationEnabled(true);
        }
        mMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        
        // A new list is made on every initView; setSafeRank later refills this same list in place.
        mSafeChartdatas = new ArrayList<>();
        mRvSafeRank.setLayoutManager(new LinearLayoutManager(getContext()));
        mSafeAdapter = new SafeChartAdapter(getContext(), mSafeChartdatas);
        mRvSafeRank.setAdapter(mSafeAdapter);
        // The rank type is set again in setSafeRank and setIncomeRank after each refresh.
        mSafeAdapter.setType(DriverService.RANK_TYPE_TOWEEK_SAFE);
        mSafeAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(ChartActivity.class);
                PADUtil.onEvent(getActivity(), "行车", "点击\"安全排行榜\"卡片");
            }
        });
    
        mIncomeChartAdaper = new IncomeChartAdaper(getContext(), mIncomedatas);
        mRvEarningsRank.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvEarningsRank.setAdapter(mIncomeChartAdaper);
        mIncomeChartAdaper.setType(DriverService.RANK_TYPE_INCOME);
        mIncomeChartAdaper.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               startActivity(EarningsChartActivity.class);
                PADUtil.onEvent(getActivity(), "行车", "点击\"收益排行榜\"卡片");
            }
        });
    }
    
    private void setListener() {
        Logger.e(TAG, "setListener");
        mMcMap.setScrollView(mSvTrip);
        // Needs mMap from initView, which is why setListener runs after initView in onCreateView.
        mMap.setOnMapClickListener(this);
        // Turned off so the two ranking lists don't take part in nested scrolling inside the
        // enclosing scroll view.
        mRvSafeRank.setNestedScrollingEnabled(false);
        mRvEarningsRank.setNestedScrollingEnabled(false);
        mRvEarningsRank.setOnClickListener(this);
        mVMaplayer.setOnClickListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The MapView must resume before any map work that onRequest may start.
        mMvMap.onResume();
        // Runs on every resume, so returning to the tab reloads all figures, the chart and the
        // map.
        if(PreferenceHelper.isLogin()) {
            onRequest();
        }
        Logger.e(TAG, "onResume");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mMvMap.onPause();
        Logger.e(TAG, "onPause");
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMvMap.onSaveInstanceState(outState);
        Logger.e(TAG, "onSaveInstanceState");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e(TAG, "onDestroy");
    }
    
    @Override
    public void onClick(View v) {
        // Only the map overlay view is handled. Other views, such as the earnings list registered
        // in setListener, fall to default and do nothing.
        switch (v.getId()) {
            case R.id.v_map_layer:
                startActivity(LastTripActivity.class);
                PADUtil.onEvent(getActivity(), "行车", "点击\"最近行程\"卡片");
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onMapClick(LatLng latLng) {
        startActivity(LastTripActivity.class);
    }
    
    /**
     * desc: 加载最后一次的行程并搜集路点
     */
    private void loadHistoryTrip(final String date) {
        // Clears routes and markers from any earlier load before the new trip is drawn. The
        // loading toast is dismissed on every outcome below.
        mMap.clear();
        ToastUtil.showLoadingToast(getContext());
        PaxService.getTripsInDay(date, new TripsInDayListener() {
            @Override
            public void onSuccess(List<OuterRoad> tripInfos) {
                ToastUtil.dismiss();
                // The callback can arrive after the fragment is detached. Then getContext and
                // getString could not be used, so it returns early.
                if (!isAdded()) {
                    return;
                }
                mHistoryTripItems.clear();
                mPingAnXingResults = tripInfos;
                // With no trips that day nothing is drawn, but the map stays cleared. Otherwise
                // the last trip in the list is used.
                if(mPingAnXingResults.size() > 0){
                    mTripInfo = mPingAnXingResults.get(mPingAnXingResults.size() - 1);
                    // Trip coordinates are raw GPS and are converted to the map's coordinate
                    // system before use. The queries below then pass GeocodeSearch.AMAP for that
                    // reason.
                    LatLng beginlatLng = MapHelper.fromGpsToAMap(mTripInfo.getStartLatitude(), mTripInfo.getStartLongitude());
                    GeocodeSearch beginSearch = new GeocodeSearch(getContext());
                    // parseLocation must attach the listener before getFromLocationAsyn is called,
                    // or the async result would have nowhere to go.
                    parseLocation(beginlatLng,beginSearch, R.mipmap.btn_position_begin,getString(R.string.start_point));
                    RegeocodeQuery beginQuery = new RegeocodeQuery(
                            new LatLonPoint(beginlatLng.latitude, beginlatLng.longitude),
                            200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                    beginSearch.getFromLocationAsyn(beginQuery);// 设置异步逆地理编码请求
    
                    LatLng endlatLng = MapHelper.fromGpsToAMap(mTripInfo.getEndLatitude(), mTripInfo.getEndLongitude());
                    GeocodeSearch endSearch = new GeocodeSearch(getContext());
                    parseLocation(endlatLng,endSearch, R.mipmap.btn_position_end,getString(R.string.end_point));
                    RegeocodeQuery endQuery = new RegeocodeQuery(
                            new LatLonPoint(endlatLng.latitude, endlatLng.longitude),
                            200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                    endSearch.getFromLocationAsyn(endQuery);// 设置异步逆地理编码请求
    
    
                    // Each abnormal point gets its own GeocodeSearch and query, so results can
                    // come back in any order. The marker is added only when its address arrives.
                    final List<OuterAbnormal> abnormalPoints = PaxService.getAbnormalPoint(mTripInfo.getRoadwayId());
                    mOptionList = new ArrayList<>();
                    for(int i =0; i<abnormalPoints.size(); i++){
                        LatLng latLng = MapHelper.fromGpsToAMap(abnormalPoints.get(i).getLatitude(),
                                abnormalPoints.get(i).getLongitude());
                        GeocodeSearch search = new GeocodeSearch(getContext());
                        switch (abnormalPoints.get(i).getType()){
                            case ABNORMAL_TYPE_HEAVY_BRAKE:
                                parseLocation(latLng,search, R.mipmap.ic_braking,getString(R.string.braking));
                                break;
                            case ABNORMAL_TYPE_HEAVY_START:
                                parseLocation(latLng,search, R.mipmap.ic_accel_speed,getString(R.string.accel_speed));
                                break;
                            case ABNORMAL_TYPE_HEAVY_TURN:
                                parseLocation(latLng,search, R.mipmap.ic_sharp_trun,getString(R.string.sharp_trun));
                                break;
                            case ABNORMAL_TYPE_PHONE:
                                parseLocation(latLng,search, R.mipmap.ic_phone,getString(R.string.phone));
                                break;
                            case ABNORMAL_TYPE_FATIGUE_DRIVING:
                                parseLocation(latLng,search, R.mipmap.ic_tried_driving,getString(R.string.tried_driving));
                                break;
                            default:
                                break;
                        }
                        RegeocodeQuery query = new RegeocodeQuery(
                                new LatLonPoint(latLng.latitude, latLng.longitude),
                                200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                        search.getFromLocationAsyn(query);// 设置异步逆地理编码请求
                    }
                    // Route points are fetched by the trip's begin and end times rather than by
                    // its id.
                    PaxService.getTripPoints(mTripInfo.getBeginTime(), mTripInfo.getEndTime(), new PointsListener() {
                        @Override
                        public void onSuccess(List<OuterPoint> pointInfos) {
                            if (!isAdded()) {
                                return;
                            }
                            // Every route point is added to the bounds, so the camera fits the
                            // whole path.
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            List<LatLng> latLngs = new ArrayList<>();
                            for (OuterPoint record : pointInfos) {
                                final LatLng latLng = MapHelper.fromGpsToAMap(record.getLatitude(), record.getLongitude());
                                builder.include(latLng);
                                latLngs.add(latLng);
                            }
                            mLatLngBounds = builder.build();
                            // The bounds are fitted with 100 pixels of padding, then the route is
                            // drawn as a 10-pixel polyline.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 100));
                            mMap.addPolyline(new PolylineOptions().addAll(latLngs).width(10).color(getColors(R.color.color_00a0e9)));
                            ToastUtil.dismiss();
                        }
                        @Override
                        public void onFail(String s) {
                            ToastUtil.dismiss();
                        }
                    });
                }
            }
    
            @Override
            public void onFail(String s) {
                ToastUtil.dismiss();
                // Failure leaves the map cleared with no trip drawn.
                mHistoryTripItems.clear();
            }
        });
    }

    /**
     * 开始定位
     */
    private void beginLocation() {
        // One-shot fix in high-accuracy mode. The listener stops the client after the first good
        // result.
        AMapLocationClientOption locationOption;
        mLocationClient = new AMapLocationClient(getContext());
        mLocationClient.setLocationListener(mLocationListener);
        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(1000);// 定位间隔多久
        locationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(locationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    //定位回调
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null result or a detached fragment is ignored. A non-zero error code is only
            // logged, and the client keeps running in that case.
            if (aMapLocation != null && isAdded()) {
                if (aMapLocation.getErrorCode() == 0) {
                    mCurrentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    Logger.i(TAG, aMapLocation.getAddress());
                    // On later fixes the previous two markers are removed and nulled, so addMarker
                    // below always creates new ones. The camera pans with moveCamera and keeps the
                    // current zoom.
                    if(!mIsFirstLocation){
                        mEndAreaMarker.remove();
                        mEndPointMarker.remove();
                        mEndAreaMarker = null;
                        mEndPointMarker = null;
                        mMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurrentLatLng));
                    }else{
                        // First fix: animates to the position at zoom level 13.5.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLatLng, 13.5f));
                    }
                    mIsFirstLocation = false;
                    // Two markers share the position: a pin and a current-area background.
                    // createMarkerOptions gets -1, so neither has a title.
                    mEndPointMarker = addMarker(mEndPointMarker,
                            createMarkerOptions(mCurrentLatLng, R.mipmap.btn_position_nor, -1), mCurrentLatLng);
                    mEndAreaMarker = addMarker(mEndAreaMarker,
                            createMarkerOptions(mCurrentLatLng, R.mipmap.bg_map_current_position, -1), mCurrentLatLng);
                    mLocationClient.stopLocation();
                } else {
                    Logger.e(TAG, "location error: " + aMapLocation.getErrorCode() + "||  " + aMapLocation
                            .getErrorInfo());
                }
            }
        }
    };
    
    /**
     * Reuses an existing marker by moving it to latLng. Only when none exists is a new one added
     * from options.
     */
    private Marker addMarker(Marker marker, MarkerOptions options, LatLng latLng) {
        if (marker == null) {
            marker = mMap.addMarker(options);
        } else {
            marker.setPosition(latLng);
        }
        return marker;
    }
    
    /**
     * Markers are centred on the position with anchor 0.5, 0.5. stringId -1 means no title; any
     * other value is read as a string resource.
     */
    private MarkerOptions createMarkerOptions(LatLng latLng, int resId, int stringId) {
        MarkerOptions options = new MarkerOptions().position(latLng).draggable(false)
                                                   .icon(BitmapDescriptorFactory.fromBitmap(
                                                           BitmapFactory.decodeResource(getResources(), resId))).anchor(0.5F, 0.5F);
        if (stringId != -1) {
            options.title(getString(stringId));
        }
        return options;
    }
    
    /**
     * Registers a listener on search for one point. It adds a marker with the given icon and
     * title, and the street name as snippet, once that point's reverse-geocode succeeds.
     */
    private void parseLocation(final LatLng latLng, GeocodeSearch search, final int resId, final String title){
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // 1000 is the success code checked here. Any other code, a null result or
                // address, or a fragment no longer attached, adds nothing.
                if (rCode == AMapException.CODE_AMAP_SUCCESS && isAdded()) {// 返回结果成功
                    if (result != null && result.getRegeocodeAddress() != null) {
                        RegeocodeAddress address = result.getRegeocodeAddress();
                        MarkerOptions options = new MarkerOptions().position(latLng).draggable(false).anchor(0.5F, 0.5F);
                        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resId)));
                        options.title(title);
                        options.snippet(address.getStreetNumber().getStreet() + "");
                        mOptionList.add(options);
                        Marker marker = addMarker(options);
                        // The start and end markers are kept out of mMarkers only when their
                        // titles equal these literal strings. That depends on the text of the
                        // start_point and end_point resources.
                        if(!"终点".equals(title) && !"起点".equals(title)){
                            mMarkers.add(marker);
                        }
                    }
                }
            }
    
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                Logger.e(TAG, "change latlong to place fail");
            }
        });
    }

    /**
     * Adds a new marker each time, with no reuse, unlike the three-argument overload.
     */
    private Marker addMarker(MarkerOptions options) {
        return mMap.addMarker(options);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.e(TAG,"onTouch");
        switch (v.getId()){
            case R.id.rv_safe_rank:

                break;
            default:
                break;
        }
        // Returns false, so the touch event is never consumed and continues to the view's normal
        // handling.
        return false;
    }
    
    @Override
    protected void onRequest() {
        // The stored APPID identifies the user to the first-screen endpoint.
        String appid = PreferenceHelper.get("APPID");
        Call<DriverFristResponse> driveFirstInfo = mDriverService.getDriveFirstInfo(appid);
        driveFirstInfo.enqueue(new AppCallback<DriverFristResponse>() {
            @Override
            public void onSuccess(DriverFristResponse response) {
                // Detached fragments skip all view updates, since the response may arrive after
                // the user left.
                if (!isAdded()) {
                    return;
                }
                Logger.i(TAG, "DriverFristResponse:" + response);
                // setLastTrip may start a trip load or a location fix, both asynchronous. The
                // remaining views are filled right away without waiting.
                setTodayData(response);
                setLastTrip(response);
                setSafeRank(response);
                setIncomeRank(response);
                // Zero is written as the literal "0.00"; any other value goes through
                // keepTwoDecimal.
                if (response.getUserDrivingAndMilesInfo.totalMiles == 0){
                    mTvTotalMileage.setText("0.00");
                }else {
                    mTvTotalMileage.setText(NumberUtil.keepTwoDecimal(response.getUserDrivingAndMilesInfo.totalMiles)+"");
                }
                mPoints.clear();
                // Assumes exactly seven entries, with entry 0 for yesterday. Labels 1 to 5 are
                // two-digit days of the month, and label 6 is entry 6's date as "MM月dd".
                String []datas={"昨天", getStringDayOfMonth(response,1), getStringDayOfMonth(response,2),
                        getStringDayOfMonth(response,3), getStringDayOfMonth(response,4), getStringDayOfMonth(response,5),
                        DateUtil.parse(DateUtil.parse(response.sevenDayMileage.get(6).mileage_day, "yyyy-MM-dd"), "MM月dd")};
                // Walks the list backwards while x counts up, so the oldest day is drawn leftmost.
                // With seven entries, point x=0 takes entry 6 and label datas[6], and point x=6
                // takes entry 0 labelled "昨天".
                for (int x = 0,j = response.sevenDayMileage.size()-1; j >= 0; j--,x++) {
                    mPoints.add(new BaseAreaChartView.Point(x, response.sevenDayMileage.get(j).mileage, datas[j],
                            NumberUtil.parseChartDouble(response.sevenDayMileage.get(j).mileage)));
                }
                mData.pointValues = mPoints;
                mTdvToweekMile.addArea(mData);
                mTdvToweekMile.requestLayout();
            }

            @Override
            public void onFailure(Throwable t, String code) {
                if (!isAdded()) {
                    return;
                }
                Logger.i(TAG, "statusCode:" + code + "  throwable:" + t);
                checkRepeatLogin(code);
                beginLocation();
            }
        });
    }

    @NonNull
    private String getStringDayOfMonth(DriverFristResponse response, int i) {
        String stringDayOfMonth = "";
        if (!AppUtil.isEmpty(response.sevenDayMileage)) {
             stringDayOfMonth = response.sevenDayMileage.get(i).mileage_day;
            stringDayOfMonth = stringDayOfMonth.substring(stringDayOfMonth.length() - 2, stringDayOfMonth.length());
        }
        return stringDayOfMonth;
    }

    private void setIncomeRank(DriverFristResponse response) {
        // An empty ranking leaves the previous list and adapter as they were. Otherwise the list
        // is refilled in place and the adapter notified.
        if (!AppUtil.isEmpty(response.incomeRanking)) {
            mIncomedatas.clear();
            mIncomedatas.addAll(response.incomeRanking);
            mIncomeChartAdaper.notifyDataSetChanged();
            mIncomeChartAdaper.setType(DriverService.RANK_TYPE_INCOME);
        }
    }

    private void setSafeRank(DriverFristResponse response) {
        // Same rule as setIncomeRank: a non-empty ranking replaces the contents of the existing
        // list, and an empty one changes nothing.
        if (!AppUtil.isEmpty(response.safeRanking)) {
            mSafeChartdatas.clear();
            mSafeChartdatas.addAll(response.safeRanking);
            mSafeAdapter.notifyDataSetChanged();
            
            mSafeAdapter.setType(DriverService.RANK_TYPE_TOWEEK_SAFE);
        }
    }

    private void setLastTrip(DriverFristResponse response) {
        // "Y" means a last trip exists: its figures are shown and its day is loaded onto the map.
        // Otherwise the map shows the current position instead.
        if ("Y".equals(response.lastTrip.isLastTrip)) {
            mTvDistance.setText(NumberUtil.parseHalfUp(response.lastTrip.totalMileage,2));
            mTvSpeed.setText(NumberUtil.parseHalfUp(response.lastTrip.averageSpeed,2));
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            // Formats a duration in seconds as a clock time. Subtracting the raw offset undoes the
            // offset the default-zone formatter adds, so 3725 seconds shows as 01:02:05 when the
            // zone's epoch offset equals its raw offset.
            String hms = formatter.format(response.lastTrip.driveTime*1000L - TimeZone.getDefault().getRawOffset());
            mTvTime.setText(hms);
            mTvMaxSpeed.setText(NumberUtil.parseHalfUp(response.lastTrip.maxSpeed,2));
            // beginTime is in seconds; it becomes a yyyyMMdd day string, which is what
            // PaxService.getTripsInDay takes.
            String date = DateUtil.parse(response.lastTrip.beginTime*1000L,"yyyyMMdd");
            Logger.i(TAG, "date:"+date);
            loadHistoryTrip(date);
        } else {
            beginLocation();
        }
    }

    private void setTodayData(DriverFristResponse response) {
        if (response.getUserDrivingAndMilesInfo.dayMiles == 0){
            mTodMile.setText("0.00");
        }else {
            mTodMile.setText(NumberUtil.keepTwoDecimal(response.getUserDrivingAndMilesInfo.dayMiles)+"");
        }
        if (response.getUserDrivingAndMilesInfo.todayIncome == 0){
            mTodIncome.setText("0.00");
        }else {
            mTodIncome.setText(NumberUtil.keepTwoDecimal(response.getUserDrivingAndMilesInfo.todayIncome)+"");
        }
        String score = PreferenceHelper.get(BUNDLE_KEY_TOD_TRIP_SCORE);
        saveField(response, score);
    }
    
    private void saveField(DriverFristResponse response, String score) {
    
        // No cached score, or one differing from the server's, sets mWorking before setProgress
        // and stores the new value. An equal score only sets the progress. For example, cached
        // "80" and server "85" sets mWorking and stores "85".
        if (TextUtils.isEmpty(score)) {
            mTodScore.mWorking = true;
            mTodScore.setProgress(Integer.parseInt(response.getUserDrivingAndMilesInfo.dayDrivingScore));
            PreferenceHelper.put(BUNDLE_KEY_TOD_TRIP_SCORE, "" + Integer.parseInt(response.getUserDrivingAndMilesInfo.dayDrivingScore));
            Logger.e(TAG,"score="+score);
        } else {
            // Both sides are compared as normalised integers, so a server value of "085" matches a
            // cached "85". A non-numeric dayDrivingScore throws NumberFormatException from
            // parseInt.
            if (score.equals("" + Integer.parseInt(response.getUserDrivingAndMilesInfo.dayDrivingScore))) {
                mTodScore.setProgress(Integer.parseInt(response.getUserDrivingAndMilesInfo.dayDrivingScore));
            } else {
                mTodScore.mWorking = true;
                mTodScore.setProgress(Integer.parseInt(response.getUserDrivingAndMilesInfo.dayDrivingScore));
                PreferenceHelper.put(BUNDLE_KEY_TOD_TRIP_SCORE, "" + Integer.parseInt(response.getUserDrivingAndMilesInfo.dayDrivingScore));
            }
            Logger.e(TAG,"score="+score);
        }
    
    }
}
