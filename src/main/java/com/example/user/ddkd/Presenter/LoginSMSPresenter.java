/*
 * Logs in with an SMS code, following the same steps as password login. getLoginCode keeps the
 * caller's map and requests a login code. getListSUCCESS adds the stored logincode and asks
 * whether a picture code is needed; either the view shows that step or SmsLogin runs at once.
 * loginBySMS adds the typed code as vcode and calls SmsLogin. The map is never cleared here, so
 * its keys stay in place for a retry.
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

public class LoginSMSPresenter implements IRequestResultListener,LoginModel.CheckNeedPictrueListener{
    private LoginModel model;
    private Map<String,String> info;
    private Context context;
    private Gson gson;
    private IBaseView<String> view;
    public LoginSMSPresenter(Context context){
        this.context = context;
        view = (IBaseView) context;
        gson = new Gson();
        info = new HashMap<>();
        model = new LoginModel(this,context);
    }
    public void getLoginCode(Map<String ,String > map){
        // The caller's map is kept, not copied, and later gets vcode and logincode put into it.
        info = map;
        model.getLoginCode();
    }

    public void loginBySMS(String smsCode){
        info.put("vcode",smsCode);
        model.SmsLogin(info);
    }

    @Override
    public void yididenglu() {
        view.loginOutTime();
    }

    @Override
    public void getSUCCESS(String result) {
        // Dropping the first and last characters strips the quotes around the token: a reply of
        // "t1" in quotes is saved as Bearer t1.
        SharedPreferencesUtils.setParam(context, "token","Bearer " + result.substring(1, result.length() - 1));
        SharedPreferencesUtils.setParam(context, "loginstatic", "1");
        MyApplication.state = 1;
        view.getInfoSUCCESS(null);
    }

    @Override
    public void getListSUCCESS(String result) {
        info.put("logincode", (String) SharedPreferencesUtils.getParam(context, "logincode", ""));
        // needLoginPirture reports back through needPictrue or notNeedPictrue below.
        model.needLoginPirture(info.get("username"), this);
    }

    @Override
    public void getFAIL(String result) {
        view.showToast(result);
    }

    @Override
    public void getERROR() {
        view.showToast(context.getResources().getString(R.string.network_error));
    }

    @Override
    public void needPictrue() {
        view.getListSUCCESS(null);
    }

    @Override
    public void notNeedPictrue() {
        model.SmsLogin(info);
    }
}
