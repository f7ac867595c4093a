/*
 * Reads every phone number in the device's contacts, normalises it, and sends the whole set to the
 * server. The server answers with the numbers that belong to users, and those are listed under the
 * names the device has for them. onCreate builds the list around mContacts, which the adapter and
 * the request callback share, then calls onRequest once. Each row's follow button sends that row's
 * number to addFollowed.
 */
package com.pingan.bbdrive.homepage;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The address book: the user's contacts, each of whom can be followed.
 */
public class ContactActivity extends BaseActivity {

    /**
     * Built when the activity object is constructed, before onCreate; both requests of this screen
     * go through it.
     */
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    private RecyclerView mRvContact;
    /**
     * Backing list of mAdapter: it is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged shows the new rows.
     */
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
                // The listener is attached again on every bind, so a recycled row follows the
                // contact it now shows, not the one it showed before.
                holder.setOnClickListener(R.id.tv_follow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        follow(contactBean);
                    }
                });
            }
        };
        mRvContact.setAdapter(mAdapter);
        // The only load: the address book is read once per onCreate.
        onRequest();
    }

    /**
     * Sends the numbers of the phone's contacts and lists those the server knows as users, under
     * their names in the address book.
     */
    @Override
    public void onRequest() {
        // Maps each normalised number to its display name; a number stored twice keeps the name of
        // the last row read.
        final Map<String, String> names = new HashMap<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
        // A null cursor gives no numbers, which leads to the empty view below.
        while (cursor != null && cursor.moveToNext()) {
            // Strips a leading +86 and then every non-digit, e.g. "+86 138-0013-8000" becomes
            // "13800138000", so one number written in different forms gives one key.
            names.put(cursor.getString(0).replaceAll("^\\+86|\\D", ""), cursor.getString(1));
        }
        if (cursor != null) {
            cursor.close();
        }
        // With no numbers no request is sent; the empty view shows and mContacts keeps whatever it
        // held.
        if (names.isEmpty()) {
            findView(R.id.tv_empty).setVisibility(View.VISIBLE);
            return;
        }
        // The keys go as one comma-separated string, e.g. "13800138000,13900139000", in HashMap
        // order.
        mUserProfileService.getContactList(PreferenceHelper.get("APPID"), TextUtils.join(",", names.keySet())).enqueue(new AppCallback<ContactResponse>() {
            @Override
            public void onSuccess(ContactResponse response) {
                // Replaces rather than appends, so a later load doesn't duplicate rows.
                mContacts.clear();
                if (response.contactList != null) {
                    for (ContactResponse.ContactBean contact : response.contactList) {
                        // The name is looked up in the local map by the number the server returns;
                        // a number that isn't exactly one of the keys gets a null name.
                        mContacts.add(new ContactResponse.ContactBean(contact.mobilePhone, names.get(contact.mobilePhone)));
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The empty view also shows when the server knows none of the numbers.
                findView(R.id.tv_empty).setVisibility(mContacts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // The status goes to checkRepeatLogin first, then the failure message is shown as
                // a toast.
                checkRepeatLogin(statusCode);
                ToastUtil.showShortToast(ContactActivity.this, throwable.getMessage());
            }
        });
    }

    /**
     * Follows one contact by number; on success the list stays as it is and only a toast confirms
     * it.
     */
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
