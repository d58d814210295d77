/*
 * Custom LinearLayout that inflates three scroll pickers for year, month and day and fills them
 * from the shared DateUtil lists once inflation finishes. When a year or month pick settles, the
 * day picker is rebuilt for that month's length and its saved index is clamped. Every settled pick
 * posts REFRESH_VIEW, so the registered listener hears of it through the handler. setDateDefString
 * presets all three pickers and must run after inflation, since it uses the pickers and dateUtil
 * set there. getDate_string reads the current choice back as text.
 */
package com.brivivan.miao.ui.widget.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivivan.miao.R;
import com.brivivan.miao.utils.FuncUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePicker extends LinearLayout {
	private ScrollerNumberPicker yearPicker, monthPicker, dayPicker;
	private static final int REFRESH_VIEW = 0x001;
	private OnSelectingListener onSelectingListener;
	private DateUtil dateUtil;
	private String date_string;
	/**
	 * Last settled index of each picker, -1 until the first pick or setDateDefString; the day
	 * index is reused to keep the chosen day when the day list is rebuilt.
	 */
	private int tempYearIndex=-1,tempMonthIndex=-1,tempDayIndex=-1;
	/**
	 * Uses the looper of the thread that built this view, so the listener is told of a pick after
	 * endSelect returns rather than inside it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		};
	};

	public DatePicker(Context context) {
		super(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The pickers are only non-null after this inflate and the lookups below, and every other
		// method here depends on them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_picker, this);
		dateUtil = DateUtil.getSingleton();
		yearPicker = (ScrollerNumberPicker) findViewById(R.id.province);
		monthPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		dayPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
		dayPicker.setVisibility(View.VISIBLE);
		yearPicker.setData(dateUtil.getYear_list());
		monthPicker.setData(dateUtil.getMonth_list());
		// Seeds the day picker with the days for DateUtil's stored year and month.
		dayPicker.setData(dateUtil.getDay_list());
		yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {
						if (tempYearIndex != id) {
							String selectMonth = monthPicker.getSelectedText();
							// lastDaySize is read before getDay_list rebuilds the shared day list
							// in place, so it holds the previous day count. Example: month 02 with
							// the year moving from 2004 to 2005 gives 29 then 28, so the picker is
							// reloaded and a saved index 28 (day 29) is clamped to 27 (day 28).
							int lastDaySize=dateUtil.getLastDay_listSize();
							ArrayList<String> newDays=dateUtil.getDay_list(text,selectMonth);
							if(lastDaySize!=newDays.size()){
								dayPicker.setData(newDays);
								if (tempDayIndex > newDays.size()-1)
									dayPicker.setDefault(newDays.size()-1);
								else
									dayPicker.setDefault(tempDayIndex);
							}
							// Resets the wheel to its last entry if the reported index lies past
							// the list size.
							int lastYear = Integer.valueOf(yearPicker.getListSize());
							if(id>lastYear)
								yearPicker.setDefault(lastYear-1);
						}
						// Recorded even when unchanged, and every settle posts REFRESH_VIEW
						// regardless.
						tempYearIndex = id;
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {}
				});
		monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {
						if (tempMonthIndex != id) {
							String selectYear = yearPicker.getSelectedText();
							// Same rebuild as for the year, with the year read from the year
							// picker; e.g. moving from 01 to 04 drops 31 days to 30.
							int lastDaySize=dateUtil.getLastDay_listSize();
							ArrayList<String> newDays=dateUtil.getDay_list(selectYear,text);
							if(lastDaySize!=newDays.size()){
								dayPicker.setData(newDays);
								if (tempDayIndex > newDays.size()-1)
									dayPicker.setDefault(newDays.size()-1);
								else
									dayPicker.setDefault(tempDayIndex);
							}
							int lastMonth = Integer.valueOf(monthPicker.getListSize());
							if(id>lastMonth)
								monthPicker.setDefault(lastMonth-1);
						}
						tempMonthIndex = id;
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {}
				});
		dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {
						// The day picker only clamps its own index, since no other picker depends
						// on the day.
						if (tempDayIndex != id) {
							int lastDay = Integer.valueOf(dayPicker.getListSize());
							if(id>lastDay)
								dayPicker.setDefault(lastDay-1);
						}
						tempDayIndex = id;
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {}
				});
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public String getDate_string() {
		// Joins the three displayed texts, so the result keeps the lists' padding, e.g.
		// 1990-01-05.
		date_string = yearPicker.getSelectedText()+ "-" + monthPicker.getSelectedText()+ "-" + dayPicker.getSelectedText();
		return date_string;
	}
	
	public void setDateDefString(String defStr) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Empty input falls back to 1990-01-01; an unparsable string leaves the Calendar at the
		// current time because the ParseException is ignored.
		if(FuncUtils.isEmpty(defStr))
			defStr="1990-01-01";
		Calendar c=Calendar.getInstance();
		try {
			Date d = sdf.parse(defStr);
			c.setTime(d);
		} catch (ParseException e) { }
		// Calendar months are zero-based, hence +1 before matching the two-digit month text.
		int month=c.get(Calendar.MONTH) + 1;
		tempYearIndex=dateUtil.getIndexOfYear(c.get(Calendar.YEAR));
		// fall back to 2003 when the year is outside the selectable range
		if(tempYearIndex==-1)
			tempYearIndex=dateUtil.getIndexOfYear(2003);
		tempMonthIndex=dateUtil.getIndexOfMonth(String.format("%1$02d", month));
		yearPicker.setDefault(tempYearIndex);
		monthPicker.setDefault(tempMonthIndex);
		// Rebuilds the day list for the parsed year and month before looking up the day, so the
		// index comes from a list of the right length; e.g. 2000-02-29 gives 29 entries and index
		// 28.
		dayPicker.setData(dateUtil.getDay_list(c.get(Calendar.YEAR), month));
		tempDayIndex=dateUtil.getIndexOfDay(String.format("%1$02d", c.get(Calendar.DATE)));
		dayPicker.setDefault(tempDayIndex);
	}

	/**
	 * Callback fired through the handler after any picker settles; the calls here always pass
	 * true.
	 */
	public interface OnSelectingListener {
		
		public void selected(boolean selected);
	}

}
