/*
 * Binds EvaluateBean items to item_userprofile_repair_evaluate rows. EvaluateBean has no fields
 * and convert sets no views, so every row shows the layout as inflated and only the list length
 * matters.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class EvaluateAdapter extends CommonAdapter<EvaluateAdapter.EvaluateBean> {
    public EvaluateAdapter(Context context, List<EvaluateBean> datas) {
        super(context, R.layout.item_userprofile_repair_evaluate, datas);
    }

    @Override
    public void convert(ViewHolder holder, EvaluateBean evaluateBean) {

    }

    public static class EvaluateBean {

    }
}
