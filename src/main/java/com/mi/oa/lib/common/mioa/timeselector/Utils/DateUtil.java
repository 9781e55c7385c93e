/*
 * Converts between date strings and Date objects with SimpleDateFormat in the device's default
 * locale; parsing returns null instead of throwing when the input is empty or cannot be parsed.
 */
package com.mi.oa.lib.common.mioa.timeselector.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 对日期进行操作的工具类
 */

public class DateUtil {

    /**
     * 这个方法的作用是把指定时间的字符串转换成指定格式的日期对象
     * @param timeStr 时间字符串
     * @param formart 日期格式
     * @return 解析失败或字符串为空时返回null
     */
    public static Date parse(String timeStr,String formart){
        if(TextUtil.isEmpty(timeStr)){
            return null;
        }
        try {
            return new SimpleDateFormat(formart, Locale.getDefault()).parse(timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A new formatter is built on each call, so no formatter instance is shared between callers; a
     * null date gives an empty string.
     */
    public static String format(Date date,String format){
        if(date != null){
            return new SimpleDateFormat(format,Locale.getDefault()).format(date);
        }else{
            return "";
        }
    }
}
