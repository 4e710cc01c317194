/*
 * Calendar and SimpleDateFormat helpers in the China locale that label a moment's part of day or
 * weekday, format epoch milliseconds or the current time with a caller's pattern, and parse
 * formatted text back to milliseconds. Each method builds its own Calendar or formatter, so calls
 * share no state.
 */
package com.galberix.jdyg.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtil {

    /**
     * 获取时间段
     */
    public static String getTimePeriod(long milliseconds) {
        // Converts the time of day to seconds since local midnight and tests the bands in order:
        // before 06:00, 12:00, 13:00 and 18:00, otherwise evening. For example, 12:30:00 gives
        // 45000, which is not under 43200 but is under 46800, so the result is "中午".
        Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
        mCalendar.setTimeInMillis(milliseconds);
        int hours = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minutes = mCalendar.get(Calendar.MINUTE);
        int seconds = mCalendar.get(Calendar.SECOND);
        long currTime = hours * 60 * 60 + minutes * 60 + seconds;
        long wee = 6 * 60 * 60;
        long forenoon = 12 * 60 * 60;
        long midday = 13 * 60 * 60;
        long afternoon = 18 * 60 * 60;
        if (currTime < wee)
            return "凌晨";
        else if (currTime < forenoon)
            return "上午";
        else if (currTime < midday)
            return "中午";
        else if (currTime < afternoon)
            return "下午";
        else
            return "晚上";
    }

    /**
     * 根据格式形式获取时间
     */
    public static String getDateTime(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        // SimpleDateFormat.format accepts a Number, so the long is boxed and read as epoch
        // milliseconds.
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * 根据格式形式获取时间
     */
    public static String getDateTime(long milliseconds, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(milliseconds);
    }

    /**
     * 获取星期形式一
     */
    public static String getWeekOne(long milliseconds) {
        // Locale.CHINA changes the first day of the week, but DAY_OF_WEEK values stay fixed: 1 is
        // Sunday through 7 for Saturday.
        Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
        mCalendar.setTimeInMillis(milliseconds);
        int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        String week = "";
        switch (dayOfWeek) {
            case 1:
                week = "星期日";
                break;
            case 2:
                week = "星期一";
                break;
            case 3:
                week = "星期二";
                break;
            case 4:
                week = "星期三";
                break;
            case 5:
                week = "星期四";
                break;
            case 6:
                week = "星期五";
                break;
            case 7:
                week = "星期六";
                break;
        }
        return week;
    }

    /**
     * 获取星期形式二
     */
    public static String getWeekTwo(long milliseconds) {
        // Uses the same DAY_OF_WEEK mapping as getWeekOne, with the short 周 forms.
        Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
        mCalendar.setTimeInMillis(milliseconds);
        int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        String week = "";
        switch (dayOfWeek) {
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;
        }
        return week;
    }

    /**
     * 将字符串格式化时间类型
     */
    public static long dateToTime(String formatTime, String format) {
        SimpleDateFormat formatObj = null;
        long time = 0;
        // On a parse failure the stack trace is printed and 0 is returned, which callers cannot
        // tell apart from the epoch itself. An invalid pattern throws IllegalArgumentException,
        // which this catch does not handle.
        try {
            formatObj = new SimpleDateFormat(format, Locale.CHINA);
            Date datetime = formatObj.parse(formatTime);
            time = datetime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
