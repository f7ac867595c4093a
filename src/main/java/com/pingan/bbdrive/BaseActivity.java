package com.pingan.bbdrive;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.RestartDialogUtil;
import com.pingan.bbdrive.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Base for screens with the shared header bar, loading-failure view and Picasso image loading.
 * Every instance is registered with BaseApplication from onCreate until onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    /**
     * Handler() binds to the looper of the thread that constructs the activity, the main thread in
     * normal creation. It forwards every message to the overridable handleMessage hook below.
     */
    protected Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.e(TAG, "in handleMessage");
            BaseActivity.this.handleMessage(msg);
        }
    };
    private static final String mPackageName="com.pingan.aijia";

    protected static boolean sIsSucceed = false;
    protected ActivityManager mActivityManager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registering here lets BaseApplication.removeActivities and restartApp finish this
        // screen. onDestroy drops the entry again so the list holds no destroyed activities.
        BaseApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.removeActivity(this);
        // The toast is dismissed on both stop and destroy so it does not stay over the next
        // screen.
        ToastUtil.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastUtil.dismiss();
    }

    protected void handleMessage(Message msg) {}

    /**
     * A null or empty URL skips loading and leaves the view's current image in place. Otherwise
     * the grey head placeholder shows until Picasso finishes.
     */
    protected void load(int viewId, String url) {
        if(!TextUtils.isEmpty(url)) {
            ImageView iv = findView(viewId);
            Picasso.with(mContext).load(url).placeholder(R.mipmap.ic_head_gray).into(iv);
        }
    }

    protected void load(ImageView iv, String url) {
        if(!TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url).placeholder(R.mipmap.ic_head_gray).into(iv);
        }
    }

    protected void setRefreshListener() {
        // The lookup is scoped to the include_fail container, so the layout must contain
        // include_fail with a tv_refresh inside it.
        TextView tvRefresh = (TextView) findView(R.id.include_fail).findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequest();
            }
        });
    }

    protected void showLoadingFailView(){
        findView(R.id.include_fail).setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the view from layout. BaseFragment uses INVISIBLE, which keeps its space.
     */
    protected void dismissLoadingFailView(){
        findView(R.id.include_fail).setVisibility(View.GONE);
    }

    protected void onRequest() {}

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException where the result is
     * assigned, not here.
     */
    protected <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    protected int getColors(int resId) {
        return getResources().getColor(resId);
    }

    protected void setBarTitle(int resId) {
        TextView tvTitle = findView(R.id.tv_header_title);
        tvTitle.setText(resId);
    }

    protected void setBarTitle(String title) {
        TextView tvTitle = findView(R.id.tv_header_title);
        tvTitle.setText(title);
    }

    protected void setBarTitleListener(View.OnClickListener listener) {
        TextView tvTitle = findView(R.id.tv_header_title);
        tvTitle.setOnClickListener(listener);
    }

    protected void setBarTitleColor(int colorId) {
        TextView tvTitle = findView(R.id.tv_header_title);
        tvTitle.setTextColor(getColors(colorId));
    }

    /**
     * Default back behaviour: the left header icon closes this screen.
     */
    protected void setBarLeftListener() {
        ImageView ivBack = findView(R.id.iv_header_left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void setBarLeftListener(View.OnClickListener listener) {
        ImageView ivLeft = findView(R.id.iv_header_left);
        ivLeft.setOnClickListener(listener);
    }

    protected void setBarLeftResId(int resId) {
        ImageView ivLeft = findView(R.id.iv_header_left);
        ivLeft.setBackgroundResource(resId);
    }

    protected void setBarLeftImageResId(int resId){
        ImageView ivLeft = findView(R.id.iv_header_left);
        ivLeft.setImageResource(resId);
    }

    protected void setBarLeftVisibility(int visibility) {
        ImageView ivLeft = findView(R.id.iv_header_left);
        ivLeft.setVisibility(visibility);
    }

    protected void setBarRightListener(View.OnClickListener listener) {
        ImageView ivRight = findView(R.id.iv_header_right);
        ivRight.setOnClickListener(listener);
    }

    /**
     * Unlike setBarLeftResId here, this also makes the icon visible.
     */
    protected void setBarRightResId(int resId) {
        ImageView ivRight = findView(R.id.iv_header_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setBackgroundResource(resId);
    }

    protected void setBarRightVisibility(int visibility) {
        ImageView ivRight = findView(R.id.iv_header_right);
        ivRight.setVisibility(visibility);
    }

    protected void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);
    }

    protected void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The finish is posted on mMainHandler and runs 1000 ms later.
     */
    protected void postFinish() {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * 判断是否重复登陆
     */
    protected void checkRepeatLogin(String statusCode) {
        // Only the status code "07" shows the restart dialog. A null code is simply ignored,
        // because equals is called on the literal.
        if (HttpConfig.CODE_RE_LOGIN.equals(statusCode)) {
            RestartDialogUtil.showRestartDialog(mContext);
        }
    }

    /**
     * Only the top task is requested. The result is true only when that task's top activity
     * belongs to the package in mPackageName; an empty task list gives false.
     */
    public boolean isAppOnForeground(){
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            Logger.i(TAG,"top Activity = "
                    + tasksInfo.get(0).topActivity.getPackageName()+",boolean:"+mPackageName.equals(tasksInfo.get(0).topActivity.getPackageName())
                    );
            //应用程序位于堆栈的顶层
            if(mPackageName.equals(tasksInfo.get(0).topActivity.getPackageName())){
                return true;
            }
        }
        return false;

    }
    private boolean needAlarm = true;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME||keyCode==KeyEvent.KEYCODE_ASSIST) {
            if (event.getRepeatCount() == 0) { // 判断是不是第一次按下,防止重复
                needAlarm=false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!(isAppOnForeground())&&needAlarm){
        }
    }
}
