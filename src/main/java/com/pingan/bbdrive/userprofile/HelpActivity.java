/*
 * Shows a usage guide of five question rows and a feedback link, and reports an event through
 * PADUtil.onEvent when opened. Rows 2 to 5 expand and collapse their answer in place and swap the
 * arrow icon to match. Row 1 opens UsingTutorialsActivity instead, and the feedback link opens
 * FeedbackActivity after its own event. All clicks go to onClick, which picks the action by view
 * id.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PADUtil;

/**
 * 使用指南
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvFeedBack;
    private LinearLayout mLlQuestion1;
    private LinearLayout mLlQuestion2;
    private LinearLayout mLlQuestion3;
    private LinearLayout mLlQuestion4;
    private LinearLayout mLlQuestion5;
    /**
     * mTvAnswer1 and mIvArrow1 are bound but never toggled, because row 1 opens a separate screen.
     */
    private TextView mTvAnswer1;
    private TextView mTvAnswer2;
    private TextView mTvAnswer3;
    private TextView mTvAnswer4;
    private TextView mTvAnswer5;
    private ImageView mIvArrow1;
    private ImageView mIvArrow2;
    private ImageView mIvArrow3;
    private ImageView mIvArrow4;
    private ImageView mIvArrow5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_help);
        PADUtil.onEvent(this,"我的","点击\"行车指南”按钮");
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mTvFeedBack = findView(R.id.tv_feedback);
        mLlQuestion1 = findView(R.id.ll_question_1);
        mLlQuestion2 = findView(R.id.ll_question_2);
        mLlQuestion3 = findView(R.id.ll_question_3);
        mLlQuestion4 = findView(R.id.ll_question_4);
        mLlQuestion5 = findView(R.id.ll_question_5);
        mTvAnswer1 = findView(R.id.tv_answer_1);
        mTvAnswer2 = findView(R.id.tv_answer_2);
        mTvAnswer3 = findView(R.id.tv_answer_3);
        mTvAnswer4 = findView(R.id.tv_answer_4);
        mTvAnswer5 = findView(R.id.tv_answer_5);
        mIvArrow1 = findView(R.id.iv_up_or_down_arrow1);
        mIvArrow2 = findView(R.id.iv_up_or_down_arrow2);
        mIvArrow3 = findView(R.id.iv_up_or_down_arrow3);
        mIvArrow4 = findView(R.id.iv_up_or_down_arrow4);
        mIvArrow5 = findView(R.id.iv_up_or_down_arrow5);
    }

    private void initView() {
        setBarTitle(R.string.user_guide);
    }

    private void setListener() {
        setBarLeftListener();
        // Each clickable view registers this activity as its listener, so a new row needs both a
        // listener here and a case in onClick.
        mTvFeedBack.setOnClickListener(this);
        mLlQuestion1.setOnClickListener(this);
        mLlQuestion2.setOnClickListener(this);
        mLlQuestion3.setOnClickListener(this);
        mLlQuestion4.setOnClickListener(this);
        mLlQuestion5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Shared by the toggle cases; it holds the answer's visibility from before the change.
        int visibility;
        switch (view.getId()) {
            case R.id.tv_feedback:
                PADUtil.onEvent(this,"我的","点击\"意见反馈\"按钮");
                startActivity(FeedbackActivity.class);
                break;
            case R.id.ll_question_1:
               // The manufacturer string is compared exactly, case included, with the two brand
               // names below. All three branches start UsingTutorialsActivity, so every brand
               // reaches the same screen.
               String brand = Build.MANUFACTURER;
                Logger.e(TAG, "brand:" + brand);
                AppUtil.checkPhoneType();
                // 华为、小米、其他
                if ("HUAWEI".equals(brand)) {
                    startActivity(UsingTutorialsActivity.class);
                } else if ("Xiaomi".equals(brand)) {
                    startActivity(UsingTutorialsActivity.class);
                } else {
                    startActivity(UsingTutorialsActivity.class);
                }
                break;

            case R.id.ll_question_2:
                // The old visibility is read once and used for both the answer and the arrow, so
                // they stay in step. Visible becomes gone with the down arrow; gone or invisible
                // becomes visible with the up arrow.
                visibility = mTvAnswer2.getVisibility();
                mTvAnswer2.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                mIvArrow2.setImageResource(visibility == View.VISIBLE ?
                        R.mipmap.btn_arrow_down_gray : R.mipmap.btn_arrow_up_help);
                break;

            case R.id.ll_question_3:
                // Same toggle as row 2, applied to answer 3 and arrow 3; each row must be paired
                // with its own answer and arrow views.
                visibility = mTvAnswer3.getVisibility();
                mTvAnswer3.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                mIvArrow3.setImageResource(visibility == View.VISIBLE ?
                        R.mipmap.btn_arrow_down_gray : R.mipmap.btn_arrow_up_help);
                break;

            case R.id.ll_question_4:
                visibility = mTvAnswer4.getVisibility();
                mTvAnswer4.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                mIvArrow4.setImageResource(visibility == View.VISIBLE ?
                        R.mipmap.btn_arrow_down_gray : R.mipmap.btn_arrow_up_help);
                break;

            case R.id.ll_question_5:
                visibility = mTvAnswer5.getVisibility();
                mTvAnswer5.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                mIvArrow5.setImageResource(visibility == View.VISIBLE ?
                        R.mipmap.btn_arrow_down_gray : R.mipmap.btn_arrow_up_help);
                break;

            default:
                break;

        }
    }
}
