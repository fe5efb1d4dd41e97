/*
 * Turns timestamps into short relative labels. changeTime accepts a "yyyy-MM-dd HH:mm:ss" string
 * or epoch milliseconds. setDateTime compares the date part with the current time from getTime to
 * pick a day or year label, and changeTime then appends the hour and minute.
 */
package com.vallavel.tools;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间转换工具类
 *
 */

public class TimeTools {
	

	/**
	 * 转换时间格式
	 */
	public static String changeTime(String date) {

		String newTime = "";

		// Null or empty input yields "(无数据)". Text without "-" must be a millisecond count, or
		// parseLong throws NumberFormatException.
		if (date != null && !date.equals("")) {
			if (date.contains("-")) {

				// substring(10, length - 3) keeps " HH:mm" and drops the seconds.
				newTime = setDateTime(date, getTime())
						+ date.substring(10, date.length() - 3);

			} else {
				long longdate = Long.parseLong(date);
				Date utilDate = new Date(longdate);// util类型
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String formatTime = formatter.format(utilDate);

				newTime = setDateTime(formatTime, getTime())
						+ formatTime.substring(10, formatTime.length() - 3);
			}
		} else {
			newTime = "(无数据)";
		}

		return newTime;
	}

	/**
	 * 获取当前时间
	 */
	public static String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * 获取当前时间(精简版)
	 * 只获取月，日，时，分
	 */
	public static String getShortTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * 以当前时间为标准，设置传入的时间
	 */
	public static String setDateTime(String dateTime, String nowTime) {

		String time = "";
		// The first 11 characters "yyyy-MM-dd " become a count of days (read as UTC, so every day
		// is 86400000 ms long), and days are compared by subtracting these counts.
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd ");
		dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// parse with a ParsePosition returns null on text that doesn't match, so a malformed
		// prefix fails here with NullPointerException.
		long d_n=dayFormat.parse(dateTime.substring(0, 11), new ParsePosition(0)).getTime() / 86400000;
		long n_n=dayFormat.parse(nowTime.substring(0, 11), new ParsePosition(0)).getTime() / 86400000;

		if (n_n - d_n == 0) {
			time = "今天";
		} else if (n_n - d_n == 1) {
			time = "昨天";
		} else if (n_n - d_n == 2) {
			time = "前天";
		} else if (n_n - d_n < 0) {
			time = dateTime.substring(0, 11);
		} else {
			// Reached only for gaps of three days or more. "yyyy-" minus the dash gives the year;
			// the same year yields "MM-dd ".
			long t_Year = Long.parseLong(dateTime.substring(0, 5).replace("-",
					"").trim());
			long n_Year = Long.parseLong(nowTime.substring(0, 5).replace("-",
					"").trim());

			if ( (n_Year - t_Year) == 0) {
				time = dateTime.substring(5, 11);
			} else if (n_Year - t_Year == 1) {
				time = "去年" + " " + dateTime.substring(5, 11);
			} else if (n_Year - t_Year == 2) {
				time = "前年" + " " + dateTime.substring(5, 11);
			} else {
				time = dateTime.substring(0, 11);
			}
		}
		return time;
	}
}
