/*
 * A picker of two wheels, province and city, built from the shared picker layout with its third
 * wheel hidden. The province list and each province's city array come from string-array resources,
 * matched by index through CITY_ARRAYS. When the province wheel settles, the city wheel is
 * reloaded. setCityDefString sets both wheels from a text and getCity_string reads them back.
 */
package com.brivivan.miao.ui.widget.citypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.widget.datepicker.ScrollerNumberPicker;

import java.util.Arrays;

/**
 * Two wheels, province and city, over the app's province list and each province's city array.
 * The value is "province  city" (two spaces).
 */
public class CityPicker extends LinearLayout {

    /** The city array of each province, in the order of R.array.province. */
    private static final int[] CITY_ARRAYS = {R.array.zero, R.array.one, R.array.two,
            R.array.three, R.array.four, R.array.five, R.array.six,
            R.array.seven, R.array.eight, R.array.nine, R.array.ten,
            R.array.eleven, R.array.twelve, R.array.thirteen, R.array.fourteen,
            R.array.fifteen, R.array.sixteen, R.array.seventeen,
            R.array.eighteen, R.array.nineteen, R.array.twenty,
            R.array.twenty_one, R.array.twenty_two, R.array.twenty_three,
            R.array.twenty_four, R.array.twenty_five, R.array.twenty_six,
            R.array.twenty_seven, R.array.twenty_eight, R.array.twenty_nine,
            R.array.thirty, R.array.thirty_one, R.array.thirty_two,
            R.array.thirty_three, R.array.thirty_four};

    private final ScrollerNumberPicker provincePicker;
    private final ScrollerNumberPicker cityPicker;
    /**
     * Province names; index i here pairs with CITY_ARRAYS[i].
     */
    private final String[] provinces;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_picker, this);
        provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
        findViewById(R.id.couny).setVisibility(View.GONE);
        provinces = getResources().getStringArray(R.array.province);
        provincePicker.setData(Arrays.asList(provinces));
        // The picker starts on the first province and its cities.
        provincePicker.setDefault(0);
        showCities(0);
        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Runs only when the province wheel settles, not while it is dragged; the city
                // wheel restarts at its first city.
                showCities(id);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    private String[] cities(int province) {
        // A province index with no city array gives an empty city wheel instead of an exception.
        if (province < 0 || province >= CITY_ARRAYS.length)
            return new String[0];
        return getResources().getStringArray(CITY_ARRAYS[province]);
    }

    private void showCities(int province) {
        cityPicker.setData(Arrays.asList(cities(province)));
        // Resets to the first city. With an empty list setDefault ignores the call; setData has
        // already clamped the selection to 0.
        cityPicker.setDefault(0);
    }

    /** Selects "province  city" (or "province city"); unknown parts keep the first entries. */
    public void setCityDefString(String def) {
        if (def == null)
            return;
        // Splitting on any run of whitespace accepts both the two-space form this class writes and
        // a single space.
        String[] parts = def.trim().split("\\s+");
        int p = Arrays.asList(provinces).indexOf(parts[0]);
        // An unknown province leaves both wheels unchanged.
        if (p < 0)
            return;
        provincePicker.setDefault(p);
        showCities(p);
        // A missing or unknown city keeps the first city that showCities selected.
        if (parts.length > 1) {
            int c = Arrays.asList(cities(p)).indexOf(parts[1]);
            if (c >= 0)
                cityPicker.setDefault(c);
        }
    }

    public String getCity_string() {
        // Uses the two-space separator that setCityDefString splits again.
        return provincePicker.getSelectedText() + "  " + cityPicker.getSelectedText();
    }
}
