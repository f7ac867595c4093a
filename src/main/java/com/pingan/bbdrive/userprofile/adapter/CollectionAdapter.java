/*
 * Adapts CollectionItem values, each holding a garage name and an evaluation string, to
 * item_collection rows. convert sets no views, so each row shows the layout as inflated.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class CollectionAdapter extends CommonAdapter<CollectionAdapter.CollectionItem> {
    public CollectionAdapter(Context context, List<CollectionItem> datas) {
        super(context, R.layout.item_collection, datas);
    }

    @Override
    public void convert(ViewHolder holder, CollectionItem collectionItem) {

    }

    /**
     * A plain holder built by the caller; both public fields are assigned exactly as given, nulls
     * included.
     */
    public static class CollectionItem {
        public String garageName;
        public String evaluate;

        public CollectionItem(String garageName, String evaluate) {
            this.garageName = garageName;
            this.evaluate = evaluate;
        }
    }
}
