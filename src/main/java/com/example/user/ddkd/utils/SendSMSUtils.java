/*
 * Runs one countdown at a time on the main thread, reporting each remaining second to a
 * CountDownListener. countDown cancels any pending countdown, then posts a Runnable that reports
 * and reschedules itself every second until it has reported zero.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 验证码倒计时: counts down once a second on the main thread, telling the listener the seconds
 * left and finally 0. A new countdown replaces a running one.
 */
public class SendSMSUtils {

    private static SendSMSUtils sendSMSUtils;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    private SendSMSUtils() {
    }

    public static SendSMSUtils getInstance(Context context) {
        if (sendSMSUtils == null) {
            synchronized (SendSMSUtils.class) {
                if (sendSMSUtils == null) {
                    sendSMSUtils = new SendSMSUtils();
                }
            }
        }
        return sendSMSUtils;
    }

    public void countDown(final int seconds, final CountDownListener listener) {
        if (task != null) {
            handler.removeCallbacks(task);
        }
        task = new Runnable() {
            private int left = seconds;

            @Override
            public void run() {
                // For seconds = 3 the listener hears 3 at once, then 2, 1 and 0 a second apart:
                // four calls over three seconds.
                listener.nowCount(left);
                if (left > 0) {
                    left--;
                    handler.postDelayed(this, 1000);
                } else {
                    // A finished countdown leaves task null, so the next countDown has nothing to
                    // remove.
                    task = null;
                }
            }
        };
        handler.post(task);
    }

    public interface CountDownListener {
        void nowCount(int msg);
    }
}
