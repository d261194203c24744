/*
 * Handles the login server calls: password login, fetching a login code that is stored in shared
 * preferences, SMS-code login, and asking whether a user must pass an image check. Outcomes go to
 * the IRequestResultListener given at construction. needLoginPirture sends its yes/no answer to a
 * separate CheckNeedPictrueListener, but its failures and errors still go to the main listener.
 * ClickLogin and getLoginCode have no try block; the other two only log exceptions.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.Map;

public class LoginModel {
    private IRequestResultListener listener;
    private Gson gson;
    private Context mContext;

    public LoginModel(IRequestResultListener listener, Context mContext) {
        this.mContext = mContext;
        this.listener = listener;
        gson = new Gson();
    }



    //点击登录按钮，密码登录
    public void ClickLogin(Map<String, String> infomation) {
        // Changes the caller's own map, replacing any action already in it with "login".
        infomation.put("action", "login");
        new RequestUtil(mContext).builder()
                .add(infomation)
                .request("POST", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String result) {
                        listener.getSUCCESS(result);
                    }

                    @Override
                    public void fail(String result) {
                        listener.getFAIL(result);
                    }

                    @Override
                    public void error() {
                        listener.getERROR();
                    }

                    @Override
                    public void yididenglu() {
                        listener.yididenglu();
                    }
                });
    }

    //获取登录返回码
    public void getLoginCode() {
        new RequestUtil(mContext).builder()
                .add("action", "logincode")
                .request("GET", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String result) {
                        // Cuts off the first and last characters before storing, so a body of "x"
                        // in quotes is saved as x. A body shorter than two characters makes
                        // substring throw, and then no listener callback runs.
                        SharedPreferencesUtils.setParam(mContext, "logincode", result.substring(1, result.length() - 1));
                        // getListSUCCESS with null only signals that the code was stored; the
                        // value itself is read from shared preferences.
                        listener.getListSUCCESS(null);//这里表示获取登录返回码成功
                    }

                    @Override
                    public void fail(String result) {
                        listener.getFAIL(result);
                    }

                    @Override
                    public void error() {
                        listener.getERROR();
                    }

                    @Override
                    public void yididenglu() {
                        listener.yididenglu();
                    }
                });
    }

    //验证码登录
    public void SmsLogin(Map<String, String> infomation) {
        // Unlike ClickLogin, no action is added, so the map must already hold one; a yididenglu
        // response is ignored.
        try {
            new RequestUtil(mContext).builder()
                    .add(infomation)
                    .request("POST", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            listener.getSUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            listener.getFAIL(result);
                        }

                        @Override
                        public void error() {
                            listener.getERROR();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });

        } catch (Exception e) {
            Log.e(">>>>>>", "SMSLogin Exception:" + e.getMessage());

        }
    }

    //检查该用户登录是否需要图片
    public void needLoginPirture(String phone, final CheckNeedPictrueListener needlistener) {
        try {
            new RequestUtil(mContext).builder()
                    .add("action", "checkauth")
                    .add("username", phone)
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            // parseBoolean gives true only for "true" in any letter case, so "1",
                            // an empty body or a quoted "true" all lead to notNeedPictrue.
                            if (Boolean.parseBoolean(result)) {
                                needlistener.needPictrue();
                            } else {
                                needlistener.notNeedPictrue();
                            }
                        }

                        @Override
                        public void fail(String result) {
                            // Failures here go to the main listener, not needlistener, so a caller
                            // waiting on needlistener gets no callback in this case.
                            listener.getFAIL(result);
                        }

                        @Override
                        public void error() {
                            listener.getERROR();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        } catch (Exception e) {
            Log.e(">>>>>>>>", "Login NeedLoginPirture Exception:" + e.getMessage());
        }
    }

    public interface CheckNeedPictrueListener {
        void needPictrue();

        void notNeedPictrue();
    }
}
