/*
 * Asks the server to text a verification code to a mobile number and passes the outcome back to
 * the screen that created it. The constructor takes that screen both as Context and as
 * RegistAndSMSListener. sendSMS builds a POST through RequestUtil and maps each RequestListener
 * callback to SUCCESS, FAIL or a forced logout.
 */
package com.example.user.ddkd.utils;

import android.app.Activity;
import android.content.Context;

import com.example.user.ddkd.R;

/**
 * 短信验证码: asks the server to send an SMS code to a mobile number. The context is the screen,
 * which implements RegistAndSMSListener and hears SUCCESS or FAIL.
 */
public class JwtUtils {

    private Context context;
    private RegistAndSMSListener listener;

    public JwtUtils(Context context) {
        this.context = context;
        // The context must implement RegistAndSMSListener; any other context makes this cast throw
        // ClassCastException.
        this.listener = (RegistAndSMSListener) context;
    }

    /**
     * 发送短信验证码
     */
    public void sendSMS(String mobile) {
        new RequestUtil(context).builder()
                .add("action", "smscode")
                .add("mobile", mobile)
                .request("POST", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String result) {
                        listener.SUCCESS();
                    }

                    @Override
                    public void fail(String result) {
                        listener.FAIL(result);
                    }

                    @Override
                    public void error() {
                        listener.FAIL(context.getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void yididenglu() {
                        // Forced logout needs an Activity; for any other context the 401 reply is
                        // dropped and the listener hears nothing.
                        if (context instanceof Activity) {
                            OutTimeUtils.getInstance(context).LoginOutTime((Activity) context, true);
                        }
                    }
                });
    }

    public interface RegistAndSMSListener {
        //验证码发送成功
        void SUCCESS();

        //验证码发送失败
        void FAIL(String errorMsg);

        //注册成功
        void registSUCCESS();

        //注册失败
        void registFAIL(String errorMsg);
    }
}
