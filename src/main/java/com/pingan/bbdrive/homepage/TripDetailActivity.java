/*
 * Shows one recorded trip on a map with its statistics, a score radar and a share action. The trip
 * arrives in the launching intent. initView starts reverse-geocode searches for the start, end and
 * abnormal-event points, and each search adds a marker when its address arrives; it also fetches
 * server statistics into the text views, draws the GPS track and opens the radar dialog. The
 * server response and the formatted drive time are kept in fields so sharing can build its title
 * and link from them. Sharing hides the event markers, screenshots the map, uploads the image and
 * then shows a share dialog; dismissing that dialog shows the markers again.
 */
package com.pingan.bbdrive.homepage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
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
import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.WeChatShareDialog;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.FriendChartResponse;
import com.pingan.bbdrive.http.response.RadarBean;
import com.pingan.bbdrive.http.response.TripInfoResponse;
import com.pingan.bbdrive.utils.AntiFastClickUtil;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.Constants;
import com.pingan.bbdrive.utils.FileUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.MapHelper;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.DINATextView;
import com.pingan.bbdrive.view.RadarView;
import com.pingan.driverway.sdk.OuterAbnormal;
import com.pingan.driverway.sdk.OuterPoint;
import com.pingan.driverway.sdk.OuterRoad;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.sdk.listener.PointsListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 单个出行记录详情页
 *
 */
public class TripDetailActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener,AMap.OnMapTouchListener {

