/*
 * Loads the level rules from the server and fills a fixed grade table. It shows the text for
 * levels 2 to 4 and, for each of four behavior codes, the experience gained and the daily limit.
 * initView reads the app id from preferences and starts the request after bindView has filled the
 * view fields the callback writes into.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.CommonService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.LevelExplainResponse;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;

import retrofit2.Call;

/**
 * 等级说明页
 */
public class GradeSpecificationActivity extends BaseActivity {

    /**
     * Only levels 2, 3 and 4 have text views; the response fields LV2 to LV4 go into them one to
     * one.
     */
    private TextView mTvLevel2;
    private TextView mTvLevel3;
    private TextView mTvLevel4;
    /**
     * Behavior views 1 to 4 and limit views 1 to 4 form four rows, each picked by the behavior
     * code of an experienceInfo entry.
     */
    private TextView mTvBehavior1;
    private TextView mTvBehavior2;
    private TextView mTvBehavior3;
    private TextView mTvBehavior4;
    private TextView mTvlimit1;
    private TextView mTvlimit2;
    private TextView mTvlimit3;
    private TextView mTvlimit4;

    private CommonService mCommonService;

    public GradeSpecificationActivity() {
        mCommonService = RetrofitHelper.createReq(CommonService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_specification);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mTvLevel2 = findView(R.id.tv_level2);
        mTvLevel3 = findView(R.id.tv_level3);
        mTvLevel4 = findView(R.id.tv_level4);
        mTvBehavior1 = findView(R.id.tv_behavior1);
        mTvBehavior2 = findView(R.id.tv_behavior2);
        mTvBehavior3 = findView(R.id.tv_behavior3);
        mTvBehavior4 = findView(R.id.tv_behavior4);
        mTvlimit1 = findView(R.id.tv_limit1);
        mTvlimit2 = findView(R.id.tv_limit2);
        mTvlimit3 = findView(R.id.tv_limit3);
        mTvlimit4 = findView(R.id.tv_limit4);
    }

    private void initView() {
        setBarTitle(R.string.grade_specification);
        String appsId = PreferenceHelper.get("APPID");
        Call<LevelExplainResponse> call = mCommonService.getLevelExplain(appsId);

        call.enqueue(new AppCallback<LevelExplainResponse>() {
            @Override
            public void onSuccess(LevelExplainResponse response) {
                mTvLevel2.setText(response.LV2);
                mTvLevel3.setText(response.LV3);
                mTvLevel4.setText(response.LV4);
                // The loop is skipped when AppUtil.isEmpty reports no entries, leaving the
                // behavior rows as the layout set them.
                if (!AppUtil.isEmpty(response.experienceInfo)) {
                    for (int i = 0; i < response.experienceInfo.size(); i++) {
                        // Codes "1" to "4" pick a row; any other code matches no case and is
                        // ignored, and when two entries share a code the later one overwrites the
                        // earlier. Example: behavior "2" with gainExperience 5 and limit 20 shows
                        // "+5", and the daily-limit label followed by 20.
                        switch (response.experienceInfo.get(i).behavior) {
                            case "1":
                                mTvBehavior1.setText("+" + response.experienceInfo.get(i).gainExperience);
                                mTvlimit1.setText("每日上限" + response.experienceInfo.get(i).limit);
                                break;
                            case "2":
                                mTvBehavior2.setText("+" + response.experienceInfo.get(i).gainExperience);
                                mTvlimit2.setText("每日上限" + response.experienceInfo.get(i).limit);
                                break;
                            case "3":
                                mTvBehavior3.setText("+" + response.experienceInfo.get(i).gainExperience);
                                mTvlimit3.setText("每日上限" + response.experienceInfo.get(i).limit);
                                break;
                            case "4":
                                mTvBehavior4.setText("+" + response.experienceInfo.get(i).gainExperience);
                                mTvlimit4.setText("每日上限" + response.experienceInfo.get(i).limit);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // On failure only the repeated-login check runs; the views keep their layout text
                // and nothing retries the request.
                checkRepeatLogin(statusCode);
            }
        });
    }

    private void setListener() {
        setBarLeftListener();
    }
}
