/*
 * Formats, offsets and compares dates with SimpleDateFormat, using "yyyy-MM-dd HH:mm:ss" by
 * default. A fresh formatter is created on every call, so no formatter state is shared between
 * threads.
 */
package com.mi.oa.lib.common.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDateString() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return format.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return format.format(date);
    }

    public static String getAddDayString(int offset) {
        return DateUtils.getDateString(getAddDay(offset));
    }

    /**
     * Calendar is lenient by default, so a day past the month's end rolls over: on Jan 31 an
     * offset of 1 yields Feb 1, and negative offsets move backwards. The time of day is kept.
     */
    public static Date getAddDay(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + offset);
        return calendar.getTime();
    }

    /**
     * Returns whole seconds since the epoch, truncated by integer division;
     * getCurrentTimeMillisecondLong gives milliseconds.
     */
    public static long getCurrentTimeLong() {
        return System.currentTimeMillis() / 1000;
    }

    public static String timeStamp2Date(String timestampString, String format) {
        String date = "";
        if(timestampString == null || timestampString.isEmpty() || timestampString.equals("null"))
            return date;
        if(format == null || format.isEmpty())
            format = "yyyy-MM-dd HH:mm:ss";
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // Appending "000" turns a seconds string into milliseconds, so "86400" becomes 86400000. A
        // non-numeric string throws NumberFormatException.
        long timestamp = Long.valueOf(timestampString+"000").longValue();
        date = sdf.format(new Date(timestamp));
        return date;
    }

    /**
     * Returns strTime1 minus strTime2 in milliseconds, positive when the first is later. If either
     * string is null or fails to parse as yyyy-MM-dd HH:mm:ss, the result is Long.MIN_VALUE.
     */
    public static long DateCompare(String strTime1, String strTime2) {
        long delta = Long.MIN_VALUE;
        try{
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = df.parse(strTime1);
            Date date2 = df.parse(strTime2);
            long timeStamp1 = date1.getTime();
            long timeStamp2 = date2.getTime();
            delta = timeStamp1 - timeStamp2;
        } catch (Exception e) {
            e.printStackTrace();
            return Long.MIN_VALUE;
        }
        return delta;
    }

    public static long getCurrentTimeMillisecondLong() {
        return new Date().getTime();
    }

}
