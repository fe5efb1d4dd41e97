/*
 * Turns a timestamp into a short label relative to now: today, yesterday, the day before, a month
 * and day within this year or with a prefix for the last two years, or the full date. changeTime
 * accepts either a "yyyy-MM-dd HH:mm:ss" string or epoch milliseconds as digits. It turns either
 * form into that string, asks setDateTime for the day label against getTime's current time, and
 * appends the hour and minute. Label texts come from string resources read through the application
 * instance.
 */
package com.vallavel.wulian.tools;

import android.content.Context;

import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeTools {

    /**
     * Read once when the class loads; every label lookup uses it.
     */
    private static Context context = WuLian.getInstance();

    public static String changeTime(String timeTag) {
        String dateTimeTemp = "";
        // Null or empty input gives a fixed resource text instead of a date.
        if (timeTag==null||timeTag.equals("")) {
            dateTimeTemp = context.getString(R.string.tools_text1);
        } else {
            if (timeTag.contains("-")) {
                // substring(10, length - 3) keeps " HH:mm", dropping the date and the seconds:
                // "yyyy-MM-dd 14:07:09" gives " 14:07".
                dateTimeTemp = setDateTime(timeTag, getTime())
                        + timeTag.substring(10,
                        timeTag.length() - 3);
            } else {
                // Input without a dash is read as epoch milliseconds; non-digits make parseLong
                // throw NumberFormatException. The result is formatted in the device's default
                // time zone.
                long millis = Long.parseLong(timeTag);
                Date date = new Date(millis);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateTime = formatter.format(date);
                dateTimeTemp = setDateTime(dateTime, getTime())
                        + dateTime.substring(10,dateTime.length() - 3);
            }
        }
        return dateTimeTemp;
    }

    public static String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static String getShortTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static String setDateTime(String dateTime, String nowDateTime) {
        // "yyyy-MM-dd " becomes a count of days (read as UTC, so every day is 86400000 ms long),
        // so the day checks below compare counted days, also across a month or year.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd ");
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        long t_Date = dayFormat.parse(dateTime.substring(0, 11), new ParsePosition(0)).getTime() / 86400000;
        long nowDate = dayFormat.parse(nowDateTime.substring(0, 11), new ParsePosition(0)).getTime() / 86400000;
        if (nowDate - t_Date == 0) {
            return context.getString(R.string.tools_text2);
        } else if (nowDate - t_Date == 1) {
            return context.getString(R.string.tools_text3);
        } else if (nowDate - t_Date == 2) {
            return context.getString(R.string.tools_text4);
        } else if (nowDate - t_Date < 0) {
            return dateTime.substring(0, 11);
        } else {
            // The first five characters minus the dash give the year as a number, so "yyyy-"
            // becomes yyyy.
            long t_Year = Long.parseLong(dateTime.substring(0, 5).replace("-",
                    "").trim());
            long n_Year = Long.parseLong(nowDateTime.substring(0, 5)
                    .replace("-", "").trim());
            // Same calendar year but more than two days back: only "MM-dd " is returned.
            if (n_Year - t_Year == 0) {
                return dateTime.substring(5, 11);
            } else if (n_Year - t_Year == 1) {
                // One or two years back, a resource text is put before "MM-dd "; anything older
                // falls through to the full date.
                return context.getString(R.string.tools_text5)
                        + dateTime.substring(5, 11);
            } else if (n_Year - t_Year == 2) {
                return context.getString(R.string.tools_text6)
                        + dateTime.substring(5, 11);
            } else {
                return dateTime.substring(0, 11);
            }
        }
    }
}
