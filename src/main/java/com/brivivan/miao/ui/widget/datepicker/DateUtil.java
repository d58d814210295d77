/*
 * Holds the string lists that feed the date picker: a 50-entry year list, months 01 to 12, and a
 * day list rebuilt for a given year and month. getSingleton creates one instance lazily and runs
 * init on it, so every caller shares the same lists and the same stored year, month and day. The
 * getDay_list overloads clear and refill the one day_list in place and return it, so an earlier
 * reference sees the new contents. The getIndexOf methods look values up as text and return -1
 * when absent.
 */
package com.brivivan.miao.ui.widget.datepicker;

import com.brivivan.miao.utils.L;

import java.util.ArrayList;
import java.util.Calendar;

public class DateUtil {
	/**
	 * The constructor is private, so getSingleton is the only code that fills this.
	 */
	public static DateUtil model;
	
	private int year,month,day;
	private ArrayList<String> year_list,month_list,day_list;
	
	private DateUtil(){
		this.year_list = new ArrayList<String>();
		this.month_list = new ArrayList<String>();
		this.day_list = new ArrayList<String>();
	}
	
	public static DateUtil getSingleton(){
		// init runs only on first use, so the year range is fixed by the clock at that moment.
		if(model==null){
			model=new DateUtil();
			model.init();
		}
		return model;
	}
	
	/**
	 * Matches the exact list text: years are unpadded, while months and days are padded to two
	 * digits, so getIndexOfMonth("3") returns -1 and "03" matches.
	 */
	public int getIndexOfYear(String str){
		return year_list.indexOf(str);
	}
	
	public int getIndexOfYear(int year){
		return getIndexOfYear(String.valueOf(year));
	}
	
	public int getIndexOfCurrentYear(){
		return getIndexOfYear(String.valueOf(this.year));
	}
	
	public int getIndexOfMonth(String str){
		return month_list.indexOf(str);
	}
	
	public int getIndexOfMonth(int month){
		return getIndexOfMonth(String.format("%1$02d", month));
	}
	
	public int getIndexOfCurrentMonth(){
		return getIndexOfMonth(this.month);
	}
	
	/**
	 * Searches the current day_list, so the result depends on whichever year and month last
	 * rebuilt it.
	 */
	public int getIndexOfDay(String str){
		return day_list.indexOf(str);
	}
	
	public int getIndexOfDay(int day){
		return getIndexOfDay(String.format("%1$02d", day));
	}
	
	public int getIndexOfCurrentDay(){
		return getIndexOfDay(this.day);
	}

	public ArrayList<String> getYear_list() {
		return year_list;
	}

	public void setYear_list(ArrayList<String> year_list) {
		this.year_list = year_list;
	}

	public ArrayList<String> getMonth_list() {
		return month_list;
	}

	public void setMonth_list(ArrayList<String> month_list) {
		this.month_list = month_list;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}
	
	public synchronized ArrayList<String> getDay_list(){
		return getDay_list(year,month);
	}
	
	/**
	 * Size of day_list as last built; DatePicker reads it before a rebuild to learn the previous
	 * month's length.
	 */
	public int getLastDay_listSize(){
		return day_list.size();
	}
	
	public synchronized ArrayList<String> getDay_list(String years, String months) {
		int y,m;
		// Unparsable text falls back to the stored year or month (after init, the current year
		// minus 17 and 12) and is logged.
		try{
			y=Integer.parseInt(years);
		}catch (NumberFormatException e) {
			y=year;
			L.i("year  exception");
		}
		try{
			m=Integer.parseInt(months);
		}catch (NumberFormatException e) {
			m=month;
			L.i("month  exception");
		}
		return getDay_list(y, m);
	}
	
	public synchronized ArrayList<String> getDay_list(int years, int months) {
		int days=getDays(years, months);
		// Clears and refills the shared list rather than making a new one.
		day_list.clear();
		for (int i=1;i<=days;i++) {
			day_list.add(String.format("%1$02d", i));
		}
		return day_list;
	}

	public void setDay_list(ArrayList<String> day_list) {
		this.day_list = day_list;
	}
	
	private int getDays(int year, int month){
		int day = 31;
		if (month == 2) {
			// Leap rule grouped as divisible by 4 and (not by 100 or by 400), since | binds
			// tighter than &&: 2000 gives 29, 1900 gives 28.
			day = ((year % 4 == 0) && (year % 100 != 0) | (year % 400 == 0)) ? 29 : 28;
		}
		// All other months keep 31.
		if ((month == 4) || (month == 6) || (month == 9) || (month == 11)) {
			day = 30;
		}
		return day;
	}
	
	private void init(){
		Calendar c = Calendar.getInstance();
		// latest selectable year is 17 years back; the list spans 50 years
		year=c.get(Calendar.YEAR)-17;
		// The stored month and day default to the year's end, so the no-argument getDay_list first
		// yields 31 days.
		month=12;
		day=31;
		year_list.clear();
		month_list.clear();
		// With the clock at year Y, the years run in ascending order from Y-66 to Y-17.
		for (int i = year-49; i <= year; i++)
			year_list.add(String.valueOf(i));
		for (int i = 1; i < 13; i++)
			month_list.add(String.format("%1$02d", i));
	}
}
