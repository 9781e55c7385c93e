/*
 * Saves and reads single values in the private SharedPreferences file "shared_data", choosing the
 * typed put or get from the runtime class of the value or default.
 */
package com.mi.oa.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static final String FILE_NAMW = "shared_data";

    /**
     * 向 SharedPreferences 中保存数据
     * @param key 键(String类型)
     * @param object 键的值(Object类型）
     */
    public static void saveParam(Context context, String key, Object object){
        // 获取数据类型名称
        String type = object.getClass().getSimpleName();
        // 获取SharedPreferences对象
        // 第一个参数为文件名，第二个参数为打开方式
        SharedPreferences shPrefer = context.getSharedPreferences(FILE_NAMW, Context.MODE_PRIVATE);
        // 创建一个保存的数据对象
        SharedPreferences.Editor editor = shPrefer.edit();
        // 如果数据类型是 String 类型
        if ("String".equals(type)){
            editor.putString(key, (String) object);
        // 如果数据类型是 Integer 类型
        }else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
            // 如果数据类型是 Boolean 类型
        }else if ("Boolean".equals(type)){
            editor.putBoolean(key, (Boolean) object);
            // 如果数据类型是 Float 类型
        }else if ("Float".equals(type)){
            editor.putFloat(key, (Float) object);
            // 如果数据类型是 Long 类型
        }else if ("Long".equals(type)){
            editor.putLong(key, (Long) object);
        }
        // commit writes synchronously on the calling thread and returns whether it succeeded,
        // which is ignored here.
        editor.commit();
    }
    /**
     * 从 SharedPreferences 中获取存有的参数
     * @param key 键
     * @param defObject 键没有对应值时返回的默认值
     */
    public static Object getParam(Context context, String key, Object defObject){
        // The default's class picks the getter, so a stored value of a different type makes
        // SharedPreferences throw ClassCastException; other default types return null.
        String defType = defObject.getClass().getSimpleName();
        SharedPreferences sharePrefer = context.getSharedPreferences(FILE_NAMW, Context.MODE_PRIVATE);
        if ("String".equals(defType)) {
            return sharePrefer.getString(key, (String)defObject);
        }else if ("Integer".equals(defType)) {
            return sharePrefer.getInt(key, (Integer) defObject);
        }else if ("Boolean".equals(defType)) {
            return sharePrefer.getBoolean(key, (Boolean)defObject);
        }else if ("Float".equals(defType)) {
            return sharePrefer.getFloat(key, (Float)defObject);
        }else if ("Long".equals(defType)) {
            return sharePrefer.getLong(key, (Long)defObject);
        }
        return null;
    }
}
