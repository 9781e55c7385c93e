/*
 * Converts between timestamps, date strings and relative-time labels for display. Each call builds
 * its own SimpleDateFormat in the default locale and time zone, so results depend on device
 * settings and no formatter is shared. Timestamps come in two units: some methods take
 * milliseconds, others take seconds and multiply by 1000 before formatting. The parse methods
 * divide milliseconds by 1000 to return seconds. On bad input, each method either throws, returns
 * zero after printing the stack trace, or returns an empty string or null.
 */
package cn.dalnevel.xiaomi.family.utils;

import android.content.Context;
import android.text.format.DateUtils;

import cn.dalnevel.xiaomi.family.global.MDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间相关工具函数
 *
 */
public class MTimeUtils {

    /**
     * 格式化时间戳字符串
     *
     * @param timestamp 时间戳(单位:毫秒)
     * @param format    日期格式(如yyyy-MM-dd HH:mm:ss)
     * @return String
     */
    public static String getStringDate(String timestamp, String format) {
        // Long.parseLong throws NumberFormatException for a non-numeric string, and this method
        // does not catch it.
        long timelong = Long.parseLong(timestamp);
        Date date = new Date(timelong);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * 格式化时间戳
     *
     * @param timestamp 时间戳(单位:毫秒)
     * @param format    日期格式(如yyyy-MM-dd HH:mm:ss)
     * @return String
     */
    public static String getStringDate(long timestamp, String format) {
        Date date = new Date(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * 获取当天日期
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 获取日期
     */
    public static String getStringDate(Date currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 格式化日期，补上当前年份
     *
     * @param dateTime: 7月4日 ==>     当前年份-7-4
     */
    public static String getStringDate(String dateTime) {

        try {
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            String dateString = formatter.format(currentTime);

            // Only the characters 月 and 日 are replaced, so numbers keep their given width: "7月4日"
            // becomes the year plus "-7-4", not "-07-04". A string without these characters only
            // gets the year prefix.
            dateString = dateString + "-" + dateTime;
            dateString = dateString.replace("月", "-").replace("日", "");

            return dateString.trim();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取当天日期和时间
     */
    public static String getStringDateAndTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 返回当前是周几,参数为时间戳,单位为秒
     *
     * @param time 时间戳(单位:秒)
     * @return 1-7
     */
    public static int getWeekNumber(Context context, String time) {
        // The argument is in seconds; multiplying by 1000 gives the milliseconds DateUtils
        // expects.
        long timelong = Long.parseLong(time);
        timelong = timelong * 1000;
        String dateString = DateUtils.formatDateTime(context, timelong, DateUtils.FORMAT_SHOW_WEEKDAY);
        // Matching is against Chinese weekday names, so it only succeeds when DateUtils formats in
        // a Chinese locale; any other output falls through to the default below.
        if ("星期一".equals(dateString)) {
            return 1;
        }
        if ("星期二".equals(dateString)) {
            return 2;
        }
        if ("星期三".equals(dateString)) {
            return 3;
        }
        if ("星期四".equals(dateString)) {
            return 4;
        }
        if ("星期五".equals(dateString)) {
            return 5;
        }
        if ("星期六".equals(dateString)) {
            return 6;

        }
        if ("星期日".equals(dateString)) {
            return 7;
        }
        // Fallback when no name matched, returned the same as a real Monday.
        return 1;
    }

    /**
     * 返回当前是周几,参数为时间戳,单位为秒
     *
     * @param time 时间戳(单位:秒)
     * @return 星期几
     */
    public static String getWeekNumber(Context context, long time) {

        // Same seconds-to-milliseconds step as the String overload; the result is the matched name
        // itself, with "星期一" whenever nothing matched.
        time = time * 1000;
        String dateString = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_WEEKDAY);
        if ("星期一".equals(dateString)) {
            return "星期一";
        } else if ("星期二".equals(dateString)) {
            return "星期二";
        } else if ("星期三".equals(dateString)) {
            return "星期三";
        } else if ("星期四".equals(dateString)) {
            return "星期四";
        } else if ("星期五".equals(dateString)) {
            return "星期五";
        } else if ("星期六".equals(dateString)) {
            return "星期六";
        } else if ("星期日".equals(dateString)) {
            return "星期日";
        }
        return "星期一";
    }

    /**
     * 时间转换为时间戳
     *
     * @param time 格式 18:45:45
     * @return 时间戳(单位:秒)
     */
    public static long dateToS(String time) {
        long c = 0;
        // Only a time of day is parsed, so the date part is the epoch day in the default time
        // zone. In a UTC zone, "18:45:45" gives 18*3600 + 45*60 + 45 = 67545 seconds, and other
        // zones shift this by their offset.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        try {
            Date d = format.parse(time);
            c = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Integer division drops the milliseconds, e.g. 1500 ms becomes 1.
        return c / 1000;
    }

    /**
     * 时间转换成时间戳
     *
     * @param time   时间格式必须要跟mformat设置一致
     * @param mformat
     * @return 时间戳(单位:秒)
     */
    public static String dateToS(String time, String mformat) {
        long c = 0;
        SimpleDateFormat format = new SimpleDateFormat(mformat);
        try {
            Date d = format.parse(time);
            c = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A failed parse returns "0"; otherwise the text equals the number dateToSForL returns for
        // the same input.
        return c / 1000 + "";
    }

    /**
     * 时间转换为时间戳
     *
     * @param time 时间字符串 时间格式必须要跟mformat一致
     * @param mformat
     * @return 时间戳(单位:秒)
     */
    public static long dateToSForL(String time, String mformat) {
        long c = 0;
        SimpleDateFormat format = new SimpleDateFormat(mformat);
        try {
            Date d = format.parse(time);
            c = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c / 1000;
    }

    /**
     * 将秒级时间戳转成固定格式时间,有时区问题
     *
     * @param time
     * @return
     */
    public static String formatTime(String time) {
        // Seconds become milliseconds, and SimpleDateFormat.format accepts a Number as
        // milliseconds. A non-numeric string throws here, unlike in the two-argument overload.
        Long times = Long.parseLong(time);
        times = times * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(times);
    }

    /**
     * 将秒级时间戳按mformat格式化
     *
     * @param time
     * @param mformat
     * @return
     */
    public static String formatTime(String time, String mformat) {
        // Any exception, whether from parsing the number or from an invalid pattern, returns ""
        // after printing the stack trace.
        try {
            String stime = "";
            Long times = Long.parseLong(time);
            times = times * 1000;
            SimpleDateFormat format = new SimpleDateFormat(mformat);
            stime = format.format(times);
            return stime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike the String overloads, times is already in milliseconds; an empty pattern or a value
     * of zero or below gives "".
     */
    public static String formatTime(long times, String mformat) {

        if (StringUtils.isNullOrEmpty(mformat)) {
            return "";
        }

        if (times <= 0) {
            return "";
        }

        try {
            String stime = "";
            Long timsL = times;
            SimpleDateFormat format = new SimpleDateFormat(mformat);
            stime = format.format(timsL);
            return stime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将时间戳转成时间
     *
     * @param date
     * @return
     */
    public static Date fromatTime(String date) {
        // The string is taken as milliseconds; on any failure the method returns null, so callers
        // must check it.
        Date dateO = null;
        try {
            long timslm = Long.parseLong(date);
            dateO = new Date(timslm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateO;
    }

    // 将秒数转换为 分:秒 格式，如 100 ==> 01:40
    public static String formatSecond(String channSec) {
        // Non-numeric input throws; negative input leaves the result empty.
        long ChangeSec = Long.parseLong(channSec);
        String strResult = "";
        long hour = 0;
        if (ChangeSec >= 0) {
            hour = ChangeSec / 3600;
            long minute = (ChangeSec % 3600) / 60;
            long second = (ChangeSec % 3600) % 60;
            long totalminute = 0;

            StringBuffer strBuff = new StringBuffer();
            // Hours are folded into minutes rather than shown, e.g. 3725 seconds gives hour 1,
            // minute 2, second 5, totalminute 62 and the result "62:05".
            if (hour > 0) {
                totalminute = hour * 60 + 0;
            }

            if (minute > 0) {
                totalminute = totalminute + minute;
            }

            // Minutes below 10 get one leading zero; from 100 minutes up the field has three or
            // more digits.
            if (totalminute < 10) {
                strBuff.append("0");
            }
            strBuff.append(totalminute);
            strBuff.append(":");
            if (second < 10) {
                strBuff.append("0");
            }
            strBuff.append(second);

            strResult = strBuff.toString();
        }
        return strResult;
    }

    /**
     * Compares calendar fields of now and date one at a time, from year down to second, as raw
     * field values rather than elapsed time. A date 3 days back across a month boundary has a
     * month difference of 1 and gets the formatted date, while 09:50 today seen at 10:05 gives
     * "1小时前". A same-month gap of 7 or more days also gets the formatted date.
     */
    public static String getDateString(Date date) {
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarBef = Calendar.getInstance();
        calendarBef.setTime(date);

        //间隔一年
        if ((calendarNow.get(Calendar.YEAR) - calendarBef.get(Calendar.YEAR)) > 0)
            return MDateFormat.DATA_FORMAT_ENYYMMDD.format(date);
            //间隔一个月
        else if ((calendarNow.get(Calendar.MONTH) - calendarBef.get(Calendar.MONTH)) > 0)
            return MDateFormat.DATA_FORMAT_ENYYMMDD.format(date);
            //间隔一周
        else if ((calendarNow.get(Calendar.DAY_OF_MONTH) - calendarBef.get(Calendar.DAY_OF_MONTH)) > 6)
            return MDateFormat.DATA_FORMAT_ENYYMMDD.format(date);
            //间隔几天
        else if ((calendarNow.get(Calendar.DAY_OF_MONTH) - calendarBef.get(Calendar.DAY_OF_MONTH)) > 0 &&
                (calendarNow.get(Calendar.DAY_OF_MONTH) - calendarBef.get(Calendar.DAY_OF_MONTH)) <= 6)
            return (calendarNow.get(Calendar.DAY_OF_MONTH) - calendarBef.get(Calendar.DAY_OF_MONTH)) + "天前";
            //几小时前
        else if ((calendarNow.get(Calendar.HOUR_OF_DAY) - calendarBef.get(Calendar.HOUR_OF_DAY)) > 0)
            return (calendarNow.get(Calendar.HOUR_OF_DAY) - calendarBef.get(Calendar.HOUR_OF_DAY)) + "小时前";
            //几分钟前
        else if ((calendarNow.get(Calendar.MINUTE) - calendarBef.get(Calendar.MINUTE)) > 0)
            return (calendarNow.get(Calendar.MINUTE) - calendarBef.get(Calendar.MINUTE)) + "分钟前";
            //几秒钟前
        else if ((calendarNow.get(Calendar.SECOND) - calendarBef.get(Calendar.SECOND)) > 0)
            return (calendarNow.get(Calendar.SECOND) - calendarBef.get(Calendar.SECOND)) + "秒前";
        else if ((calendarNow.get(Calendar.SECOND) - calendarBef.get(Calendar.SECOND)) == 0)
            return "刚刚";
        // Reached when no earlier field gave a positive difference and the second difference is
        // negative, such as a date a few seconds ahead within the current minute.
        return MDateFormat.DATA_FORMAT_ENYYMMDD.format(date);
    }
}
