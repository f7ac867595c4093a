/*
 * Lists the user's saved addresses and lets a tap resend one to the server with the flag "Y".
 * Every onResume calls requestData, which fetches the list by APPID into mDatas and switches
 * between the RecyclerView and an empty-state layout. A tap reads the entry from mDatas by
 * position, saves it through saveUserAddress, and reloads the list on success. The add button
 * opens AddLocationActivity for a result, and the onResume reload shows any new entry on return.
 * onCreate also sends a getPriceList request to a separate service whose callbacks are empty.
 */
package com.pingan.bbdrive.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.http_repair.RepairAppCallback;
import com.pingan.bbdrive.http.http_repair.RepairBaseResponse;
import com.pingan.bbdrive.http.http_repair.RepairCommonService;
import com.pingan.bbdrive.http.http_repair.RepairRetrofitHelper;
import com.pingan.bbdrive.http.response.AddressInfoResponse;
import com.pingan.bbdrive.userprofile.adapter.AddressAdapter;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyLocationActivity extends BaseActivity {
    /**
     * Sent with the AddLocationActivity request. onActivityResult does not check it, because the
     * refresh comes from onResume.
     */
    public static final int MY_LOCATION_REQUEST_CODE = 108;
    private TextView mTvAddlocation;
    private RelativeLayout mRlEmpty;
    private RecyclerView mRvAdress;
    private AddressAdapter mAdapter;
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    /**
     * Filled in place by requestData and read by index in the item click handler.
     */
    private List<AddressInfoResponse.AddressInfo> mDatas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        // The adapter is built before setListener, which registers the item click listener on it.
        mAdapter = new AddressAdapter(this, mDatas);
        bindView();
        initView();
        setListener();
        RepairCommonService commonService = RepairRetrofitHelper.createReq(RepairCommonService.class);
        // Uses the stored phone number and "1". Both handlers below are empty, so the response
        // does not affect this screen.
        Call<RepairBaseResponse> call = commonService.getPriceList(PreferenceHelper.get("PHONE_NUMBER"), "1");
        call.enqueue(new RepairAppCallback<RepairBaseResponse>() {
            @Override
            public void onSuccess(RepairBaseResponse repairBaseResponse) {

            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again after returning from AddLocationActivity, so the list is
        // reloaded each time.
        requestData();
    }


    private void bindView() {
        mTvAddlocation = findView(R.id.tv_add_new_location);
        mRlEmpty = findView(R.id.rl_empty);
        mRvAdress = findView(R.id.rv_address);
    }

    private void initView() {
        setBarTitle(R.string.my_location);
    }

    private void requestData() {
        // The layout manager and adapter are set again on every reload.
        mRvAdress.setLayoutManager(new LinearLayoutManager(this));
        mRvAdress.setAdapter(mAdapter);
        String appsId = PreferenceHelper.get("APPID");
        Call<AddressInfoResponse> call = mUserProfileService.getAddressInfo(appsId);
        call.enqueue(new AppCallback<AddressInfoResponse>() {
            @Override
            public void onSuccess(AddressInfoResponse addressInfoResponse) {
                // On an empty list the RecyclerView becomes INVISIBLE, keeping its space, and the
                // empty layout shows. mDatas is left unchanged in this branch.
                if (AppUtil.isEmpty(addressInfoResponse.AddressInfoList)) {
                    mRvAdress.setVisibility(View.INVISIBLE);
                    mRlEmpty.setVisibility(View.VISIBLE);

                } else {
                    // Clearing before addAll replaces the contents instead of appending. For
                    // example, 3 old entries and 2 new ones leave 2.
                    if (mDatas.size() != 0) {
                        mDatas.clear();
                    }
                    mDatas.addAll(addressInfoResponse.AddressInfoList);
                    mAdapter.notifyDataSetChanged();
                    mRvAdress.setVisibility(View.VISIBLE);
                    mRlEmpty.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
                // Failure only dismisses the toast, so whatever list was showing stays as it is.
                ToastUtil.dismiss();
            }
        });
    }

    private void setListener() {
        setBarLeftListener();
        mTvAddlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 跳转添加收货地址界面
                 */
                startActivityForResult(AddLocationActivity.class, MY_LOCATION_REQUEST_CODE);
            }
        });
        mAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                String appsId = PreferenceHelper.get("APPID");
                // Shows a loading toast while the save is in progress.
                ToastUtil.showLoadingToast(MyLocationActivity.this);
                // Sends the tapped entry's realname, telphone, region, virtualaddress, the flag
                // "Y" and addressid, in that order. position indexes mDatas, so it must match what
                // the adapter shows.
                Call<BaseResponse> call = mUserProfileService.saveUserAddress(appsId, mDatas.get(position).realname
                        , mDatas.get(position).telphone, mDatas.get(position).region,
                        mDatas.get(position).virtualaddress, "Y", mDatas.get(position).addressid);
                call.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtil.showShortToast(mContext, R.string.set_success);
                        // Reloads the list so it reflects the server state after the save.
                        requestData();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String statusCode) {
                        checkRepeatLogin(statusCode);
                        ToastUtil.showShortToast(mContext, R.string.save_fail_and_retry);
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes no action on the returned result, because onResume already reloads the list.
        super.onActivityResult(requestCode, resultCode, data);


    }
}
