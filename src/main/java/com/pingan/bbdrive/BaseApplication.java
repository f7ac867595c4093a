package com.pingan.bbdrive;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.CommonService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.QiniuResponse;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.Constants;
import com.pingan.bbdrive.utils.CrashHandler;
import com.pingan.bbdrive.utils.FileUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.share.ShareConfig;
import com.pingan.bbdrive.utils.share.ShareManager;
import com.pingan.driverway.sdk.PaxParam;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.utils.ForegroundListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

/**
 * Holds the static instance and the list of live activities used by BaseActivity. The static
 * helpers need onCreate to have run, since they dereference mInstance.
 */
public class BaseApplication extends Application {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private List<Activity> mActivities;
    private static BaseApplication mInstance;
    private static String TAG = "BaseApplication";

    public BaseApplication() {
        mActivities = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Preferences must be initialised first, because initQiniu, isLogin and the stored-id
        // reads below all depend on them.
        PreferenceHelper.initPreference(this);
        FileUtil.createDirs(FileUtil.getImgFolderPath());
        // 初始化七牛
        initQiniu();
        // 初始化平安
        if(PreferenceHelper.isLogin()) {
            RetrofitHelper.reInit();
            String uniId = PreferenceHelper.get("UNI_ID");
            String appId = PreferenceHelper.get("APPID");
            String unikey = PreferenceHelper.get("UNI_KEY");
            initPA(appId, uniId, unikey, null);
            // 初始化极光推送
            initJPush();
        }
        ShareConfig config = ShareConfig.instance()
                .wxId(WX_APP_ID)
                .wxSecret(WX_APP_SECRET);
        ShareManager.init(config);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        TCAgent.LOG_ON = false;
        TCAgent.TEST_ON = true;
        TCAgent.init(getApplicationContext());
        TCAgent.setReportUncaughtExceptions(true); // Fatal Exception
    }

    public static void addActivity(Activity activity) {
        mInstance.mActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        mInstance.mActivities.remove(activity);
    }

    /**
     * 关闭所有已记录的Activity
     */
    public static void removeActivities() {
        // The list is not cleared here. Each entry leaves through its activity's onDestroy calling
        // removeActivity.
        for (Activity activity : mInstance.mActivities) {
            activity.finish();
        }
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    /**
     * Order: SDK logout, preference reset, finish every recorded activity, clear the list, then
     * set the push alias. Any exception is only logged, so the steps after it are skipped.
     */
    public static void restartApp() {
        try {
            PaxService.logout();
            PreferenceHelper.reset();
            for (int i = 0; i < mInstance.mActivities.size(); i++) {
                Activity activity = mInstance.mActivities.get(i);
                // MainActivity is started from the last-registered activity, just before that one
                // finishes. With an empty list no new screen starts.
                if (i == mInstance.mActivities.size() - 1) {
                    final Intent intent = new Intent();
                    intent.setClass(activity,MainActivity.class);
                    activity.startActivity(intent);
                }
                activity.finish();
            }
            mInstance.mActivities.clear();
            JPushInterface.setAlias(mInstance, "", new TagAliasCallback() {
                @Override
                public void gotResult(int resultCode, String alias, Set<String> tags) {
                    Logger.e("JPushInterface", "极光用户注销");
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "Exception:" + e);
        }
    }

    public static void initQiniu() {
        String appsId = PreferenceHelper.get("APPID");
        // Without a stored APPID nothing is requested. On failure QINIU_KEY keeps whatever value
        // it held before.
        if(!TextUtils.isEmpty(appsId)) {
            CommonService qiniuService = RetrofitHelper.createReq(CommonService.class);
            Call<QiniuResponse> call = qiniuService.getQiniuKey(appsId);
            call.enqueue(new AppCallback<QiniuResponse>() {
                @Override
                public void onSuccess(QiniuResponse response) {
                    PreferenceHelper.put("QINIU_KEY", response.uploadToken);
                }

                @Override
                public void onFailure(Throwable t, String statusCode) {
                    Logger.e(TAG, "get qiniu key fail -> message = " + t.getMessage() + " statusCode = " + statusCode);
                }
            });
        }
    }

    /**
     * Parameter mapping: uniId goes to appId, uniKey to appKey, and appId to appUserId. Each call
     * that passes the checks registers one more ForegroundListener.
     */
    public static void initPA(String appId, String uniId, String uniKey, PaxParam.InitListener listener) {
        //只在主进程中初始化
        if(!TextUtils.isEmpty(appId)&& AppUtil.isMainProcess(mInstance)) {
            RetrofitHelper.reInit();
            PaxParam param = PaxParam.instance()
                    .context(mInstance)
                    .appId(uniId)
                    .appKey(uniKey)
                    .appName(mInstance.getString(R.string.app_name_chinese))
                    .appUserId(appId)
                    .appHint(mInstance.getString(R.string.app_hint))
                    .appIconId(R.mipmap.ic_launcher)
                    .listener(listener)
                    .isDebug(Constants.IS_DEBUG);
            PaxService.init(param);
            mInstance.registerActivityLifecycleCallbacks(new ForegroundListener());
        }
    }

    public static void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(mInstance);
        String appsId = PreferenceHelper.get("APPID");
        // The alias and the single tag "tag" are set only when an APPID is stored. JPush init
        // itself always runs.
        if(!TextUtils.isEmpty(appsId)) {
            Set<String> set = new HashSet<>();
            set.add("tag");
            JPushInterface.setAliasAndTags(mInstance, appsId,set, new TagAliasCallback() {
                @Override
                public void gotResult(int resultCode, String alias, Set<String> tags) {
                    Logger.d(TAG, "resultCode = " + resultCode + " | alias =" + alias);
                }
            });
        }
    }
}
