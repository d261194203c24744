/*
 * Formats second-based Unix timestamps as date strings, with and without the time of day, and
 * returns the current time as a java.sql.Timestamp. The formatting uses the device's default time
 * zone and locale.
 */
package com.example.user.ddkd.utils;

import android.util.Log;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * <p>Description: 获得系统当前的时间类</p>
 */
public class TimeUtil {

    public TimeUtil(){}

    /**
     * 将秒级时间戳转换为字符串,格式：yyyy/MM/dd  HH:mm
     * @return 字符串类型
     */
    @SuppressWarnings("deprecation")
    public static  String getStrTime(long timeStamp){
        // A new formatter is made per call, so calls do not share SimpleDateFormat state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        long lcc = Long.valueOf(timeStamp);
        // The input is in seconds, so it is multiplied by 1000 to get the milliseconds Date
        // expects.
        java.util.Date date = new java.util.Date(lcc * 1000);
        String time = sdf.format(date);
        return time;
    }

    /**
     * Same conversion as getStrTime, but the output has only the date, with no time of day.
     */
    public static  String getStrTime2(long timeStamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        long lcc = Long.valueOf(timeStamp);
        java.util.Date date = new java.util.Date(lcc * 1000);
        String time = sdf.format(date);
        return time;
    }

    /**
     * 返回系统当前的时间戳
     */
    public Timestamp getTimestamp(){
        java.sql.Timestamp df = new java.sql.Timestamp(System.currentTimeMillis());
        Log.i(">>>>>>", "NowTime: "+df);
        return df;
    }
}
