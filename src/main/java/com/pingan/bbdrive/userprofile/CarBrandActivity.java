/*
 * Shows a second-level option list for the item picked on the previous screen and returns the
 * chosen label to its caller. The order in onCreate matters: initView reads the incoming item and
 * builds the adapter, and onRequest then needs both that item's carId and the adapter. setListener
 * also needs the adapter. The request fills the list asynchronously, and a tap on a non-header row
 * puts both labels, joined by a space, into the result and finishes.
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

public class CarBrandActivity extends BaseActivity {

    /**
     * Holds the same string as CarPlateActivity's key, so the extra set here reaches
     * CarPlateActivity's caller unchanged when that screen forwards this result.
     */
    public static final String BUNDLE_KEY_CAR_PLATE_BRAND = "BUNDLE_KEY_CAR_PLATE_BRAND";

    private RecyclerView mRvCarBrand;
    /**
     * Starts empty and is replaced by the converted response. The click handler indexes this
     * field, so it must stay the list the adapter shows.
     */
    private List<CarOptionsAdapter.CarItem> mCarItems = new ArrayList<>();
    private CarOptionsAdapter mCarOptionAdapter;
    private DriverService mCarBrandService = RetrofitHelper.createReq(DriverService.class);
    private CarOptionsAdapter.CarItem mCurrentCarItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_car_brand);
        bindView();
        initView();
        onRequest();
        setListener();
    }

    @Override
    protected void onRequest() {
        ToastUtil.showLoadingToast(this);
        String appsId = PreferenceHelper.get("APPID");
        // Type 2 with the parent's carId asks for the entries under that one item. mCurrentCarItem
        // is only set once initView has run.
        Call<CarOptionsResponse> call = mCarBrandService.getCarOptions(appsId,2,mCurrentCarItem.carId);
        call.enqueue(new AppCallback<CarOptionsResponse>() {
            @Override
            public void onSuccess(CarOptionsResponse response) {
                ToastUtil.dismiss();
                mCarItems = mCarOptionAdapter.convertToCarItem(response.carInfo);
                mCarOptionAdapter.setData(mCarItems);
                mCarOptionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                ToastUtil.dismiss();
            }
        });
    }

    private void bindView() {
        mRvCarBrand = findView(R.id.rv_car_brand);
    }

    private void initView() {
        // The item comes from CarPlateActivity under its BUNDLE_KEY_CAR_ITEM, and the next line
        // reads its text for the title.
        mCurrentCarItem = (CarOptionsAdapter.CarItem) getIntent().getSerializableExtra(CarPlateActivity.BUNDLE_KEY_CAR_ITEM);
        setBarTitle(mCurrentCarItem.text);
        mRvCarBrand.setLayoutManager(new LinearLayoutManager(this));
        mCarOptionAdapter = new CarOptionsAdapter(this, mCarItems);
        mCarOptionAdapter.setType(2);
        mRvCarBrand.setAdapter(mCarOptionAdapter);
    }

    private void setListener() {
        setBarLeftListener();
        mCarOptionAdapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // view type 1 is a section header
                if (viewType != CarOptionsAdapter.VIEW_TYPE_HEADER){
                    Intent intent =new Intent();
                    // For a parent text "X" and a tapped row text "Y", the result is "X Y". The
                    // position indexes mCarItems directly, which is the list last given to the
                    // adapter.
                    intent.putExtra(BUNDLE_KEY_CAR_PLATE_BRAND,mCurrentCarItem.text + " "
                            +mCarItems.get(position).text);
                    setResult(RESULT_OK,intent);
                    CarBrandActivity.this.finish();
                }
            }
        });
    }

}
