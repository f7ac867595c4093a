package com.pingan.bbdrive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.RestartDialogUtil;
import com.squareup.picasso.Picasso;

/**
 * Subclasses must assign mRootView before any view helper runs, because findView searches only
 * inside it.
 */
public abstract class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected View mRootView;
    protected OnFragmentEventListener mFragmentEventListener;
    /**
     * Bound to the looper of the constructing thread, normally the main thread; messages go to the
     * overridable handleMessage.
     */
    protected Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.e(TAG, "in handleMessage");
            BaseFragment.this.handleMessage(msg);
        }
    };
    
    protected void handleMessage(Message msg) {

    }

    /**
     * Empty or null URLs are skipped. The fragment must be attached, since Picasso is given
     * getContext().
     */
    protected void load(int viewId, String url) {
        if(!TextUtils.isEmpty(url)) {
            ImageView iv = findView(viewId);
            Picasso.with(getContext()).load(url).placeholder(R.mipmap.ic_head_gray).into(iv);
        }
    }

    protected void load(ImageView iv, String url) {
        if(!TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).load(url).placeholder(R.mipmap.ic_head_gray).into(iv);
        }
    }

    protected void onRequest() {}

    protected void setRefreshListener() {
        // Unlike BaseActivity, tv_refresh is searched in the whole root view, not only inside
        // include_fail.
        TextView tvRefresh = findView(R.id.tv_refresh);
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
     * INVISIBLE keeps the failure view's space in the layout.
     */
    protected void dismissLoadingFailView(){
        findView(R.id.include_fail).setVisibility(View.INVISIBLE);
    }

    protected int getColors(int resId) {
        return getResources().getColor(resId);
    }

    protected <T extends View> T findView(int viewId) {
        return (T) mRootView.findViewById(viewId);
    }
    protected void setBarTitle(int resId) {
        TextView tvTitle = findView(R.id.tv_header_title);
        tvTitle.setText(resId);
    }

    protected void setBarTitle(String title) {
        TextView tvTitle = findView(R.id.tv_header_title);
        tvTitle.setText(title);
    }

    protected void setBarTitleColor(int colorId) {
        TextView tvTitle = findView(R.id.tv_header_title);
        tvTitle.setTextColor(getColors(colorId));
    }

    protected void setBarLeftListener(View.OnClickListener listener) {
        ImageView ivLeft = findView(R.id.iv_header_left);
        ivLeft.setOnClickListener(listener);
    }

    /**
     * This also forces the left icon visible, unlike the BaseActivity version.
     */
    protected void setBarLeftResId(int resId) {
        ImageView ivLeft = findView(R.id.iv_header_left);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setBackgroundResource(resId);
    }

    protected void setBarLeftVisibility(int visibility) {
        ImageView ivLeft = findView(R.id.iv_header_left);
        ivLeft.setVisibility(visibility);
    }

    protected void setBarRightListener(View.OnClickListener listener) {
        ImageView ivRight = findView(R.id.iv_header_right);
        ivRight.setOnClickListener(listener);
    }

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
        Intent intent = new Intent(getContext(), cls);
        startActivity(intent);
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getContext(), cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> cls,int requestCode, Bundle bundle) {
        Intent intent = new Intent(getContext(), cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Stays null until this is called; subclasses reading mFragmentEventListener must allow for
     * that.
     */
    public void setOnEventListener(OnFragmentEventListener listener) {
        this.mFragmentEventListener = listener;
    }

    /**
     * 判断是否重复登陆
     */
    protected void checkRepeatLogin(String statusCode) {
        // Only "07" triggers the restart dialog; a null code is ignored.
        if (HttpConfig.CODE_RE_LOGIN.equals(statusCode)) {
            RestartDialogUtil.showRestartDialog(getContext());
        }
    }
}
