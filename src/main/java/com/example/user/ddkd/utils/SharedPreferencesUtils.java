package com.example.user.ddkd.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper over the file "config". getParam returns the stored value with the
 * type of the default (String, Integer, Boolean, Float or Long); setParam stores by the runtime
 * type of the value.
 */
public class SharedPreferencesUtils {

    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "config";

    /**
     * 保存数据, 根据数据类型调用对应的put方法
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Number) {
            // SharedPreferences has no double: other numbers are kept as float
            editor.putFloat(key, ((Number) object).floatValue());
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * 得到保存数据, 返回值的类型与默认值相同
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Object value = sp.getAll().get(key);
        if (value == null) {
            return defaultObject;
        }
        if (defaultObject instanceof String) {
            return value instanceof String ? value : String.valueOf(value);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (defaultObject instanceof Integer) {
                return number.intValue();
            } else if (defaultObject instanceof Float) {
                return number.floatValue();
            } else if (defaultObject instanceof Long) {
                return number.longValue();
            }
        }
        return value;
    }
}
