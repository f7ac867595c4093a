/*
 * Lists the user's saved items in a vertical RecyclerView through CollectionAdapter and opens a
 * garage detail screen when any row is tapped. The list is filled locally with ten generated
 * entries, not from a request. initView must run before setListener, because the listener is
 * attached to the adapter that initView creates.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.userprofile.adapter.CollectionAdapter;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

    private RecyclerView mRvCollection;
    private CollectionAdapter mCollectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_collection);

        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvCollection = findView(R.id.rv_my_collection);
    }

    private void initView() {
        setBarTitle(R.string.my_collectiom);

        List<CollectionAdapter.CollectionItem> datas = new ArrayList<>();
        mCollectionAdapter = new CollectionAdapter(this, datas);
        //TODO:打桩数据
        for (int i = 0; i < 10; i++) {
            datas.add(new CollectionAdapter.CollectionItem("最牛逼的汽修厂", i + "分"));
        }
        mCollectionAdapter.setData(datas);
        mRvCollection.setLayoutManager(new LinearLayoutManager(this));
        mRvCollection.setAdapter(mCollectionAdapter);
    }

    private void setListener() {
        setBarLeftListener();
        mCollectionAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is ignored, and every row opens the same screen with no
                // extras.
                startActivity(GarageDetailActivity.class);
            }
        });
    }
}
