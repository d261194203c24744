/*
 * Checks for an app update from the settings screen. checkVersion calls SettingModel, and its
 * success reply is parsed into VersionInfo for view.getInfoSUCCESS. Failures and errors show the
 * model's message, and login expiry goes to the view's loginOutTime.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.SettingModel;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.bean.VersionInfo;
import com.google.gson.Gson;

/**
 * description：设置界面的P层
 */

public class SettingPresenter implements SettingModel.SettingModelListener{
    private SettingModel model;
    private Context context;
    private Gson gson;
    private IBaseView<VersionInfo> view;
    public SettingPresenter(Context context){
        this.context = context;
        // Unchecked cast: generics are erased at runtime, so only the IBaseView part is checked
        // here.
        view = (IBaseView<VersionInfo>) context;
        gson = new Gson();
        model = new SettingModel(context,this);
    }
    public void checkVersion(){
        model.CheckVersion();
    }

    @Override
    public void checkVersionSUCCESS(String result) {
        VersionInfo info = gson.fromJson(result,VersionInfo.class);
        view.getInfoSUCCESS(info);
    }

    @Override
    public void checkVersionFAIL(String result) {
        view.showToast(result);
    }

    @Override
    public void checkVersionERROR(String result) {
        view.showToast(result);
    }

    @Override
    public void yididenglu() {
        view.loginOutTime();
    }
}
