package com.pingan.bbdrive.homepage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.ContactResponse;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book: the user's contacts, each of whom can be followed.
 */
public class ContactActivity extends BaseActivity {

    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    private RecyclerView mRvContact;
    private List<ContactResponse.ContactBean> mContacts = new ArrayList<>();
    private CommonAdapter<ContactResponse.ContactBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setBarTitle("通讯录");
        setBarLeftListener();
        mRvContact = findView(R.id.rv_contact);
        mRvContact.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonAdapter<ContactResponse.ContactBean>(this, R.layout.item_contact, mContacts) {
            @Override
            public void convert(ViewHolder holder, final ContactResponse.ContactBean contactBean) {
                holder.setText(R.id.tv_contact_name, contactBean.name);
                holder.setText(R.id.tv_contact_phone, contactBean.mobilePhone);
                holder.setOnClickListener(R.id.tv_follow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        follow(contactBean);
                    }
                });
            }
        };
        mRvContact.setAdapter(mAdapter);
        onRequest();
    }

    @Override
    public void onRequest() {
        mUserProfileService.getContactList(PreferenceHelper.get("APPID")).enqueue(new AppCallback<ContactResponse>() {
            @Override
            public void onSuccess(ContactResponse response) {
                mContacts.clear();
                if (response.contactList != null) {
                    mContacts.addAll(response.contactList);
                }
                mAdapter.notifyDataSetChanged();
                findView(R.id.tv_empty).setVisibility(mContacts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
                ToastUtil.showShortToast(ContactActivity.this, throwable.getMessage());
            }
        });
    }

    private void follow(ContactResponse.ContactBean contactBean) {
        mUserProfileService.addFollowed(PreferenceHelper.get("APPID"), contactBean.mobilePhone).enqueue(new AppCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ToastUtil.showShortToast(ContactActivity.this, R.string.contact_follow_succeed);
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
                ToastUtil.showShortToast(ContactActivity.this, throwable.getMessage());
            }
        });
    }
}
