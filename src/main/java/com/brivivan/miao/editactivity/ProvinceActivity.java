/*
 * Picks where the user comes from in two steps: first a province list, then that province's
 * cities, and returns "province,city". Both lists share one layout and only one is visible at a
 * time; showingCities records which. A province tap loads that province's city array and swaps the
 * lists. Back, whether the button or the key, first swaps back to the provinces and only finishes
 * from the province list. A city tap finishes with the result under "from".
 */
package com.brivivan.miao.editactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.BaseActivity;
import com.brivivan.miao.adapter.ProvinceAdapter;

public class ProvinceActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	ListView provinceList, cityList;
	AdapterView.OnItemClickListener cityClickListener = new CityItemClickListener(this),
			provinceClickListener = new ProvinceItemClickListener(this);
	/**
	 * City array ids in province order. A tap at province position i loads cityArrayIds[i], so
	 * entry i must belong to the province at index i of the province array. There are 35 ids,
	 * covering positions 0 to 34.
	 */
	int[] cityArrayIds = { R.array.zero, R.array.one, R.array.two,
			R.array.three, R.array.four, R.array.five, R.array.six,
			R.array.seven, R.array.eight, R.array.nine, R.array.ten,
			R.array.eleven, R.array.twelve, R.array.thirteen, R.array.fourteen,
			R.array.fifteen, R.array.sixteen, R.array.seventeen,
			R.array.eighteen, R.array.nineteen, R.array.twenty,
			R.array.twenty_one, R.array.twenty_two, R.array.twenty_three,
			R.array.twenty_four, R.array.twenty_five, R.array.twenty_six,
			R.array.twenty_seven, R.array.twenty_eight, R.array.twenty_nine,
			R.array.thirty, R.array.thirty_one, R.array.thirty_two,
			R.array.thirty_three, R.array.thirty_four };
	String[] provinces;
	String[] cities;
	/**
	 * selectedProvince and cities are set together on each province tap and read together by the
	 * city listener, so a city is always paired with the latest province.
	 */
	String selectedProvince;
	boolean showingCities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province);
		provinces = getResources().getStringArray(R.array.province);
		provinceList = (ListView) findViewById(R.id.provincelist);
		backButton = (ImageView) findViewById(R.id.back);
		cityList = (ListView) findViewById(R.id.citylist);
		((TextView) findViewById(R.id.title)).setText("来自");
		findViewById(R.id.chat_title).setBackgroundColor(Color.parseColor("#fafafa"));
		((TextView) findViewById(R.id.title)).setTextColor(Color.parseColor("#666666"));
		findViewById(R.id.next).setVisibility(View.INVISIBLE);
		provinceList.setAdapter(new ProvinceAdapter(this, provinces,
				ProvinceAdapter.State.ONE));
		backButton.setOnClickListener(this);
		provinceList.setOnItemClickListener(provinceClickListener);
		cityList.setOnItemClickListener(cityClickListener);
		showingCities = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// In the city step, back returns to the provinces without clearing selectedProvince or
			// cities. The next province tap overwrites both.
			if (showingCities) {
				provinceList.setVisibility(View.VISIBLE);
				cityList.setVisibility(View.GONE);
				showingCities = false;
			} else {
				this.finish();
				overridePendingTransition( 0, R.anim.scale_out );
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (showingCities) {
			provinceList.setVisibility(View.VISIBLE);
			cityList.setVisibility(View.GONE);
			showingCities = false;
		} else {
			// Unlike the back button, the key finishes without the scale_out animation.
			this.finish();
		}
	}


	/** A province opens its city list. */
	static class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
		private final ProvinceActivity activity;

		ProvinceItemClickListener(ProvinceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.selectedProvince = activity.provinces[position];
			// A tap at position 3, for example, loads the array behind cityArrayIds[3] and
			// installs a new adapter in state TWO, replacing the previous city adapter.
			activity.cities = activity.getResources().getStringArray(activity.cityArrayIds[position]);
			activity.cityList.setAdapter(new ProvinceAdapter(activity, activity.cities, ProvinceAdapter.State.TWO));
			activity.provinceList.setVisibility(View.GONE);
			activity.cityList.setVisibility(View.VISIBLE);
			activity.showingCities = true;
		}
	}

	/** A city ends the pick: "province,city" goes back under "from". */
	static class CityItemClickListener implements AdapterView.OnItemClickListener {
		private final ProvinceActivity activity;

		CityItemClickListener(ProvinceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			android.content.Intent data = new android.content.Intent();
			// The result is the province text, a comma and the city text, with no spaces.
			data.putExtra("from", activity.selectedProvince + "," + activity.cities[position]);
			activity.setResult(RESULT_OK, data);
			activity.finish();
			activity.overridePendingTransition(0, R.anim.scale_out);
		}
	}
}
