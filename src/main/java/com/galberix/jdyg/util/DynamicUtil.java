/*
 * Turns post timestamps into short Chinese relative-time labels and maps a date to its weekday
 * name. CalcTime and CalcTime2 take epoch seconds while CalcTime3 takes milliseconds. CalcTime and
 * CalcTime3 measure against getTodayZero to tell today from yesterday and from older days.
 */
package com.galberix.jdyg.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DynamicUtil {
	@SuppressLint("SimpleDateFormat")
	public static String CalcTime(long posttime) {
		long post_time = posttime * 1000;
		long currtime = System.currentTimeMillis();
		long realtime = currtime - post_time;
		String time="刚刚";
		long zero = post_time-getTodayZero();
		if (realtime>=1000&&zero!=0) {
			int miao = (int) (realtime/1000);
			if (miao < 60 && miao>0) {
				time = miao + "秒前";
			} else {
				int min = (int) (realtime/1000/60);
				if (min > 60) {
					if (zero<0) {
						int yeHour = (int) (Math.abs(zero)/1000/60/60);
						if (yeHour<24) {
							return "昨日"+new SimpleDateFormat("HH:mm").format(new Date(post_time));
						} else {
							return new SimpleDateFormat("MM-dd").format(new Date(post_time));
						}
					} else {
						return new SimpleDateFormat("HH:mm").format(new Date(post_time));
					}
				} else {
					time = min+"分钟前";
				}
			}
		}
		return time;
	}

	/**
	 * Start of today in the default time zone, in milliseconds, found by zeroing the clock fields
	 * of the current calendar.
	 */
	public static long getTodayZero(){
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_YEAR);
		cal.set(Calendar.DAY_OF_YEAR, day);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	public static String CalcTime3(long posttime) {
		long todayZero = getTodayZero();
		long zero = posttime-todayZero;
		String time="";
		// Only posts before today's midnight get the yesterday, month-day or, beyond seven days,
		// full-date label; anything later shows just the clock time.
		if (zero<0) {
			int yeHour = (int) (Math.abs(zero)/1000/60/60);
			if (yeHour<24) {
				time="昨日"+new SimpleDateFormat("HH:mm").format(new Date(posttime));
			} else if (yeHour>=24&&yeHour<=7*24){
				time=new SimpleDateFormat("MM-dd").format(new Date(posttime));
			} else {
				time=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(posttime));
			}
		} else {
			time=new SimpleDateFormat("HH:mm").format(new Date(posttime));
		}
		return time;
	}


	public static String getWeekOfDate(Date dt) {
		String[] weekDays = {"星期日","星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// DAY_OF_WEEK counts from 1 for Sunday to 7 for Saturday, so subtracting one indexes this
		// Sunday-first array.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}
	public static String CalcTime2(long posttime) {
	    long post_time = posttime*1000;
		long currtime = System.currentTimeMillis();
		long realtime  = currtime - post_time;
	    String time="";
		int min = Integer.parseInt(realtime/1000/60+"");
		if (min<1) {
			time = "刚刚";
		} else {
			// Example: 150 minutes gives hour 2 and 2小时之前; over 24 hours reads 昨天, and over 48
			// reads 更早.
			if (min>60) {
				int hour = min/60;
				if (hour > 48) {
					time = "更早";
				} else if (hour > 24) {
					time ="昨天";
				} else {
					time = hour+"小时之前";
				}
			}else{
				time = min+"分钟前";
			}
		}
		return time;
	}

}
