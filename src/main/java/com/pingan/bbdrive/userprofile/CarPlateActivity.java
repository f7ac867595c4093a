/*
 * Shows the top-level option list, hands the tapped item to CarBrandActivity, then passes that
 * screen's result back up. onRequest loads the list with type 1 and no parent id, and replaces the
 * adapter data when the response arrives. A tap on a non-header row opens CarBrandActivity for a
 * result. When it returns RESULT_OK, this screen forwards the same Intent and finishes, so both
 * screens close and the caller gets the joined label. A cancelled child leaves this screen open
 * for another pick.
 */
package com.pingan.bbdrive.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.CarOptionsResponse;
import com.pingan.bbdrive.userprofile.adapter.CarOptionsAdapter;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.recyclerview.MultiItemAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CarPlateActivity extends BaseActivity {

    /**
     * Holds the same string as CarBrandActivity's key for the joined label that this screen
     * forwards to its own caller.
     */
    public static final String BUNDLE_KEY_CAR_PLATE_BRAND = "BUNDLE_KEY_CAR_PLATE_BRAND";
    /**
     * Key under which the tapped item travels to CarBrandActivity, which reads it back with
     * getSerializableExtra.
     */
    public static final String BUNDLE_KEY_CAR_ITEM = "BUNDLE_KEY_CAR_ITEM";
    /**
     * The only request code handled in onActivityResult; results for any other code are passed to
     * super and otherwise ignored.
     */
    private static final int REQUEST_CODE_CAR_BRAND = 0;

    private RecyclerView mRvCarPlates;
    private CarOptionsAdapter mCarInfoAdapter;
    /**
     * Replaced by the converted response. onItemClick indexes this field, so it must match what
     * the adapter shows.
     */
    private List<CarOptionsAdapter.CarItem> mCarItem=new ArrayList<>();
    private DriverService mCarPlateService= RetrofitHelper.createReq(DriverService.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_car_plate);
        bindView();
        initView();
        onRequest();
        setListener();
    }

    @Override
    protected void onRequest() {
        ToastUtil.showLoadingToast(this);
        String appsId = PreferenceHelper.get("APPID");
        // Type 1 with a null id requests the top level, while CarBrandActivity passes type 2 and
        // the parent's carId.
        Call<CarOptionsResponse> call = mCarPlateService.getCarOptions(appsId,1,null);
        call.enqueue(new AppCallback<CarOptionsResponse>() {
            @Override
            public void onSuccess(CarOptionsResponse response) {
                ToastUtil.dismiss();
                mCarItem = mCarInfoAdapter.convertToCarItem(response.carInfo);
                mCarInfoAdapter.setData(mCarItem);
                mCarInfoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                ToastUtil.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_CODE_CAR_BRAND&&resultCode== RESULT_OK){
            // The child's Intent is reused as it is, carrying BUNDLE_KEY_CAR_PLATE_BRAND on to
            // this screen's caller.
            setResult(RESULT_OK,data);
            finish();
        }
    }

    private void bindView() {
        mRvCarPlates = findView(R.id.rv_car_plates);
    }

    private void initView() {
        setBarTitle(R.string.car_plate);
        mRvCarPlates.setLayoutManager(new LinearLayoutManager(this));
        mCarInfoAdapter = new CarOptionsAdapter(this,mCarItem);
        mCarInfoAdapter.setType(1);
        mRvCarPlates.setAdapter(mCarInfoAdapter);
    }

    private void setListener() {
        setBarLeftListener();
        mCarInfoAdapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // view type 1 is a section header
                if (viewType != CarOptionsAdapter.VIEW_TYPE_HEADER) {
                    Bundle bundle = new Bundle();
                    // The CarItem goes into the Bundle as a Serializable. CarBrandActivity uses
                    // its text as its title and its carId for its own request.
                    bundle.putSerializable(BUNDLE_KEY_CAR_ITEM, mCarItem.get(position));
                    startActivityForResult(CarBrandActivity.class, REQUEST_CODE_CAR_BRAND, bundle);
                }
            }
        });

    }


}
