/*
 * Singleton over the JPush SDK. StartJPush stores the listener, initializes and resumes push,
 * saves the registration ID under "XGtoken" when one is available, and sends the tag set under a
 * fresh sequence number. onTagOperatorResult maps error code 0 to Success and any other code to
 * Fail on the listener last given. StopJPush clears that listener before stopping push, so a
 * result arriving later is logged but not reported.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送: starts push for the logged-in worker, tagged with the worker's school ("did") so that
 * the school's new orders reach the app, and stops it again. The tag result comes back through
 * MyJPushMessageReceiver and is reported to the JPushListener given to StartJPush.
 */
public class JPushUtils {

    private static JPushUtils jPushUtils;
    private Context context;
    private JPushListener listener;
    private int sequence = 0;

    private JPushUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static JPushUtils getInstance(Context context) {
        if (jPushUtils == null) {
            synchronized (JPushUtils.class) {
                if (jPushUtils == null) {
                    jPushUtils = new JPushUtils(context);
                }
            }
        } else {
            // Later calls replace the stored context, always with the application context, so no
            // activity is kept.
            jPushUtils.context = context.getApplicationContext();
        }
        return jPushUtils;
    }

    /**
     * 开启推送并设置标签
     */
    public void StartJPush(JPushListener listener) {
        this.listener = listener;
        JPushInterface.init(context);
        JPushInterface.resumePush(context);
        String registrationID = JPushInterface.getRegistrationID(context);
        // The ID can be empty right after init; then the previously saved value stays untouched.
        if (!TextUtils.isEmpty(registrationID)) {
            SharedPreferencesUtils.setParam(context, "XGtoken", registrationID);
        }
        Set<String> tags = new HashSet<>();
        String schoolId = String.valueOf(SharedPreferencesUtils.getParam(context, "did", ""));
        // With no saved school the set stays empty, and setTags is still called with it.
        if (!TextUtils.isEmpty(schoolId)) {
            tags.add(schoolId);
        }
        // Incremented before use, so the first request carries 1 and each request gets its own
        // number.
        sequence++;
        JPushInterface.setTags(context, sequence, tags);
    }

    /**
     * 停止推送
     */
    public void StopJPush() {
        listener = null;
        JPushInterface.stopPush(context);
    }

    /**
     * 设置标签的结果
     */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(">>>>>>", "JPush tag result:" + jPushMessage.getErrorCode());
        if (listener != null) {
            // Only code 0 counts as success.
            if (jPushMessage.getErrorCode() == 0) {
                listener.Success();
            } else {
                listener.Fail();
            }
        }
    }

    /**
     * 查询标签的结果
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(">>>>>>", "JPush check tag result:" + jPushMessage.getErrorCode());
    }

    public interface JPushListener {
        void Success();

        void Fail();
    }
}
