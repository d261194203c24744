/*
 * Splash-screen presenter: checkVersion and checkSplashImg hand off to SplashModel, which reports
 * back through the listener methods here. Each result is converted and passed to the ISplashView
 * that the context must implement.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.example.user.ddkd.Model.SplashModel;
import com.example.user.ddkd.View.ISplashView;
import com.example.user.ddkd.bean.VersionInfo;
import com.example.user.ddkd.utils.TypeUtils;
import com.google.gson.Gson;

public class SplashPresenter implements SplashModel.SplashCheckListener {
    private ISplashView view;
    private Gson gson;
    private SplashModel model;
    private Context context;

    public SplashPresenter(Context context) {
        this.context = context;
        this.view = (ISplashView) context;
        gson = new Gson();
        model = new SplashModel(context, this);
    }

    public void checkVersion() {
        model.checkVersion();
    }

    public void checkSplashImg() {
        model.checkSplashUpdate();
    }

    @Override
    public void checkVersionSUCCESS(String s) {
        // Gson maps the response JSON onto VersionInfo; malformed JSON throws JsonSyntaxException
        // here.
        VersionInfo versionInfo = gson.fromJson(s, VersionInfo.class);
        view.checkVersionSUCCESS(versionInfo);
    }


    @Override
    public void checkVersionFAIL(String error) {
        view.checkVersionFAIL();
    }

    @Override
    public void checkVersionERROR() {
        view.checkVersionERROR();
    }

    @Override
    public void checkImgSUCCESS(String url) {
        // Drops the first and last character, the quotes of a JSON string, so "\"a.png\"" becomes
        // a.png; url needs at least two characters or substring throws.
        String imgurl = url.substring(1, url.length() - 1);

        // A non-string or empty result is reported through checkImgFAIL, the same path used
        // for a failed image check.
        if (TypeUtils.isString(imgurl) && !TextUtils.isEmpty(imgurl)) {
            view.checkImgSUCCESS(imgurl);
        } else
            view.checkImgFAIL();
    }

    @Override
    public void checkImgFAIL(String error) {
        view.checkImgFAIL();
        // Besides the failure state, the error text from the model is shown as a toast.
        view.showToast(error);
    }

    @Override
    public void checkImgERROR() {
        view.checkImgERROR();
    }
}
