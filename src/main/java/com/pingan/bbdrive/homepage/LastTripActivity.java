/*
 * Shows the user's most recent trip on an AMap map with its distance, speeds, duration and score,
 * or, when the server reports no last trip, the user's current position. onCreate binds views,
 * then initView requests the last trip. On success it fills the stats and passes the trip's start
 * date to loadHistoryTrip. That method reads the day's trips from PaxService, places start, end
 * and abnormal-event markers through reverse-geocode callbacks set up in parseLocation, and draws
 * the track. The stored LastTripResponse and the formatted duration feed the share flow in
 * onClick, which captures a screenshot, uploads it and builds the share link with getUrl and
 * getRadarVal; showRadar fetches the trip again and opens the score radar dialog.
 */
package com.pingan.bbdrive.homepage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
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
import com.pingan.bbdrive.ShareDialog;
import com.pingan.bbdrive.WeChatShareDialog;
import com.pingan.bbdrive.homepage.adapter.HistoryTripAdapter;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.FriendChartResponse;
import com.pingan.bbdrive.http.response.LastTripResponse;
import com.pingan.bbdrive.http.response.RadarBean;
import com.pingan.bbdrive.userprofile.SettingActivity;
import com.pingan.bbdrive.utils.AntiFastClickUtil;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.Constants;
import com.pingan.bbdrive.utils.DateUtil;
import com.pingan.bbdrive.utils.FileUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.MapHelper;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PhotoUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.DINATextView;
import com.pingan.bbdrive.view.RadarView;
import com.pingan.driverway.sdk.OuterAbnormal;
import com.pingan.driverway.sdk.OuterPoint;
import com.pingan.driverway.sdk.OuterRoad;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.sdk.listener.PointsListener;
import com.pingan.driverway.sdk.listener.TripsInDayListener;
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
import retrofit2.Response;

/**
 * Acts as its own click listener for the history, share, score, locate and record-setting views,
 * and as the map's marker-click listener; setListener attaches both roles after bindView and
 * initView have filled the fields.
 */
public class LastTripActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener {
    private MapView mMvMap;
    private AMap mMap;
    private TextView mTvHistory;
    private DINATextView mTvDistance;
    private DINATextView mTvSpeed;
    private DINATextView mTvTime;
    private DINATextView mTvMaxSpeed;
    private LatLngBounds mLatLngBounds;

    /**
     * The last entry of the day's trip list in loadHistoryTrip; its coordinates, roadway id and
     * begin and end times drive every map query that follows.
     */
    private OuterRoad mTripInfo;

    private Marker mStartMarker;
    /**
     * mEndPointMarker and mEndAreaMarker mark the current position found by the location listener,
     * not the end of the trip.
     */
    private Marker mEndPointMarker;
    private Marker mEndAreaMarker;

    private LinearLayout mLlShare;
    /**
     * Replaced as a whole by each successful getTripsInDay result.
     */
    private List<OuterRoad> mPingAnXingResults = new ArrayList<>();
    /**
     * Cleared by both the success and the failure callbacks of loadHistoryTrip.
     */
    private List<HistoryTripAdapter.HistoryTripItem> mHistoryTripItems = new ArrayList<>();

    private DINATextView mTvScore;

