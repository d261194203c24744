/*
 * Runs password login in steps. getLoginCode keeps the caller's form map and asks LoginModel for a
 * login code. getListSUCCESS then adds the stored logincode and asks the model whether a picture
 * code is needed. If one is needed, the view is told and getPirtureLogin later adds the typed
 * vcode and logs in; if not, login goes ahead at once with the same map. The map is cleared on
 * success, failure and network error.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.LoginModel;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter implements IRequestResultListener, LoginModel.CheckNeedPictrueListener {
    private IBaseView loginView;
    private LoginModel loginModel;
    private Map<String, String> info;
    private Gson gson;
    private Context context;

    public LoginPresenter(Context context) {
        loginView = (IBaseView) context;
        this.context = context;
        gson = new Gson();
        info = new HashMap<>();
        loginModel = new LoginModel(this, context);
    }

    public void getLoginCode(Map<String, String> map) {
        // The caller's map is kept, not copied. It must accept puts, since vcode and logincode are
        // added later, and it must hold "username" for the picture check.
        info = map;
        loginModel.getLoginCode();
    }

    /**
     * 点击登录
     */
    public void getPirtureLogin(String vcode) {
        info.put("vcode", vcode);
        loginModel.ClickLogin(info);
    }

    @Override
    public void yididenglu() {
        loginView.loginOutTime();
    }

    @Override
    public void getSUCCESS(String result) {///登录成功
        info.clear();
        // The reply is read as a quoted string and its first and last characters are cut off, so a
        // reply of "abc" in quotes is saved as Bearer abc.
        SharedPreferencesUtils.setParam(context, "token", "Bearer " + result.substring(1, result.length() - 1));
        SharedPreferencesUtils.setParam(context, "loginstatic", "1");
        MyApplication.state = 1;
        loginView.getInfoSUCCESS(null);
    }

    @Override
    public void getListSUCCESS(String result) {
        info.put("logincode", (String) SharedPreferencesUtils.getParam(context, "logincode", ""));
        // The model answers through needPictrue or notNeedPictrue on this presenter.
        loginModel.needLoginPirture(info.get("username"), this);
    }

    @Override
    public void getFAIL(String result) {
        // After clearing, the form data is gone, so a new attempt starts again from getLoginCode.
        info.clear();
        loginView.showToast(result);
    }

    @Override
    public void getERROR() {
        info.clear();
        loginView.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void needPictrue() {
        loginView.getListSUCCESS(null);
    }

    @Override
    public void notNeedPictrue() {
        // No picture code is needed, so the map already holding username and logincode is sent
        // without a vcode.
        loginModel.ClickLogin(info);
    }
}
