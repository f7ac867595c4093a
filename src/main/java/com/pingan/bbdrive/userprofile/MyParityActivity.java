/*
 * Builds a list screen titled with the bounty string. Its RecyclerView is given a one-item list
 * holding a default-constructed ContactBean instead of server data.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.ContactResponse;
import com.pingan.bbdrive.userprofile.adapter.MyPairtyAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyParityActivity extends BaseActivity {
    private RecyclerView mRvMyParity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_parity);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvMyParity = findView(R.id.rv_my_parity);
    }

    private void initView() {
        setBarTitle(R.string.bounty);
        mRvMyParity.setLayoutManager(new LinearLayoutManager(this));
        List<ContactResponse.ContactBean> datas = new ArrayList<>();
        // The single item is a blank ContactBean, so MyPairtyAdapter receives exactly one entry to
        // render.
        datas.add(new ContactResponse.ContactBean());
        mRvMyParity.setAdapter(new MyPairtyAdapter(this, datas));
    }

    private void setListener() {
        setBarLeftListener();
    }

}