    private ImageView mIvLocation;
    private Marker mCycleMarker;
    /**
     * True until the first successful fix; the location listener animates and zooms the camera on
     * that fix and only re-centers it on later ones.
     */
    private boolean mIsFirstLocation = true;
    /**
     * beginLocation replaces this with a fresh client on each call, and the listener stops it
     * after one good fix.
     */
    private AMapLocationClient mLocationClient;
    private LocationSource.OnLocationChangedListener mLocationChangedListener;
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);
    /**
     * Set by initView's success callback; the share upload handlers and getUrl read its lastTrip
     * fields, so sharing depends on that request having returned.
     */
    private LastTripResponse mLastTripResponse;
    private LatLng mCurrentLatLng;
    private Marker mCurrentMarker;
    /**
     * Given a fresh random image path on each share, then logged.
     */
    private String mPhotoPath;
    /**
     * Abnormal-event markers added by parseLocation; start and end markers are kept out. Sharing
     * hides these and the share dialog's dismiss listener shows them again, and whether the list
     * is empty decides between a map screenshot and an activity screenshot.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    private LinearLayout mLlDataWrapper;
    /**
     * Both are set only in shareBitmap; onDestroy unregisters mOnDrawListener from
     * mViewTreeObserver when it is non-null.
     */
    private ViewTreeObserver mViewTreeObserver;
    private ViewTreeObserver.OnDrawListener mOnDrawListener;
    /**
     * Deduction scores for the radar, in the order phoneCall, rapidDece, tire, sharpTurn,
     * rapidAccel, the same order showRadar uses for the count axes.
     */
    private float[] mPointValues;
    /**
     * Drive time as HH:mm:ss, written by initView and sent as the driveTime parameter by getUrl.
     */
    private String mHms;

    /**
     * loadHistoryTrip's switch picks each marker's icon and title by these values.
     */
    public static final int ABNORMAL_TYPE_HEAVY_BRAKE = 1; // 急刹车
    public static final int ABNORMAL_TYPE_HEAVY_START = 2; // 急加速
    public static final int ABNORMAL_TYPE_HEAVY_TURN = 3; // 急转弯
    public static final int ABNORMAL_TYPE_PHONE = 6; // 打电话
    public static final int ABNORMAL_TYPE_MESSAGE = 8; // 可发消息检测
    public static final int ABNORMAL_TYPE_FATIGUE_DRIVING = 11; // 疲劳驾驶

    /**
     * Collects every MarkerOptions built in parseLocation's callback. loadHistoryTrip creates it
     * after sending the start and end queries, so it has to exist by the time any geocode result
     * arrives.
     */
    private List<MarkerOptions> mOptionList;
    private LinearLayout mLlSetRecord;
    private boolean mIsRecordTrip = true;
    private UserProfileService mSettingService = RetrofitHelper.createReq(UserProfileService.class);
    /**
     * Request code for SettingActivity; onActivityResult refreshes the record row without checking
     * it.
     */
    public static final int LASTTRIP_ACTIVITY_REQUEST = 10086;
    private UserProfileService mSetInformationService = RetrofitHelper.createReq(UserProfileService.class);


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_trip);
        PADUtil.onEvent(this, "详情页", "进入\"最近行程\"页面");

        // Order matters: bindView fills the view fields that initView and setListener use, and
        // initView obtains mMap, which setListener needs for the marker listener.
        bindView();
        initView(savedInstanceState);
        setListener();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.tv_history:
                PADUtil.onEvent(this, "详情页", "点击\"历史行程\"按钮");
                startActivity(HistoryTripActivity.class);
                break;
            case R.id.ll_share:
                PADUtil.onEvent(this, "详情页", "点击\"分享\"按钮");
                Logger.e(TAG, "share: 分享");
                // Score and share button are hidden so the synchronous activity screenshot in the
                // no-marker branch leaves them out; the end of this case shows them again.
                mTvScore.setVisibility(View.INVISIBLE);
                mLlShare.setVisibility(View.INVISIBLE);
                Constants.SHARE_TYPE = 3;
                // Decoded once and captured by both upload handlers as the share thumbnail.
                final Bitmap bp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wx_share);

                final WeChatShareDialog dialog = new WeChatShareDialog(this, WeChatShareDialog.SHARE_CONTENT_URL);

                final String detail = getString(R.string.share_trip_des);
                // Abnormal-event markers are hidden before the capture; the dismiss listener
                // registered below makes them visible again.
                if (mMarkers != null && mMarkers.size() > 0) {
                    for (int i = 0; i < mMarkers.size(); i++) {
                        mMarkers.get(i).setVisible(false);
                    }
                }

                Logger.e(TAG, "mMarkers: " + mMarkers.size());

                // With abnormal markers present, the map is captured through getMapScreenShot,
                // which delivers the bitmap later on a callback; with none, the whole activity is
                // captured at once.
                if (!AppUtil.isEmpty(mMarkers)) {
                    mPhotoPath = FileUtil.getRandomImgPath();
                    //对地图进行截屏
                    mMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                        @Override
                        public void onMapScreenShot(Bitmap bitmap) {
                            //上传七牛

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Encoded as JPEG at quality 100 into memory and uploaded as bytes, so
                            // no file is written at mPhotoPath.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] datas = baos.toByteArray();
                            // The upload key is the stored APPID, an underscore and a random file
                            // name; the same name is appended to the image host to form imgUrl.
                            final String fileName = PreferenceHelper.get("APPID") + "_" + FileUtil.getRandomFileName();


                            Logger.e(TAG, "photoPath: " + mPhotoPath);
                            Logger.e(TAG, "ALBUM_URL: " + PreferenceHelper.get("ALBUM_URL"));
                            // The upload token comes from preferences under QINIU_KEY.
                            String qiniuKey = PreferenceHelper.get("QINIU_KEY");
                            PreferenceHelper.get("APPID");
                            UploadManager uploadManager = new UploadManager();
                            // A loading dialog is shown while the upload runs; the completion
                            // handler closes it.
                            final LoadingDialog ld = new LoadingDialog(LastTripActivity.this);
                            ld.setInterceptBack(false).show();
                            uploadManager.put(datas, fileName, qiniuKey,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {

                                            String imgUrl = "http://cdn.example/" + fileName;
                                            // The title string has two format slots, filled with
                                            // total mileage and driving score turned into strings.
                                            // The link is getUrl(), which ends in an empty img_url
                                            // parameter, with imgUrl appended.
                                            String title = getString(R.string.share_trip_title);
                                            title = String.format(title, (mLastTripResponse.lastTrip.totalMileage) +
                                                    "", mLastTripResponse.lastTrip.drivingScore + "");
                                            String url = getUrl() + imgUrl;
                                            Logger.e(TAG, "url: " + url);
                                            dialog.setShareHtml(url, bp, title, detail);
                                            ld.close();


                                            // Keeps a rapid repeated tap from showing the dialog
                                            // twice.
                                            if (!AntiFastClickUtil.isFastDoubleClick()) {
                                                dialog.show();
                                            }
                                        }
                                    }, null);
                        }
                    });
                } else {
                    // Captures the activity synchronously, while the score and share views are
                    // still hidden; the bitmap is encoded and uploaded the same way as in the map
                    // branch.
                    Bitmap bitmap = PhotoUtil.takeActivityShot(this, false, 44);
                    mPhotoPath = FileUtil.getRandomImgPath();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] datas = baos.toByteArray();
                    final String fileName = PreferenceHelper.get("APPID") + "_" + FileUtil.getRandomFileName();

                    Logger.e(TAG, "photoPath: " + mPhotoPath);
                    Logger.e(TAG, "ALBUM_URL: " + PreferenceHelper.get("ALBUM_URL"));
                    String qiniuKey = PreferenceHelper.get("QINIU_KEY");
                    PreferenceHelper.get("APPID");
                    UploadManager uploadManager = new UploadManager();
                    final LoadingDialog ld = new LoadingDialog(this);
                    ld.setInterceptBack(false).show();
                    // Same upload key, token, title and link construction as the map branch, with
                    // the same fast-click guard before showing.
                    uploadManager.put(datas, fileName, qiniuKey,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    String imgUrl = "http://cdn.example/" + fileName;
                                    String title = getString(R.string.share_trip_title);
                                    title = String.format(title, (mLastTripResponse.lastTrip.totalMileage) +
                                            "", mLastTripResponse.lastTrip.drivingScore + "");
                                    String url = getUrl() + imgUrl;
                                    Logger.e(TAG, "url: " + url);
                                    dialog.setShareHtml(url, bp, title, detail);
                                    ld.close();


                                    if (!AntiFastClickUtil.isFastDoubleClick()) {
                                        dialog.show();
                                    }
                                }
                            }, null);
                }

                // Registered once the capture path has started; it reverses the marker hiding when
                // the share dialog closes.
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


                // Runs as soon as the capture path has started; in the map branch the screenshot
                // arrives through its callback afterwards.
                mTvScore.setVisibility(View.VISIBLE);
                mLlShare.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_score_value:
                PADUtil.onEvent(this, "详情页", "点击\"评分\"按钮");
                // Sends a fresh last-trip request rather than reusing mLastTripResponse.
                showRadar();
                break;
            case R.id.iv_locate:
                // Starts a single location fix; the button is visible only when there is no last
                // trip.
                beginLocation();
                break;
            case R.id.ll_is_record_trip:
                // Opens SettingActivity for a result so that onActivityResult can re-read
                // IS_RECORD_TRIP.
                Intent it = new Intent(this, SettingActivity.class);
                startActivityForResult(it, LASTTRIP_ACTIVITY_REQUEST);
                break;
            default:
                break;
        }
    }

    /**
     * Share path that hands a bitmap straight to ShareDialog instead of uploading it. With
     * abnormal markers present it registers an OnDrawListener on the map view that takes a new
     * activity screenshot on every draw and passes it to the dialog; onDestroy removes that
     * listener. Without markers a single screenshot is taken immediately.
     */
    private void shareBitmap() {
        if (mMarkers != null && mMarkers.size() > 0) {
            for (int i = 0; i < mMarkers.size(); i++) {
                mMarkers.get(i).setVisible(false);
            }
        }
        final ShareDialog dialog = new ShareDialog(this, ShareDialog.SHARE_CONTENT_BITMAP);

        Constants.SHARE_TYPE = 3;

        if (!AppUtil.isEmpty(mMarkers)) {
            mViewTreeObserver = mMvMap.getViewTreeObserver();
            mOnDrawListener = new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    Bitmap bitmap = PhotoUtil.takeActivityShot(LastTripActivity.this, false, 44);
                    dialog.setShareBitmap(bitmap);
                }
            };
            mViewTreeObserver.addOnDrawListener(mOnDrawListener);
        } else {
            Bitmap bitmap = PhotoUtil.takeActivityShot(this, false, 44);
            dialog.setShareBitmap(bitmap);
        }

        // The dismiss listener that restores marker visibility is attached only when the dialog is
        // actually shown.
        if (!AntiFastClickUtil.isFastDoubleClick()) {
            dialog.show();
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
        }
    }


    /**
     * Fetches the last trip and, when isLastTrip is "Y", opens DriverScoreDialog with a radar
     * chart. The five axes get the event counts and the points get the deduction scores, both in
     * the order phone, deceleration, tire, sharp turn, acceleration, and the driving score is
     * passed as the number. Otherwise it sets the no-trip title and hides the share button.
     * initView calls this at its end, so the dialog opens on entry once the data arrives.
     */
    private void showRadar() {
        String appsId = PreferenceHelper.get("APPID");
        Call<LastTripResponse> call = mDriverService.getLastTrip(appsId);
        call.enqueue(new AppCallback<LastTripResponse>() {
            @Override
            public void onSuccess(LastTripResponse lastTripResponse) {
                if ("Y".equals(lastTripResponse.lastTrip.isLastTrip)) {
                    FriendChartResponse.ChartBean item = new FriendChartResponse.ChartBean();
                    // RadarBean takes the counts in the order phoneNo, rapidDece, tire, sharpTurn,
                    // rapidAccel, matching the axis list built below.
                    item.fault = new RadarBean(lastTripResponse.lastTrip.phoneNo, lastTripResponse.lastTrip.rapidDece, lastTripResponse.lastTrip.tire, lastTripResponse.lastTrip.sharpTurn, lastTripResponse.lastTrip.rapidAccel);
                    final Dialog dialog =  new DriverScoreDialog(mContext, item, true);
                    RadarView radarView = (RadarView) dialog.findViewById(R.id.rv_radar);
                    List<Float> axis = new ArrayList<>();
                    axis.add(Float.valueOf(item.fault.phoneNo));
                    axis.add(Float.valueOf(item.fault.rapidDece));
                    axis.add(Float.valueOf(item.fault.tire));
                    axis.add(Float.valueOf(item.fault.sharpTurn));
                    axis.add(Float.valueOf(item.fault.rapidAccel));
                    // The axis is capped at 5 and given a unit of 5/2 = 2.5.
                    radarView.setAxisMax(5);
                    radarView.setAxisUnit(5f/2);
                    radarView.setAxis(axis);
                    mPointValues = new float[5];
                    mPointValues[0] = lastTripResponse.lastTrip.lastDeductScore.phoneCall;
                    mPointValues[1] = lastTripResponse.lastTrip.lastDeductScore.rapidDece;
                    mPointValues[2] = lastTripResponse.lastTrip.lastDeductScore.tire;
                    mPointValues[3] = lastTripResponse.lastTrip.lastDeductScore.sharpTurn;
                    mPointValues[4] = lastTripResponse.lastTrip.lastDeductScore.rapidAccel;
                    radarView.setPointValues(mPointValues);
                    radarView.setNum(lastTripResponse.lastTrip.drivingScore);
                    radarView.setLineColor(getResources().getColor(R.color.color_99ff9600));
                    radarView.setChartColor(getResources().getColor(R.color.color_99ff9600));
                    radarView.setRadarBackgroundColor(getResources().getColor(R.color.color_ffffff));

                    if (!AntiFastClickUtil.isFastDoubleClick()) {
                        dialog.show();
                    }
                } else {
                    setBarTitle(R.string.no_today_mile);
                    mLlShare.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(Call<LastTripResponse> call, Response<LastTripResponse> response) {
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // On failure only the repeat-login check runs, and no dialog opens.
                checkRepeatLogin(statusCode);
            }

        });
    }

    private void bindView() {
        mMvMap = findView(R.id.mv_map);
        mLlDataWrapper = findView(R.id.ll_data_wrapper);
        mTvHistory = findView(R.id.tv_history);
        mTvDistance = findView(R.id.tv_mile_value);
        mTvSpeed = findView(R.id.tv_avg_speed_value);
        mTvTime = findView(R.id.tv_time_value);
        mTvMaxSpeed = findView(R.id.tv_max_speed_value);
        mLlShare = findView(R.id.ll_share);
        mTvScore = findView(R.id.tv_score_value);
        mIvLocation = findView(R.id.iv_locate);
        mLlSetRecord = findView(R.id.ll_is_record_trip);
        // The record-trip row shows only when the stored IS_RECORD_TRIP value is exactly "Y";
        // onActivityResult repeats this check.
        mLlSetRecord.setVisibility("Y".equals(PreferenceHelper.get("IS_RECORD_TRIP")) ? View.VISIBLE : View.GONE);
    }


    private void initView(Bundle savedInstanceState) {
        // The MapView needs onCreate with the saved state before getMap is used; the lifecycle
        // overrides below forward the remaining calls.
        mMvMap.onCreate(savedInstanceState);
        mMap = mMvMap.getMap();
        mMap.setTrafficEnabled(false);
        mMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setZoomControlsEnabled(false);

        ToastUtil.showLoadingToast(mContext);
        String appsId = PreferenceHelper.get("APPID");
        Call<LastTripResponse> call = mDriverService.getLastTrip(appsId);
        call.enqueue(new AppCallback<LastTripResponse>() {
            @Override
            public void onSuccess(LastTripResponse lastTripResponse) {
                // Stored before the isLastTrip check so that getUrl and the share handlers can
                // read it.
                mLastTripResponse = lastTripResponse;
                if ("Y".equals(lastTripResponse.lastTrip.isLastTrip)) {
                    // Distance, average speed and max speed are rounded half-up to two decimals by
                    // NumberUtil.
                    mTvDistance.setText(NumberUtil.parseHalfUp(lastTripResponse.lastTrip.totalMileage, 2));
                    mTvSpeed.setText(NumberUtil.parseHalfUp(lastTripResponse.lastTrip.averageSpeed, 2));
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    // driveTime is in seconds. Subtracting the default zone's raw offset cancels
                    // the offset the local-zone formatter adds, so the duration reads as a clock
                    // time: 3725 s becomes 3,725,000 ms and formats as 01:02:05.
                    mHms = formatter.format(lastTripResponse.lastTrip.driveTime * 1000L - TimeZone.getDefault().getRawOffset());
                    mTvTime.setText(mHms);
                    mTvMaxSpeed.setText(NumberUtil.parseHalfUp(lastTripResponse.lastTrip.maxSpeed, 2));

                    setBarTitle(R.string.last_today_mile);
                    mLlShare.setVisibility(View.VISIBLE);
                    mTvScore.setVisibility(View.VISIBLE);
                    // The locate button is hidden while a trip is shown, and made visible in the
                    // no-trip branch.
                    mIvLocation.setVisibility(View.GONE);

                    // Example: a score of 85 gives "85分", length 3; FontStyle0 covers characters 0
                    // and 1 (the digits) and FontStyle01 covers the last character.
                    String score = lastTripResponse.lastTrip.drivingScore + "分";
                    SpannableString styledText = new SpannableString(score);
                    styledText.setSpan(new TextAppearanceSpan(LastTripActivity.this, R.style.FontStyle0), 0, score.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(LastTripActivity.this, R.style.FontStyle01), score.length() - 1, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvScore.setText(styledText, TextView.BufferType.SPANNABLE);

                    // 根据日期获取历史行程
                    String date = DateUtil.parse(lastTripResponse.lastTrip.beginTime * 1000L, "yyyyMMdd");
                    loadHistoryTrip(date);
                } else {
                    setBarTitle(R.string.no_today_mile);
                    mLlShare.setVisibility(View.GONE);
                    mTvScore.setVisibility(View.GONE);
                    // 定位
                    beginLocation();
                    mIvLocation.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
                // After a failed request the screen falls back to showing the current position.
                beginLocation();
            }

        });

        // 评分接口
        showRadar();
    }

    private void setListener() {
        setBarLeftListener();

        mTvHistory.setOnClickListener(this);
        mLlShare.setOnClickListener(this);

        mTvScore.setOnClickListener(this);
        // Marker clicks are routed to onMarkerClick.
        mMap.setOnMarkerClickListener(this);
        mIvLocation.setOnClickListener(this);
        mLlSetRecord.setOnClickListener(this);
    }


    /**
     * Handles each fix from the client made in beginLocation. A null location is ignored and a
     * non-zero error code is only logged. On success the first fix animates the camera to zoom
     * 13.5. Later fixes remove and null the two current-position markers so that addMarker creates
     * fresh ones, and move the camera without changing zoom. A position pin and an area background
     * are then placed at the fix, and the client is stopped.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    mCurrentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    Logger.i(TAG, aMapLocation.getAddress());
                    if (!mIsFirstLocation) {
                        // Both markers exist here, because the first successful fix created them
                        // before mIsFirstLocation turned false.
                        mEndAreaMarker.remove();
                        mEndPointMarker.remove();
                        mEndAreaMarker = null;
                        mEndPointMarker = null;
                        mMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurrentLatLng));
                    } else {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLatLng, 13.5f));
                    }
                    mIsFirstLocation = false;
                    mEndPointMarker = addMarker(mEndPointMarker, createMarkerOptions(mCurrentLatLng, R.mipmap.btn_position_nor, -1), mCurrentLatLng);
                    mEndAreaMarker = addMarker(mEndAreaMarker, createMarkerOptions(mCurrentLatLng, R.mipmap.bg_map_current_position, -1), mCurrentLatLng);
                    // Stops after one good fix; setOnceLocation(true) in beginLocation also asks
                    // for a single fix.
                    mLocationClient.stopLocation();
                } else {
                    Logger.e(TAG, "location error: " + aMapLocation.getErrorCode() + "||  " + aMapLocation.getErrorInfo());
                }
            }
        }
    };


    // 开始定位
    private void beginLocation() {
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // A new client is built on each call, set to high-accuracy mode with a single fix; the
        // 1000 ms interval is set even though once-location is on.
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);

        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位间隔,单位毫秒
        locationOption.setInterval(1000);
        locationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(locationOption);

        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMvMap.onDestroy();

        // mOnDrawListener is non-null only after shareBitmap has run with markers present, and
        // that run also set mViewTreeObserver.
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
     * Builds a fixed, center-anchored marker from a drawable resource; a titleId of -1 means no
     * title, and any other value is read as a string resource.
     */
    private MarkerOptions createMarkerOptions(LatLng latLng, int resId, int titleId) {
        MarkerOptions options = new MarkerOptions().position(latLng).draggable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resId)))
                .anchor(.5f, .5f);
        if (titleId != -1) {
            options.title(getString(titleId));
        }

        return options;
    }

    /**
     * Creates a marker from options when marker is null, otherwise only moves the existing marker
     * to latLng and ignores the new options; callers store the result back into their field.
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
     * 加载历史行程
     *
     * @param date
     */
    private void loadHistoryTrip(String date) {
        // Reads the given day's trips and works on the last one in the list. The start, the end
        // and each abnormal point get an asynchronous reverse-geocode query with radius 200 in
        // AMap coordinates, and parseLocation attaches the listener that adds the marker when the
        // result returns. The GPS track between the trip's begin and end times is then fetched,
        // fitted to the camera and drawn.
        ToastUtil.showLoadingToast(LastTripActivity.this);
        PaxService.getTripsInDay(date, new TripsInDayListener() {
            @Override
            public void onSuccess(List<OuterRoad> result) {
                ToastUtil.dismiss();
                mHistoryTripItems.clear();
                mPingAnXingResults = result;

                // An empty day leaves the map untouched; the loading toast has already been
                // dismissed above.
                if (mPingAnXingResults.size() > 0) {
                    mTripInfo = mPingAnXingResults.get(mPingAnXingResults.size() - 1);
                    // 起点
                    LatLng startLatLng = MapHelper.fromGpsToAMap(mTripInfo.getStartLatitude(), mTripInfo.getStartLongitude());
                    GeocodeSearch startSearch = new GeocodeSearch(LastTripActivity.this);
                    // The listener is attached before getFromLocationAsyn sends the query, so a
                    // returning result always finds a handler.
                    parseLocation(startLatLng, startSearch, R.mipmap.btn_position_begin, getString(R.string.start_point));
                    RegeocodeQuery startQuery = new RegeocodeQuery(new LatLonPoint(startLatLng.latitude, startLatLng.longitude), 200,
                            GeocodeSearch.AMAP);
                    startSearch.getFromLocationAsyn(startQuery);
                    // 终点
                    LatLng endLatLng = MapHelper.fromGpsToAMap(mTripInfo.getEndLatitude(), mTripInfo.getEndLongitude());
                    GeocodeSearch endSearch = new GeocodeSearch(LastTripActivity.this);
                    parseLocation(endLatLng, endSearch, R.mipmap.btn_position_end, getString(R.string.end_point));
                    RegeocodeQuery endQuery = new RegeocodeQuery(new LatLonPoint(endLatLng.latitude, endLatLng.longitude), 200,
                            GeocodeSearch.AMAP);
                    endSearch.getFromLocationAsyn(endQuery);
                    // 异常点
                    List<OuterAbnormal> abnormalPoint = PaxService.getAbnormalPoint(mTripInfo.getRoadwayId());

                    // Created before the abnormal-point loop; parseLocation's callbacks append to
                    // it as their results arrive.
                    mOptionList = new ArrayList<>();
                    for (int i = 0; i < abnormalPoint.size(); i++) {
                        LatLng latLng = MapHelper.fromGpsToAMap(abnormalPoint.get(i).getLatitude(), abnormalPoint.get(i).getLongitude());
                        GeocodeSearch search = new GeocodeSearch(LastTripActivity.this);
                        MarkerOptions markerOption = new MarkerOptions().position(latLng).draggable(false)
                                .anchor(.5f, .5f);
                        // Types without a case here, such as ABNORMAL_TYPE_MESSAGE, still send
                        // a query, but their search has no listener attached, so no marker
                        // appears.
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
                            case ABNORMAL_TYPE_PHONE:
                                parseLocation(latLng, search, R.mipmap.ic_phone, getString(R.string.phone));
                                break;
                            case ABNORMAL_TYPE_FATIGUE_DRIVING:
                                parseLocation(latLng, search, R.mipmap.ic_tried_driving, getString(R.string.tried_driving));
                                break;
                            default:
                                break;
                        }
                        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200,
                                GeocodeSearch.AMAP);
                        search.getFromLocationAsyn(query);
                    }

                    PaxService.getTripPoints(mTripInfo.getBeginTime(), mTripInfo.getEndTime(), new PointsListener() {
                        @Override
                        public void onSuccess(List<OuterPoint> result) {

                            // Every point goes into both the bounds builder and the polyline list;
                            // the camera then fits the bounds with padding 300, and a width-10
                            // line in color_00a0e9 is drawn.
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            List<LatLng> latLngs = new ArrayList<>();
                            for (OuterPoint record : result) {
                                LatLng latLng = MapHelper.fromGpsToAMap(record.getLatitude(), record.getLongitude()); // 地图是高德地图
                                builder.include(latLng);
                                latLngs.add(latLng);
                            }

                            mLatLngBounds = builder.build();
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 300));
                            mMap.addPolyline(new PolylineOptions().addAll(latLngs).width(10).color(getColors(R.color.color_00a0e9)));

                            ToastUtil.dismiss();
                        }

                        @Override
                        public void onFail(String result) {
                            ToastUtil.dismiss();
                        }
                    });

                }
            }

            @Override
            public void onFail(String result) {
                // On failure only the toast and the item list are reset.
                ToastUtil.dismiss();
                mHistoryTripItems.clear();
            }
        });
    }


    /**
     * Overload that adds an untitled, center-anchored marker and does not return it.
     */
    private void addMarker(LatLng latLng, int resId) {
        MarkerOptions option = new MarkerOptions().position(latLng).draggable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resId)))
                .anchor(.5f, .5f);

        mMap.addMarker(option);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return false;
    }

    /**
     * Attaches a reverse-geocode listener to geocodeSearch but does not send the query; the caller
     * sends it after this call. On a success code with a non-null address, the listener builds a
     * center-anchored marker with the given icon and title and the street as snippet, records the
     * options in mOptionList and adds the marker. Markers titled exactly 终点 or 起点 are kept out of
     * mMarkers, so sharing never hides them.
     */
    private void parseLocation(final LatLng latLng, GeocodeSearch geocodeSearch, final int resId, final String title) {
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {

                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();

                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).draggable(false)
                                .anchor(.5f, .5f);

                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resId)));
                        markerOptions.title(title);
                        // Concatenating with "" turns a null street name into the text null
                        // instead of passing null.
                        markerOptions.snippet(address.getStreetNumber().getStreet() + "");
                        mOptionList.add(markerOptions);

                        Marker marker = addMarker(markerOptions);
                        if (!"终点".equals(title) && !"起点".equals(title)) {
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

    private Marker addMarker(MarkerOptions options) {
        return mMap.addMarker(options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code and re-reads IS_RECORD_TRIP, so a change made in
        // SettingActivity shows at once.
        mLlSetRecord.setVisibility("Y".equals(PreferenceHelper.get("IS_RECORD_TRIP")) ? View.VISIBLE : View.GONE);

    }

    public String getUrl() {
        // Builds the share page link from HttpConfig.URL_H5_BASE and the stored trip. It adds the
        // app id, the rounded mileage and speeds, the HH:mm:ss drive time, the driving score, the
        // five event counts, the score again as tot_score, and the deduction JSON from
        // getRadarVal. It ends with an empty img_url parameter, which the share handlers fill by
        // appending the image address.
        String url = HttpConfig.URL_H5_BASE + "share_page/my_journey/my_journey.html?appsId=";


        String appsId = PreferenceHelper.get("APPID");
        url += appsId + "&mileage=";
        url += NumberUtil.parseHalfUp(mLastTripResponse.lastTrip.totalMileage, 2) + "&driveTime=";
        url += mHms + "&averagespeed=";
        url += NumberUtil.parseHalfUp(mLastTripResponse.lastTrip.averageSpeed, 2) + "&maxspeed=";
        url += NumberUtil.parseHalfUp(mLastTripResponse.lastTrip.maxSpeed, 2) + "&drivescore=";
        url += mLastTripResponse.lastTrip.drivingScore + "&sharpTurn=";
        url += mLastTripResponse.lastTrip.sharpTurn + "&phoneNo=";
        url += mLastTripResponse.lastTrip.phoneNo + "&rapidDece=";
        url += mLastTripResponse.lastTrip.rapidDece + "&tire=";
        url += mLastTripResponse.lastTrip.tire + "&rapidAcce=";
        url += mLastTripResponse.lastTrip.rapidAccel + "&tot_score=";
        url += mLastTripResponse.lastTrip.drivingScore + "&lastDeductScore=";
        url += getRadarVal() + "&img_url=";

        Logger.e(TAG, "url:" + url);
        return url;

    }
    public String getRadarVal(){
        // Builds a JSON object string with each deduction score as a quoted string value, in the
        // key order rapidAccel, sharpTurn, tire, rapidDece, phoneCall; a value that prints as 2
        // becomes "rapidAccel":"2".
        String rapidAccelText = "\""+mLastTripResponse.lastTrip.lastDeductScore.rapidAccel+"\"";
        String sharpTurnText   = "\""+mLastTripResponse.lastTrip.lastDeductScore.sharpTurn+"\"";
        String tireText   = "\""+mLastTripResponse.lastTrip.lastDeductScore.tire+"\"";
        String rapidDeceText   = "\""+mLastTripResponse.lastTrip.lastDeductScore.rapidDece+"\"";
        String phoneCallText   = "\""+mLastTripResponse.lastTrip.lastDeductScore.phoneCall+"\"";

        return "{"+
                "\"rapidAccel\":"+rapidAccelText+","+
                "\"sharpTurn\":"+sharpTurnText+","+
                "\"tire\":"+tireText+","+
                "\"rapidDece\":"+rapidDeceText+","+
                "\"phoneCall\":"+phoneCallText+"}";
    }

}
