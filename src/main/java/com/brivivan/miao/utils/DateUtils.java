/*
 * Formats times for display and derives age and star sign from a yyyy-MM-dd birthday. Every format
 * call creates its own SimpleDateFormat, so no formatter is shared between calls. Calendar-based
 * methods use the device's default time zone and the current clock. Birthdays go through
 * parseBirthday, whose null result for missing or unparsable text callers turn into 0 or "".
 */
package com.brivivan.miao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。生日的格式为 yyyy-MM-dd。
 */
public class DateUtils {
    /**
     * Indexed by DAY_OF_WEEK - 1; Calendar.SUNDAY is 1, so index 0 is Sunday.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Thirteen entries with 摩羯座 at both ends, so a late-December date can use month + 1 = 12.
     */
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** 每月中换星座的日子，如 1 月 20 日起为水瓶座 */
    private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    public static Date addDay(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public static String getWeekDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 如 "3月" */
    public static String getMonth(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return (c.get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * 消息时间：今天显示 HH:mm，昨天显示 "昨天 HH:mm"，今年显示 MM-dd HH:mm，更早显示 yyyy-MM-dd。
     */
    public static String getShowTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return format(millis, "yyyy-MM-dd");
        }
        // Only reached within the same year. A time on Dec 31 viewed on Jan 1 takes the year
        // branch above and shows the full date, not 昨天. A later time in the same year gives a
        // negative value and shows MM-dd HH:mm.
        int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return format(millis, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + format(millis, "HH:mm");
        }
        return format(millis, "MM-dd HH:mm");
    }

    private static Calendar parseBirthday(String birthday) {
        if (birthday == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default, so "2000-02-30" rolls over to March 1
            // instead of failing.
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /** 周岁；生日无法解析时为 0 */
    public static int getAge(String birthday) {
        Calendar b = parseBirthday(birthday);
        if (b == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        // Born 2000-05-20: on 2024-05-19 this gives 24, then the check below lowers it to 23; on
        // 2024-05-20 it stays 24.
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future would give a negative age and is clamped to 0.
        return Math.max(age, 0);
    }

    /** 生日对应的星座名；生日无法解析时为空串 */
    public static String getConstellation(String birthday) {
        Calendar b = parseBirthday(birthday);
        if (b == null) {
            return "";
        }
        int month = b.get(Calendar.MONTH);
        int day = b.get(Calendar.DAY_OF_MONTH);
        // Dec 25 is month 11 and 25 ≥ 22, so it takes CONSTELLATIONS[12], 摩羯座; Feb 10 is month 1
        // and 10 < 19, so it takes 水瓶座.
        return day < CONSTELLATION_DAYS[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
    }
}
