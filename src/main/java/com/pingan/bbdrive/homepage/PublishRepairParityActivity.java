/*
 * Form screen for publishing a repair request. Taps on the location, type and car icons open their
 * own screens, and the publish button opens PublishedStateActivity. Only the type screen is
 * started for a result; its "type" extra then replaces the type label's text and colour. Both the
 * header back icon and the system back key go through outEdit, which asks for confirmation before
 * the screen closes.
 */
package com.pingan.bbdrive.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.ToastUtil;

public class PublishRepairParityActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvRepairType;
    private EditText mEtPublishContent;
    private ImageButton mIbAddPhoto;
    private ImageView mIvSetPosition;
    private ImageView mIvSetRepairType;
    private ImageView mIvSetCar;
    private ImageView mIvSetValideDate;
    private Button mBtnPublish;
    /**
     * Request code that pairs the type screen launch with its result in onActivityResult.
     */
    public static final int REPAIR_TYPE_REQUESTCODE = 100;
    private ImageView mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_parity);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mEtPublishContent = findView(R.id.et_publish_repair);
        mIbAddPhoto = findView(R.id.ib_add_photo);
        mIvSetPosition = findView(R.id.iv_my_position);
        mIvSetRepairType = findView(R.id.iv_require_type);
        mIvSetCar = findView(R.id.iv_add_car);
        mIvSetValideDate = findView(R.id.iv_set_valide_date);
        mBtnPublish = findView(R.id.btn_publish);
        mTvRepairType = findView(R.id.tv_require_type);
        mIvBack = findView(R.id.iv_header_left);
    }

    private void initView() {
        //需求页面
        setBarTitle(R.string.publish_repair_parity);

    }

    private void setListener() {
        // All eight views share this activity as their click listener; onClick dispatches on the
        // view id.
        mEtPublishContent.setOnClickListener(this);
        mIbAddPhoto.setOnClickListener(this);
        mIvSetPosition.setOnClickListener(this);
        mIvSetRepairType.setOnClickListener(this);
        mIvSetCar.setOnClickListener(this);
        mIvSetValideDate.setOnClickListener(this);
        mBtnPublish.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //需求位置
            case R.id.iv_my_position:
                //选择我的位置
                startActivity(ChooseMyLocationActivity.class);
                break;
            //需求类型
            case R.id.iv_require_type:
                // Started for a result so the chosen type comes back to onActivityResult.
                startActivityForResult(RequirementTypeActivity.class, REPAIR_TYPE_REQUESTCODE);
                break;
            //关联车辆
            case R.id.iv_add_car:
                startActivity(AddCarActivity.class);
                break;
            case R.id.btn_publish:
                startActivity(PublishedStateActivity.class);
                break;
            case R.id.iv_header_left:
                // The header back icon shares the confirmation path with the system back key.
                outEdit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed, because a cancelled or unrelated result carries no type and may
        // have null data.
        if (requestCode == REPAIR_TYPE_REQUESTCODE && resultCode == RESULT_OK) {
            ToastUtil.showShortToast(mContext, R.string.set_success);
            CharSequence type = data.getCharSequenceExtra("type");
            // The label colour changes only after a successful selection, together with the text.
            mTvRepairType.setTextColor(getResources().getColor(R.color.color_191919));
            mTvRepairType.setText(type);
        }
    }

    @Override
    public void onBackPressed() {
        outEdit();
    }

    /**
     * Reuses OpenLocationDialog as an exit prompt: the confirm-slot button runs the listener,
     * which finishes the activity, while the cancel-slot button only dismisses the dialog; each
     * slot gets its own label here.
     */
    private void outEdit(){
        OpenLocationDialog dialog = new OpenLocationDialog(mContext);

        dialog.setmTvContext(getString(R.string.edit_out_hint));
        dialog.setmTvCancel("退出");
        dialog.setmTvConfirm("取消");
        dialog.setOnSelectedListener(new OpenLocationDialog.OnSelectedListener() {
            @Override
            public void onSelected() {
                finish();
            }
        });

        dialog.show();
    }
}
