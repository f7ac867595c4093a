/*
 * Displays a static instructions screen with a back button and its own title. Tapping the
 * compute-price text opens BuyInsuranceActivity. onCreate inflates the layout before bindView,
 * because findView needs the inflated views. It then sets the title and attaches the listeners.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.BuyInsuranceActivity;

public class PingAnCoinsInstructionActivity extends BaseActivity {

    private TextView mTvComputePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_an_coins_instruction);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mTvComputePrice = findView(R.id.tv_compute_price);
    }

    private void initView() {
        setBarTitle(R.string.pingan_coins_instruction);
    }

    private void setListener() {
        setBarLeftListener();
        // The purchase screen is started on top, and this page stays on the back stack.
        mTvComputePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BuyInsuranceActivity.class);
            }
        });
    }
}
