/*
 * Static helpers that turn epoch times into display strings with SimpleDateFormat patterns in the
 * device's default time zone and locale. Some take milliseconds and others take seconds as text
 * (the ones that multiply by 1000), so callers must pass the unit each method expects.
 * formatChatTime picks a label from the message's age and hands dates older than 48 hours to
 * getMonthAndDay, while getlate returns a Date two hours ahead.
 */
package com.galberix.jdyg.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换类
 */
public class TimeRender {

    /**
     * Only getDate(String) uses this field, and it replaces it with a new SimpleDateFormat on
     * every call.
     */
    private static SimpleDateFormat formatBuilder;

    /**
     * Formats the current moment with the caller's pattern; an invalid pattern makes the
     * SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String getDate(String timeFormat) {
        formatBuilder = new SimpleDateFormat(timeFormat);
        return formatBuilder.format(new Date());
    }

    public static String getDate1() {
        return getDate("MM/dd HH:mm:ss");
    }

    /**
     * Returns the current epoch milliseconds as a decimal string, not a formatted date.
     */
    public static String getDate() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Takes epoch milliseconds; a moment at 14:05:09 local time on 3 March gives "03/03 14:05:09".
     */
    public static String mill2String(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * The text is epoch seconds and is scaled by 1000 to milliseconds. Empty, null or the literal
     * "null" return "", and non-numeric text throws NumberFormatException from Long.parseLong.
     */
    public static String mill2String(String time) {
        String dates = "";
        if (!TextUtils.isEmpty(time) && !time.equals("null")) {
            long time1 = Long.parseLong(time) * 1000;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time1);
            Date date = new Date(time1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            dates = sdf.format(date);
        }
        return dates;
    }

    /**
     * Unlike mill2String(String), the text is read as milliseconds and is not scaled; empty and
     * "null" input are handled the same way.
     */
    public static String string2AllTmie(String time) {
        String dates = "";
        if (!TextUtils.isEmpty(time) && !time.equals("null")) {
            long time1 = Long.parseLong(time);
            Date date = new Date(time1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dates = sdf.format(date);
        }
        return dates;
    }

    /**
     * The text is seconds scaled by 1000, but there is no empty check, so "" or "null" throws
     * NumberFormatException.
     */
    public static String mill2Data(String time) {
        long time1 = Long.parseLong(time) * 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time1);
        Date date = new Date(time1);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        return sdf.format(date);
    }

    /**
     * The pattern hh is the 12-hour clock with no AM/PM marker, so 14:30 and 02:30 both give
     * "02:30".
     */
    public static String mill3String(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        return sdf.format(date);
    }

    /**
     * 获取到聊天时间HH:mm
     * 
     * @param posttime 发送时间(毫秒)
     */
    public static String formatChatTime(long posttime) {
        String datetime = "";
        long currtime = System.currentTimeMillis();
        // Age of the message in milliseconds; a posttime in the future gives a negative age, which
        // lands in the HH:mm branch.
        long realtime = currtime - posttime;
        // 计算时间差
        String time = new StringBuilder(
                String.valueOf(realtime / 1000 / 60)).toString();

        // Integer division truncates to whole hours, so an age of 150 minutes gives 2.
        int hour = Integer.parseInt(time) / 60; // 按小时算
        // These bands count elapsed hours, not calendar days: more than 48 hours shows month and
        // day, 25 to 48 hours shows "昨天", and 24 hours or less shows HH:mm. A message from late
        // last night that is under 24 hours old therefore shows its time.
        if (hour > 48) {
            SimpleDateFormat dateFormater = new SimpleDateFormat("MM-dd");
            String timeMonth = dateFormater.format(new Date(posttime));
            datetime = getMonthAndDay(timeMonth);
        } else if (hour > 24) {
            datetime = "昨天";
        } else {
            SimpleDateFormat dateFormater = new SimpleDateFormat("HH:mm");
            datetime = dateFormater.format(new Date(posttime));
        }
        return datetime;
    }

    /**
     * 获取日期
     * 
     * @param time MM-dd格式的日期
     */
    public static String getMonthAndDay(String time) {
        // Parsing the month as an int drops its leading zero while the day keeps its own, so
        // "03-07" becomes "3-07". Input without a '-' throws ArrayIndexOutOfBoundsException at
        // times[1].
        String[] times = time.split("-");
        int month = Integer.parseInt(times[0]);
        StringBuilder builder = new StringBuilder();
        builder.append(month).append("-").append(times[1]);
        return builder.toString();
    }
    
    public static Date getlate() {
        Calendar cal = Calendar.getInstance();
        // add carries into the date, so at 23:00 the result is 01:00 on the next day.
        cal.add(Calendar.HOUR_OF_DAY, 2);
        return cal.getTime();
    }
}
