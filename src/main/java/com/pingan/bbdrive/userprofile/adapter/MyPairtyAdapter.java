/*
 * Gives each ContactBean an item_userprofile_my_pairty row through CommonAdapter. convert sets no
 * views, so each row shows the layout unchanged and only the number of items affects what appears.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.ContactResponse;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class MyPairtyAdapter extends CommonAdapter<ContactResponse.ContactBean> {
    public MyPairtyAdapter(Context context, List<ContactResponse.ContactBean> datas) {
        super(context, R.layout.item_userprofile_my_pairty, datas);
    }

    @Override
    public void convert(ViewHolder holder, ContactResponse.ContactBean contactBean) {
    }
}
