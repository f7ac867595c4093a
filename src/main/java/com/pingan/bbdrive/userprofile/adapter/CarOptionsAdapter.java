/*
 * Builds and shows a letter-grouped car list. convertToCarItem sorts the CarInfo list by the
 * first-letter field that mType selects, then flattens it into CarItems, adding a header item with
 * a null carId whenever the letter changes. getViewType tells headers from entries by that empty
 * carId, and getLayoutId picks the matching layout. setType must be called before convertToCarItem
 * for the chosen grouping to apply.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.CarOptionsResponse.CarInfo;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.view.recyclerview.MultiItemAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarOptionsAdapter extends MultiItemAdapter<CarOptionsAdapter.CarItem> {

    public static final int VIEW_TYPE_HEADER = 0x01;
    public static final int VIEW_TYPE_NORMAL = 0x02;

    private String mCurrentLetter = "A";

    // 1: group by bfirstletter, 2: group by firstletter
    private int mType = 1;

    public CarOptionsAdapter(Context context, List<CarItem> carItems) {
        super(context, carItems);
    }

    /**
     * Any value other than 1 or 2 makes every itemLetter "" and the comparator return 0, so no
     * header is added and the order is unchanged.
     */
    public void setType(int type) {
        mType = type;
    }

    @Override
    protected int getViewType(int position) {
        // A null or empty carId marks a header; real entries must carry a non-empty id, or they
        // render as headers.
        CarItem item = mDatas.get(position);
        return TextUtils.isEmpty(item.carId) ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
    }

    @Override
    protected int getLayoutId(int viewType) {
        int layoutId;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layoutId = R.layout.item_driver_car_option_header;
                break;
            default:
                layoutId = R.layout.item_driver_car_option_normal;
                break;
        }
        return layoutId;
    }

    @Override
    protected void convert(ViewHolder holder, CarItem carItem, int viewType) {
        // Headers and entries both show carItem.text, which for a header is the letter itself.
        holder.setText(R.id.tv_content, carItem.text);
    }

    /**
     * Sorted letters A, A, B give five items: header A, car, car, header B, car. carInfos must not
     * be null, since size() is called on it first, and it is reordered in place, so the caller's
     * list changes too.
     */
    public List<CarItem> convertToCarItem(List<CarInfo> carInfos) {
        Logger.e(TAG, "convertToCarItem carInfos sz : " + carInfos.size());

        List<CarItem> carItems = new ArrayList<>();
        sortByFirstLetter(carInfos);

        String currentLetter = "";
        for (CarInfo carInfo : carInfos) {
            String itemLetter = "";
            if (mType == 1) {
                itemLetter = carInfo.bfirstletter;
            } else if (mType == 2) {
                itemLetter = carInfo.firstletter;
            }

            // The selected letter field must not be null, or equals throws here.
            if (!itemLetter.equals(currentLetter)) {
                // The header uses the letter as its text and a null carId, which getViewType reads
                // as VIEW_TYPE_HEADER.
                carItems.add(new CarItem(itemLetter, null));
                carItems.add(new CarItem(carInfo.name, carInfo.id));
                currentLetter = itemLetter;
            } else {
                carItems.add(new CarItem(carInfo.name, carInfo.id));
            }
        }

        Logger.e(TAG, "convertToCarItem carItems sz : " + carItems.size());
        return carItems;
    }

    private void sortByFirstLetter(List<CarInfo> carInfos) {
        // Null, empty and single-item lists are left as they are.
        if (carInfos == null || carInfos.size() == 0 || carInfos.size() == 1) {
            return;
        }

        Collections.sort(carInfos, new Comparator<CarInfo>() {
            @Override
            public int compare(CarInfo lhs, CarInfo rhs) {
                // String.compareTo orders by UTF-16 code unit, so uppercase letters sort before
                // lowercase ones. mType is read on every comparison.
                if (mType == 1) {
                    return lhs.bfirstletter.compareTo(rhs.bfirstletter);
                } else if (mType == 2) {
                    return lhs.firstletter.compareTo(rhs.firstletter);
                }
                return 0;
            }
        });
    }

    public static class CarItem implements Serializable {
        public String carId;
        public String text;

        public CarItem(String text, String carId) {
            this.text = text;
            this.carId = carId;
        }
    }
}
