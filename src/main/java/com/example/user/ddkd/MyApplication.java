package com.example.user.ddkd;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SystemUtils;

import cn.jiguang.share.android.api.JShareInterface;

/**
 * Application: owns the single Volley queue and the app-wide flags, and gives this install its
 * appid (sent with every request and keying the login captcha).
 */
public class MyApplication extends Application {

    private static Context context;
    private static RequestQueue queue;

    /**
     * 0 未登录, 1 已登录 (set by login and by the main screen).
     */
    public static int state = 0;
    /**
     * The avatar has changed.
     */
    public static boolean isChangeImage = false;
    /**
     * The local school list has been (re)loaded and may be read.
     */
    public static boolean isChangSchoolData = false;
    /**
     * Number of finished picture uploads of the current verification.
     */
    public static int up = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        if (queue != null) {
            queue.stop();
        }
        queue = Volley.newRequestQueue(context);
        // 生成本机appid(只生成一次)
        String appid = (String) SharedPreferencesUtils.getParam(context, "appid", "");
        if (TextUtils.isEmpty(appid)) {
            SharedPreferencesUtils.setParam(context, "appid", SystemUtils.generateString(16));
        }
        JShareInterface.init(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The request queue; requests are tagged with their action so that screens can cancel them.
     */
    public static RequestQueue getQueue() {
        if (queue == null) {
            synchronized (MyApplication.class) {
                if (queue == null) {
                    queue = Volley.newRequestQueue(context);
                }
            }
        }
        return queue;
    }
}
