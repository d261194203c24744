/*
 * Disables a code button for sixty seconds while showing the seconds left, and re-enables it when
 * the tick Runnable reaches zero.
 */
package com.example.user.ddkd.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.example.user.ddkd.R;

/**
 * 验证码按钮倒计时: locks the code button for 60 s ("剩余Ns"), then frees it again ("验证码").
 */
public class YanZhenMaUtil {

    private static final int SECONDS = 60;
    private TextView codeButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int left;

    public YanZhenMaUtil(TextView codeButton) {
        this.codeButton = codeButton;
    }

    public void countDown() {
        // Removing pending ticks first stops a second call from running two chains that would
        // count down twice as fast.
        handler.removeCallbacks(tick);
        left = SECONDS;
        codeButton.setEnabled(false);
        codeButton.setBackgroundResource(R.color.spacing);
        handler.post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Shows 剩余60s down to 剩余1s, one per second; the tick a second after 剩余1s restores the
            // button.
            if (left > 0) {
                codeButton.setText("剩余" + left + "s");
                left--;
                handler.postDelayed(this, 1000);
            } else {
                codeButton.setEnabled(true);
                codeButton.setText("验证码");
                codeButton.setBackgroundResource(R.drawable.click_blue_round);
            }
        }
    };
}
