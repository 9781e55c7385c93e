/*
 * Converts between epoch values, formatted date strings and relative display text. Inputs come in
 * two units. getStringDate and formatTime(long, …) treat numbers as epoch milliseconds, while
 * formatTime(String, …) and getWeekNumber multiply by 1000 and so expect seconds. The dateToS
 * family goes the other way and returns seconds. Each call builds its own SimpleDateFormat with
 * the default locale and time zone, except getDateString, which uses the shared formatters in
 * MDateFormat.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MTimeUtils {

    /**
     * The string is parsed as epoch milliseconds; a non-numeric value throws NumberFormatException
     * to the caller.
     */
    public static String getStringDate(String second, String pattern) {
        Long tempa = Long.parseLong(second);
        Date date = new Date(tempa);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String getStringDate(long second, String pattern) {
        Date date = new Date(second);

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    public static String getStringDate(Date currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Prefixes the current year and turns Chinese month/day text into dashes, without zero
     * padding. For example, an input shaped like "M月D日" becomes "yyyy-M-D" with this year's
     * digits.
     */
    public static String getStringDate(String data) {
        try {
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            String dateString = formatter.format(currentTime);
            dateString += "-" + data;
            dateString = dateString.replace("月", "-").replace("日", "").trim();
            return dateString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getStringDateAndTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Compares against Chinese weekday names as DateUtils formats them for the current locale.
     * When the locale produces any other text, the result falls back to 1, the Monday value.
     */
    public static int getWeekNumber(Context context, String timestamp) {
        long tempa = Long.parseLong(timestamp);
        long currentTime = tempa * 1000;
        int flags = DateUtils.FORMAT_SHOW_WEEKDAY;
        String weekDay = DateUtils.formatDateTime(context, currentTime, flags);
        if ("星期一".equals(weekDay)) {
            return 1;
        } else if ("星期二".equals(weekDay)) {
            return 2;
        } else if ("星期三".equals(weekDay)) {
            return 3;
        } else if ("星期四".equals(weekDay)) {
            return 4;
        } else if ("星期五".equals(weekDay)) {
            return 5;
        } else if ("星期六".equals(weekDay)) {
            return 6;
        } else if ("星期日".equals(weekDay)) {
            return 7;
        }
        return 1;
    }

    /**
     * Same lookup, but it returns the Chinese name; any unmatched text returns "星期一".
     */
    public static String getWeekNumber(Context context, long timestamp) {
        long currentTime = timestamp * 1000;
        int flags = DateUtils.FORMAT_SHOW_WEEKDAY;
        String weekDay = DateUtils.formatDateTime(context, currentTime, flags);
        if ("星期一".equals(weekDay)) {
            return "星期一";
        } else if ("星期二".equals(weekDay)) {
            return "星期二";
        } else if ("星期三".equals(weekDay)) {
            return "星期三";
        } else if ("星期四".equals(weekDay)) {
            return "星期四";
        } else if ("星期五".equals(weekDay)) {
            return "星期五";
        } else if ("星期六".equals(weekDay)) {
            return "星期六";
        } else if ("星期日".equals(weekDay)) {
            return "星期日";
        }
        return "星期一";
    }

    /**
     * With only a time pattern, the parsed Date falls on the epoch day in the default time zone.
     * So in a UTC zone "01:00:00" gives 3600, and other zones shift the result by their offset.
     * Unparseable input returns 0.
     */
    public static long dateToS(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        long second = 0;
        try {
            Date d = sdf.parse(date);
            second = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return second / 1000;
    }

    /**
     * Returns the parsed time as epoch seconds in text form, or "0" when parsing fails.
     */
    public static String dateToS(String date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        long second = 0;
        try {
            Date d = sdf.parse(date);
            second = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return second / 1000 + "";
    }

    public static long dateToSForL(String date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        long second = 0;
        try {
            Date d = sdf.parse(date);
            second = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return second / 1000;
    }

    /**
     * Multiplies by 1000 to treat the input as epoch seconds. The pattern uses hh, the 12-hour
     * clock field, and has no AM/PM marker.
     */
    public static String formatTime(String date) {
        Long temp = Long.parseLong(date) * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return format.format(temp);
    }

    public static String formatTime(String date, String pattern) {
        try {
            Long temp = Long.parseLong(date) * 1000;
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return format.format(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An empty pattern or a non-positive value yields "", so the epoch itself is never formatted.
     * An invalid pattern is caught and also yields "".
     */
    public static String formatTime(long date, String pattern) {

        if (TextUtil.isEmpty(pattern)) return "";
        if (date <= 0) {
            return "";
        }
        try {
            Long temp = date;
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return format.format(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses epoch milliseconds into a Date, returning null for null or non-numeric text.
     */
    public static Date fromatTime(String date) {
        try {
            Long temp = Long.parseLong(date);
            return new Date(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Renders a count of seconds as total minutes and seconds, with no hour field. For example,
     * "3725" gives hour 1, minute 2 and second 5, folded into 62 minutes, so the result is
     * "62:05". Negative values give "", and non-numeric text throws.
     */
    public static String formatSecond(String time) {
        long s = Long.parseLong(time);
        if (s >= 0) {
            long hour = s / 3600;
            long minute = (s % 3600) / 60;
            long second = (s % 3600) % 60;
            StringBuffer sb = new StringBuffer();
            long min = 0;
            if (hour > 0) {
                min += hour * 60;
            }
            if (minute > 0) {
                min += minute;
            }
            if (min < 10) {
                sb.append("0");
            }
            sb.append(min);

            sb.append(":");
            if (second < 10) {
                sb.append("0");
            }

            sb.append(second);
            return sb.toString();
        }

        return "";
    }

    /**
     * Compares calendar fields one at a time, not elapsed time. Example: 23:50 yesterday, seen at
     * 00:10, gives "1天前". A day difference of 6 or more gives the date.
     */
    public static String getDateString(Date paramDate) {
        Calendar nowCal = Calendar.getInstance();
        Calendar dateData = Calendar.getInstance();

        dateData.setTime(paramDate);
        // Each branch subtracts one field of the date from the same field of now. A date later
        // than now in that field gives a negative difference and moves on to the next field.
        if (nowCal.get(Calendar.YEAR) - dateData.get(Calendar.YEAR) > 0) {
            return MDateFormat.DATA_FORMAT_ENYYMMDD.format(paramDate);
        } else if (nowCal.get(Calendar.MONTH) - (dateData.get(Calendar.MONTH)) > 0) {
            return MDateFormat.DATA_FORMAT_ENYYMMDD.format(paramDate);
        } else if (nowCal.get(Calendar.DAY_OF_MONTH) - dateData.get(Calendar.DAY_OF_MONTH) > 0
                && nowCal.get(Calendar.DAY_OF_MONTH) - dateData.get(Calendar.DAY_OF_MONTH) < 6) {
            return nowCal.get(Calendar.DAY_OF_MONTH) - dateData.get(Calendar.DAY_OF_MONTH) + "天前";
        } else if (nowCal.get(Calendar.DAY_OF_MONTH) - dateData.get(Calendar.DAY_OF_MONTH) >= 6) {
            return MDateFormat.DATA_FORMAT_ENYYMMDD.format(paramDate);
        } else if (nowCal.get(Calendar.HOUR_OF_DAY) - dateData.get(Calendar.HOUR_OF_DAY) > 0) {
            return nowCal.get(Calendar.HOUR_OF_DAY) - dateData.get(Calendar.HOUR_OF_DAY) + "小时前";
        } else if (nowCal.get(Calendar.MINUTE) - dateData.get(Calendar.MINUTE) > 0) {
            return nowCal.get(Calendar.MINUTE) - dateData.get(Calendar.MINUTE) + "分钟前";
        } else if (nowCal.get(Calendar.SECOND) - dateData.get(Calendar.SECOND) > 0) {
            return nowCal.get(Calendar.SECOND) - dateData.get(Calendar.SECOND) + "秒前";
        } else if (nowCal.get(Calendar.SECOND) - dateData.get(Calendar.SECOND) == 0) {
            return "刚刚";
        } else {
            return MDateFormat.DATA_FORMAT_ENYYMMDD.format(paramDate);
        }
    }

    /**
     * Formatter constants, implicitly public, static and final, built once with the default locale
     * when the interface is first used; getDateString reads DATA_FORMAT_ENYYMMDD.
     */
    interface MDateFormat {
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat DATE_FORMAT_YMDHMS = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat FORMAT = new SimpleDateFormat("yy-MM-dd hh:mm:ss", Locale.getDefault());
        SimpleDateFormat DATE_FORMAT_MDHM = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat DATE_FORMAT_YMD = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat DATE_FORMAT_YYMMDDHHMMSS = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        SimpleDateFormat DATE_FORMAT_EEE = new SimpleDateFormat("EEEE", Locale.getDefault());
        SimpleDateFormat DATE_FORMAT_HM = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat DATA_FORMAT_CHINES_YYMMDD = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        SimpleDateFormat DATA_FORMAT_ENYYMMDD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }
}
