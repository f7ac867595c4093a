/*
 * Keeps the parsed tree in mAreas and builds each wheel's items from the wheels to its left.
 * fillCities reads the province wheel and then refills the areas, so selections must be set left
 * to right, as select does.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the WheelPicker library's area wheel (not served by a registry here): three wheels,
 * province, city and area, read from assets/wheel_area.txt (a province per line, then one
 * indented line per city: its name and its areas, split by spaces). Turning a wheel refills the
 * ones to its right.
 */
public class WheelAreaPicker extends LinearLayout {
    private static final String DATA = "wheel_area.txt";

    private final Map<String, Map<String, String[]>> mAreas = new LinkedHashMap<>();
    private NumberPicker mProvince;
    private NumberPicker mCity;
    private NumberPicker mArea;
    private boolean mCyclic;

    public WheelAreaPicker(Context context) {
        this(context, null);
    }

    public WheelAreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        readAreas(context);
        mProvince = addWheel();
        mCity = addWheel();
        mArea = addWheel();
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == mProvince) {
                    fillCities(0);
                } else {
                    fillAreas(0);
                }
            }
        };
        mProvince.setOnValueChangedListener(onChange);
        mCity.setOnValueChangedListener(onChange);
        fill(mProvince, new ArrayList<>(mAreas.keySet()), 0);
        fillCities(0);
    }

    private void readAreas(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA), "UTF-8"));
            Map<String, String[]> cities = null;
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                if (!Character.isWhitespace(line.charAt(0))) {
                    cities = new LinkedHashMap<>();
                    mAreas.put(line.trim(), cities);
                } else if (cities != null) {
                    String[] parts = line.trim().split("\\s+");
                    String[] areas = new String[parts.length - 1];
                    System.arraycopy(parts, 1, areas, 0, areas.length);
                    cities.put(parts[0], areas);
                }
            }
            reader.close();
        } catch (IOException e) {
            // no data: the wheels stay empty
        }
    }

    private NumberPicker addWheel() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fill(NumberPicker picker, List<String> names, int index) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, names.size() - 1));
        picker.setDisplayedValues(names.isEmpty() ? new String[]{""} : names.toArray(new String[names.size()]));
        picker.setValue(index);
        picker.setWrapSelectorWheel(mCyclic);
    }

    private void fillCities(int index) {
        Map<String, String[]> cities = mAreas.get(getProvince());
        fill(mCity, cities == null ? new ArrayList<String>() : new ArrayList<>(cities.keySet()), index);
        fillAreas(0);
    }

    private void fillAreas(int index) {
        Map<String, String[]> cities = mAreas.get(getProvince());
        String[] areas = cities == null ? null : cities.get(getCity());
        List<String> names = new ArrayList<>();
        if (areas != null) {
            for (String area : areas) {
                names.add(area);
            }
        }
        fill(mArea, names, index);
    }

    private static String selected(NumberPicker picker) {
        String[] values = picker.getDisplayedValues();
        return values == null ? "" : values[picker.getValue()];
    }

    public String getProvince() {
        return selected(mProvince);
    }

    public String getCity() {
        return selected(mCity);
    }

    public String getArea() {
        return selected(mArea);
    }

    /** true: each wheel wraps from its last item to its first. */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        mProvince.setWrapSelectorWheel(cyclic);
        mCity.setWrapSelectorWheel(cyclic);
        mArea.setWrapSelectorWheel(cyclic);
    }

    /** The colour of the items above and below the selected ones (Android 10 and later). */
    public void setItemTextColor(int color) {
        // Does nothing below API 29, where NumberPicker has no setTextColor; the library's own
        // wheel colours its items on any Android version.
        if (Build.VERSION.SDK_INT >= 29) {
            mProvince.setTextColor(color);
            mCity.setTextColor(color);
            mArea.setTextColor(color);
        }
    }

    public void setSelectedItemTextColor(int color) {
        for (NumberPicker picker : new NumberPicker[]{mProvince, mCity, mArea}) {
            for (int i = 0; i < picker.getChildCount(); i++) {
                View child = picker.getChildAt(i);
                if (child instanceof EditText) {
                    ((EditText) child).setTextColor(color);
                }
            }
        }
    }

    /** Turns the wheels to the first province, city or area whose name starts with place. */
    public void setSelectedPlace(String place) {
        int p = 0;
        for (Map.Entry<String, Map<String, String[]>> province : mAreas.entrySet()) {
            if (province.getKey().startsWith(place)) {
                select(p, 0, 0);
                return;
            }
            int c = 0;
            for (Map.Entry<String, String[]> city : province.getValue().entrySet()) {
                int a = indexOf(city.getValue(), place);
                if (city.getKey().startsWith(place) || a >= 0) {
                    select(p, c, Math.max(a, 0));
                    return;
                }
                c++;
            }
            p++;
        }
    }

    private void select(int province, int city, int area) {
        mProvince.setValue(province);
        fillCities(city);
        fillAreas(area);
    }

    private static int indexOf(String[] areas, String place) {
        for (int i = 0; i < areas.length; i++) {
            if (areas[i].startsWith(place)) {
                return i;
            }
        }
        return -1;
    }
}