    /**
     * Built when the activity object is constructed. Both showRadar and initView send their
     * trip-info requests through this one service instance.
     */
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);
    private LinearLayout mLlShare;
    private LinearLayout mLlDataWrapper;
    private DINATextView mTvDistance;
    private DINATextView mTvTime;
    private DINATextView mTvSpeed;
    private DINATextView mTvMaxSpeed;
    private DINATextView mTvScore;
    /**
     * 接打电话
     */
    public static final int ABNORMAL_TYPE_PHONE = 6;
    /**
     * 急刹车
     */
    public static final int ABNORMAL_TYPE_HEAVY_BRAKE = 1;
    /**
     * 急加速
     */
    public static final int ABNORMAL_TYPE_HEAVY_START = 2;
    /**
     * 急转弯
     */
    public static final int ABNORMAL_TYPE_HEAVY_TURN = 3;
    /**
     * 疲劳驾驶
     */
    public static final int ABNORMAL_TYPE_FATIGUE_DRIVING = 11;
    /**
     * 短信
     */
    public static final int ABNORMAL_TYPE_MESSAGE = 8;
    /**
     * Trip passed in the intent. Its begin time is the key for the server request and, together
     * with the end time, bounds the track-point query. Its roadway id selects the abnormal points.
     */
    private OuterRoad mTripInfo;
    /**
     * Collects the options of every marker added by the geocode callbacks. It is created in
     * addBadDrivingPoint, before any of those asynchronous callbacks can run.
     */
    private List<MarkerOptions> mOptionList;
    private MapView mMvMap;
    private AMap mMap;
    private AMapLocationClient mLocationClient;
    /**
     * Marker tapped most recently. onTouch hides its info window on the next map touch.
     */
    private Marker mCurrentMarker;
    private LatLngBounds mLatLngBounds;
    private ViewTreeObserver.OnDrawListener mOnDrawListener;
    private ViewTreeObserver mViewTreeObserver;
    private Marker mEndAreaMarker;
    private Marker mCycleMarker;
    private Marker mStartMarker;
    private Marker mEndPointMarker;
    /**
     * Markers whose titles differ from the two literals tested in parseLocation. They are hidden
     * while the map is captured for sharing and shown again when the share dialog closes.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    private String mPhotoPath;
    /**
     * Set only by the success callback of initView's trip-info request. The share title and getUrl
     * read it, so it must be set before an upload completes.
     */
    private TripInfoResponse mLastTripResponse;
    /**
     * Drive time formatted as HH:mm:ss. It is shown on screen and reused as the driveTime query
     * value in getUrl.
     */
    private String mHms;


    /**
     * Order matters here. bindView must fill the view fields before initView uses them, and
     * setListener needs the mMap that initView assigns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_trip_detail2);
        bindView();
        initView(savedInstanceState);
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_score_value:
                showRadar();
                break;
            case R.id.ll_share:       //分享
                // Share type number read by code outside this class.
                Constants.SHARE_TYPE = 3;
                final Bitmap bp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wx_share);
                final WeChatShareDialog dialog = new WeChatShareDialog(this, WeChatShareDialog.SHARE_CONTENT_URL);
                final String detail = getString(R.string.share_trip_des);
                // Hides the event markers before the screenshot, so the shared image shows only
                // the track and the markers left on the map.
                if (mMarkers != null && mMarkers.size() > 0) {
                    for (int i = 0; i < mMarkers.size(); i++) {
                        mMarkers.get(i).setVisible(false);
                    }
                }
                Logger.e(TAG, "mMarkers: " + mMarkers.size());
                // Random image path kept in a field. Only the log in the screenshot callback reads
                // it.
                mPhotoPath = FileUtil.getRandomImgPath();
                mMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                        // Encodes the screenshot as JPEG at quality 100 in memory. Those bytes are
                        // what the upload sends; no file is written.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] datas = baos.toByteArray();
                        // The upload key is the stored app id, an underscore and a random file
                        // name. The same name is later appended to the share link.
                        final String fileName = PreferenceHelper.get("APPID") + "_" + FileUtil.getRandomFileName();
                        Logger.e(TAG, "photoPath: " + mPhotoPath);
                        Logger.e(TAG, "ALBUM_URL: " + PreferenceHelper.get("ALBUM_URL"));

                        // Upload token read from preferences and passed to UploadManager.put.
                        String qiniuKey = PreferenceHelper.get("QINIU_KEY");
                        PreferenceHelper.get("APPID");
                        Logger.e(TAG, qiniuKey);

                        UploadManager uploadManager = new UploadManager();

                        final LoadingDialog ld = new LoadingDialog(TripDetailActivity.this);
                        // Loading dialog that does not intercept Back. It is closed in the
                        // completion handler before the share dialog may open.
                        ld.setInterceptBack(false).show();

                        uploadManager.put(datas, fileName, qiniuKey,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // Image address built from the chosen file name. getUrl
                                        // ends with "&img_url=", so appending this address
                                        // completes the link's last parameter.
                                        String imgUrl = "http://img.example/" + fileName;
                                        String title = getString(R.string.share_trip_title);
                                        // Fills the title template with mileage and driving score
                                        // from mLastTripResponse. That response must have arrived
                                        // before this handler runs.
                                        title = String.format(title, mLastTripResponse.theTripInfo.totalMileage + "", mLastTripResponse.theTripInfo.drivingScore + "");
                                        String url = getUrl() + imgUrl;
                                        Logger.e(TAG, "url: " + url);
                                        dialog.setShareHtml(url, bp, title, detail);

                                        ld.close();

                                        // Shows the share dialog only if AntiFastClickUtil does
                                        // not report a fast double click.
                                        if (!AntiFastClickUtil.isFastDoubleClick()) {
                                            dialog.show();
                                        }
                                    }
                                }, null);

                    }
                });
                // Restores every hidden event marker when the share dialog closes, however it was
                // closed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mMarkers != null && mMarkers.size() > 0) {
                            for (int i = 0; i < mMarkers.size(); i++) {
                                mMarkers.get(i).setVisible(true);
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Re-requests the trip statistics and opens the score dialog with a five-axis radar. It runs
     * once from initView and again whenever the score is tapped. Axis values are event counts and
     * point values are deducted scores, both in the same order: phone, rapid deceleration,
     * fatigue, sharp turn, rapid acceleration. This lets the two arrays line up index by index.
     */
    private void showRadar() {
        final String appsId = PreferenceHelper.get("APPID");
        final String beginTime = mTripInfo.getBeginTime() + "";
        Call<TripInfoResponse> tripInfoCall = mDriverService.getTripInfo(appsId, beginTime);
        tripInfoCall.enqueue(new AppCallback<TripInfoResponse>() {
            @Override
            public void onSuccess(final TripInfoResponse tripInfoResponse) {

                // The chart bean carries the five counts into DriverScoreDialog. The same values
                // also feed the radar axes below.
                FriendChartResponse.ChartBean item = new FriendChartResponse.ChartBean();
                item.fault = new RadarBean(tripInfoResponse.theTripInfo.phoneNo, tripInfoResponse.theTripInfo.rapidDece,
                        tripInfoResponse.theTripInfo.tire, tripInfoResponse.theTripInfo.sharpTurn, tripInfoResponse.theTripInfo.rapidAccel);
                final Dialog scoreDialog = new DriverScoreDialog(mContext, item, true);

                // The radar view is looked up inside the dialog's layout, so the dialog must
                // already contain R.id.rv_radar.
                final RadarView radarView = (RadarView) scoreDialog.findViewById(R.id.rv_radar);
                //设置轴数据
                List<Float> axis = new ArrayList<>();
                axis.add(Float.valueOf(item.fault.phoneNo));
                axis.add(Float.valueOf(item.fault.rapidDece));
                axis.add(Float.valueOf(item.fault.tire));
                axis.add(Float.valueOf(item.fault.sharpTurn));
                axis.add(Float.valueOf(item.fault.rapidAccel));
                // Sets the axis maximum to 5.0 with a unit step of 2.5.
                radarView.setAxisMax(5.0f);
                radarView.setAxisUnit(2.5f);
                radarView.setAxis(axis);

                // A new array is made on each call. Its index order matches the axis list above,
                // so index 0 pairs phone deductions with the phone count.
                mPointValues = new float[5];
                mPointValues[0] = tripInfoResponse.theTripInfo.lastDeductScore.phoneCall;
                mPointValues[1] = tripInfoResponse.theTripInfo.lastDeductScore.rapidDece;
                mPointValues[2] = tripInfoResponse.theTripInfo.lastDeductScore.tire;
                mPointValues[3] = tripInfoResponse.theTripInfo.lastDeductScore.sharpTurn;
                mPointValues[4] = tripInfoResponse.theTripInfo.lastDeductScore.rapidAccel;
                radarView.setPointValues(mPointValues);
                radarView.setNum(tripInfoResponse.theTripInfo.drivingScore);

                radarView.setLineColor(getResources().getColor(R.color.color_99ff9600));
                radarView.setChartColor(getResources().getColor(R.color.color_99ff9600));
                radarView.setRadarBackgroundColor(getResources().getColor(R.color.color_ffffff));

                // Shows the dialog only if AntiFastClickUtil does not report a fast double click.
                if (!AntiFastClickUtil.isFastDoubleClick()) {
                    scoreDialog.show();
                }

            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // Failure is only passed to checkRepeatLogin with the status code. No dialog is
                // shown.
                checkRepeatLogin(statusCode);
            }
        });


    }

    /**
     * Deducted-score values of the last radar shown, rebuilt by every showRadar call.
     */
    private float[] mPointValues;

    private void bindView() {
        mMvMap = findView(R.id.mv_map);
        mLlDataWrapper = findView(R.id.ll_data_wrapper);
        mTvDistance = findView(R.id.tv_mile_value);
        mTvSpeed = findView(R.id.tv_avg_speed_value);
        mTvTime = findView(R.id.tv_time_value);
        mTvMaxSpeed = findView(R.id.tv_max_speed_value);
        mLlShare = findView(R.id.ll_share);
        mTvScore = findView(R.id.tv_score_value);
    }

    /**
     * The three marker searches are started before mMap is assigned. This works because their
     * listeners call addMarker only when an asynchronous reverse-geocode result comes back.
     */
    private void initView(Bundle savedInstanceState) {
        mTripInfo = (OuterRoad) getIntent().getSerializableExtra("BUNDLE_KEY_PA_RESULT");
        addStartPoint();
        addEndPoint();
        //异常点
        addBadDrivingPoint();

        // MapView needs onCreate with the saved state before getMap and before its other lifecycle
        // calls below.
        mMvMap.onCreate(savedInstanceState);
        mMap = mMvMap.getMap();
        mMap.setTrafficEnabled(false);
        mMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮

        // Loading toast dismissed in both callbacks of the track-point query.
        ToastUtil.showLoadingToast(mContext);


        final String appsId = PreferenceHelper.get("APPID");
        final String beginTime = mTripInfo.getBeginTime() + "";
        Call<TripInfoResponse> tripInfoCall = mDriverService.getTripInfo(appsId, beginTime);
        tripInfoCall.enqueue(new AppCallback<TripInfoResponse>() {
            @Override
            public void onSuccess(TripInfoResponse tripInfoResponse) {
                mLastTripResponse = tripInfoResponse;
                // Mileage, average speed and maximum speed are rounded half-up to two decimals by
                // NumberUtil.
                mTvDistance.setText(NumberUtil.parseHalfUp(tripInfoResponse.theTripInfo.totalMileage, 2));
                mTvSpeed.setText(NumberUtil.parseHalfUp(tripInfoResponse.theTripInfo.averageSpeed, 2));
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

                // driveTime is in seconds. Multiplying by 1000 gives milliseconds, and subtracting
                // the default zone's raw offset makes a local-time formatter print the plain
                // duration. For example, 3725 s becomes 3,725,000 ms and prints as 01:02:05. HH
                // only reaches 23, so a full day or more would not show in full.
                mHms = formatter.format(tripInfoResponse.theTripInfo.driveTime * 1000L - TimeZone.getDefault().getRawOffset());

                mTvTime.setText(mHms);
                mTvMaxSpeed.setText(NumberUtil.parseHalfUp(tripInfoResponse.theTripInfo.maxSpeed, 2));
                // Share and score controls appear only after statistics arrive. The share path
                // depends on mLastTripResponse and mHms being set here.
                mLlShare.setVisibility(View.VISIBLE);
                mTvScore.setVisibility(View.VISIBLE);

                // The score text is the driving score followed by the unit string.
                String score = tripInfoResponse.theTripInfo.drivingScore + getString(R.string.score_unit);
                SpannableString styledText = new SpannableString(score);
                // Assumes a one-character unit. All characters but the last get FontStyle0, and
                // the last gets FontStyle01; for a three-character text, characters 0–1 take the
                // first style and character 2 the second.
                styledText.setSpan(new TextAppearanceSpan(TripDetailActivity.this, R.style.FontStyle0), 0, score.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(TripDetailActivity.this, R.style.FontStyle01), score.length() - 1,
                        score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTvScore.setText(styledText, TextView.BufferType.SPANNABLE);

            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
            }
        });
        //出行轨迹
        PaxService.getTripPoints(mTripInfo.getBeginTime(), mTripInfo.getEndTime(), new PointsListener() {
            @Override
            public void onSuccess(List<OuterPoint> result) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                List<LatLng> latLngs = new ArrayList<>();
                for (OuterPoint record : result) {
                    // Each GPS fix is converted to AMap coordinates before use. The same
                    // conversion is used for markers, so the track and the markers line up.
                    LatLng latLng = MapHelper.fromGpsToAMap(record.getLatitude(), record.getLongitude());
                    builder.include(latLng);
                    latLngs.add(latLng);
                }
                mLatLngBounds = builder.build();
                // With at least one point, the camera fits the bounds with 300 px padding and a 10
                // px line joins the points in their recorded order.
                if (!AppUtil.isEmpty(latLngs)) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 300));
                    mMap.addPolyline(new PolylineOptions()
                            .addAll(latLngs)
                            .width(10)
                            .color(getColors(R.color.color_00a0e9)));
                }
                ToastUtil.dismiss();
            }

            @Override
            public void onFail(String result) {
                ToastUtil.dismiss();
            }
        });

        showRadar();    //显示雷达图


    }

    /**
     * 出发点
     */
    private void addStartPoint() {
        // Coordinates are converted first so the query, which uses GeocodeSearch.AMAP coordinates,
        // gets matching values. The listener is registered before the query is sent, and the query
        // searches within 200 metres.
        LatLng startLatLng = MapHelper.fromGpsToAMap(mTripInfo.getStartLatitude(), mTripInfo.getStartLongitude());
        GeocodeSearch startSearch = new GeocodeSearch(this);
        parseLocation(startLatLng, startSearch, R.mipmap.btn_position_begin, getString(R.string.start_point));
        RegeocodeQuery startQuery = new RegeocodeQuery(new LatLonPoint(startLatLng.latitude, startLatLng.longitude), 200, GeocodeSearch.AMAP);
        startSearch.getFromLocationAsyn(startQuery);
    }

    /**
     * 终点
     */
    private void addEndPoint() {
        // Same steps as addStartPoint, with the end coordinates and the end icon and title.
        LatLng endLatLng = MapHelper.fromGpsToAMap(mTripInfo.getEndLatitude(), mTripInfo.getEndLongitude());
        GeocodeSearch endSearch = new GeocodeSearch(this);
        parseLocation(endLatLng, endSearch, R.mipmap.btn_position_end, getString(R.string.end_point));
        RegeocodeQuery endQuery = new RegeocodeQuery(new LatLonPoint(endLatLng.latitude, endLatLng.longitude), 200, GeocodeSearch.AMAP);
        endSearch.getFromLocationAsyn(endQuery);
    }

    /**
     * 异常点显示
     */
    private void addBadDrivingPoint() {
        // Each abnormal point gets its own GeocodeSearch, so each listener keeps its own icon and
        // title.
        List<OuterAbnormal> abnormalPoint = PaxService.getAbnormalPoint(mTripInfo.getRoadwayId());
        Logger.i(TAG, "bad driving point, size -> " + abnormalPoint.size());
        mOptionList = new ArrayList<>();
        for (int i = 0; i < abnormalPoint.size(); i++) {
            LatLng latLng = MapHelper.fromGpsToAMap(abnormalPoint.get(i).getLatitude(), abnormalPoint.get(i).getLongitude());
            GeocodeSearch search = new GeocodeSearch(this);
            MarkerOptions markerOption = new MarkerOptions()
                    .position(latLng)
                    .draggable(false)
                    .anchor(0.5f, 0.5f);
            // Only the five listed types register a listener. Other types, such as
            // ABNORMAL_TYPE_MESSAGE, still send a query, but no marker is added for them.
            switch (abnormalPoint.get(i).getType()) {
                case ABNORMAL_TYPE_HEAVY_BRAKE:
                    parseLocation(latLng, search, R.mipmap.ic_braking, getString(R.string.braking));
                    break;
                case ABNORMAL_TYPE_HEAVY_START:
                    parseLocation(latLng, search, R.mipmap.ic_accel_speed, getString(R.string.accel_speed));
                    break;
                case ABNORMAL_TYPE_HEAVY_TURN:
                    parseLocation(latLng, search, R.mipmap.ic_sharp_trun, getString(R.string.sharp_trun));
                    break;
                case ABNORMAL_TYPE_FATIGUE_DRIVING:
                    parseLocation(latLng, search, R.mipmap.ic_tried_driving, getString(R.string.tried_driving));
                    break;
                case ABNORMAL_TYPE_PHONE:
                    parseLocation(latLng, search, R.mipmap.ic_phone, getString(R.string.phone));
                    break;
            }

            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
            search.getFromLocationAsyn(query);
        }

    }

    /**
     * Registers a listener that adds a marker once the address is known. A marker appears only
     * when the result code is success and the result and address are non-null; otherwise the point
     * stays unmarked. The snippet is the street name, concatenated with "" so a null street shows
     * as the text "null".
     */
    private void parseLocation(final LatLng latLng, GeocodeSearch geocodeSearch, final int resId, final String title) {
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                                .draggable(false)
                                .anchor(0.5f, 0.5f);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resId)));
                        markerOptions.title(title);
                        markerOptions.snippet(regeocodeAddress.getStreetNumber().getStreet() + "");
                        mOptionList.add(markerOptions);
                        Marker marker = addMarker(markerOptions);
                        // Markers whose title equals either literal are not added to mMarkers.
                        // They stay visible while the map is captured for sharing.
                        if (!"终点".equals(title) && !"起点".equals(title)) {
                            mMarkers.add(marker);
                        }
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // Forward geocoding is not used here, so this callback only logs.
                Logger.e(TAG, "change latlong to place fail");
            }
        });
    }

    private void setListener() {
        setBarLeftListener();
        mLlShare.setOnClickListener(this);
        mTvScore.setOnClickListener(this);
        // Marker-click and map-touch listeners work as a pair: the click records the marker, and
        // the next touch hides its info window.
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMapTouchListener(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each activity lifecycle event is forwarded to MapView, as the map SDK requires.
        mMvMap.onDestroy();

        // The draw listener is removed only when one was set.
        if (mOnDrawListener != null) {
            mViewTreeObserver.removeOnDrawListener(mOnDrawListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMvMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMvMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMvMap.onSaveInstanceState(outState);
    }


    /**
     * Builds icon marker options centred on the point. A titleId of -1 means no title.
     */
    private MarkerOptions createMarkerOptions(LatLng latLng, int resId, int titleId) {
        MarkerOptions options = new MarkerOptions().position(latLng)
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resId)))
                .anchor(0.5f, 0.5f);
        if (titleId != -1) {
            options.title(getString(titleId));
        }
        return options;
    }

    /**
     * Reuses an existing marker by moving it to latLng. Only when there is none is a new marker
     * added from options.
     */
    private Marker addMarker(Marker oldMarker, MarkerOptions options, LatLng latLng) {
        if (oldMarker == null) {
            oldMarker = mMap.addMarker(options);
        } else {
            oldMarker.setPosition(latLng);
        }
        return oldMarker;
    }

    /**
     * 地图上添加marker
     */
    private void addMarker(LatLng latLng, int resId) {

        // Adds a centred, non-draggable icon marker. It neither keeps nor returns a reference to
        // it.
        MarkerOptions markerOption = new MarkerOptions().position(latLng)
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resId)))
                .anchor(0.5f, 0.5f);

        mMap.addMarker(markerOption);
    }

    /**
     * 地图上添加marker
     */
    private Marker addMarker(MarkerOptions markerOptions) {
        return mMap.addMarker(markerOptions);
    }

    /**
     * Records the tapped marker. Returning false leaves the map's default click handling in place,
     * which shows the info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        mCurrentMarker = marker;
        return false;
    }


    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Hides the info window of the last tapped marker on any map touch, if it is still shown.
        if (mMap != null) {
            if (mCurrentMarker != null && mCurrentMarker.isInfoWindowShown()) {
                mCurrentMarker.hideInfoWindow();
            }
        }
    }


    /**
     * 分享的url
     */
    public String getUrl() {
        // Builds the H5 share link from the stored app id, mHms and mLastTripResponse. Decimal
        // values use the same half-up two-place rounding as the screen. The string ends with
        // "&img_url=" so the caller appends the uploaded image address.
        String url = HttpConfig.URL_H5_BASE;
        url = url + "share_page/my_journey/my_journey.html?";
        url = url + "appsId=";
        String appsId = PreferenceHelper.get("APPID");
        url = url + appsId + "&mileage=";

        url = url + NumberUtil.parseHalfUp(mLastTripResponse.theTripInfo.totalMileage, 2) + "&driveTime=";
        url = url + mHms + "&averagespeed=";
        url = url + NumberUtil.parseHalfUp(mLastTripResponse.theTripInfo.averageSpeed, 2) + "&maxspeed=";
        url = url + NumberUtil.parseHalfUp(mLastTripResponse.theTripInfo.maxSpeed, 2) + "&drivescore=";
        url = url + mLastTripResponse.theTripInfo.drivingScore + "&sharpTurn=";
        url = url + mLastTripResponse.theTripInfo.sharpTurn + "&phoneNo=";
        url = url + mLastTripResponse.theTripInfo.phoneNo + "&rapidDece=";
        url = url + mLastTripResponse.theTripInfo.rapidDece + "&tire=";
        url = url + mLastTripResponse.theTripInfo.tire + "&rapidAcce=";
        url = url + mLastTripResponse.theTripInfo.rapidAccel + "&tot_score=";
        url = url + mLastTripResponse.theTripInfo.drivingScore;

        // The deducted scores travel as the JSON text that getRadarVal builds.
        url = url + "&lastDeductScore=";
        url = url + getRadarVal();

        url = url + "&img_url=";
        Logger.e(TAG, "url:" + url);
        return url;
    }

    /**
     * Builds a JSON object of the five deducted scores, each quoted as a string. For example,
     * rapidAccel 1.5 becomes "rapidAccel":"1.5". It reads mLastTripResponse, so that response must
     * have arrived first.
     */
    public String getRadarVal(){
        String rapidAccelValue = "\"" + mLastTripResponse.theTripInfo.lastDeductScore.rapidAccel + "\"";
        String sharpTurnValue = "\"" + mLastTripResponse.theTripInfo.lastDeductScore.sharpTurn + "\"";
        String tireValue = "\"" + mLastTripResponse.theTripInfo.lastDeductScore.tire + "\"";
        String rapidDeceValue = "\"" + mLastTripResponse.theTripInfo.lastDeductScore.rapidDece + "\"";
        String phoneCallValue = "\"" + mLastTripResponse.theTripInfo.lastDeductScore.phoneCall + "\"";
        return "{" + "\"rapidAccel\":" + rapidAccelValue
                + ",\"sharpTurn\":" + sharpTurnValue
                + ",\"tire\":" + tireValue
                + ",\"rapidDece\":" + rapidDeceValue
                + ",\"phoneCall\":" + phoneCallValue + "}";
    }


}
