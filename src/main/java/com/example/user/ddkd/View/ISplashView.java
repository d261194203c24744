package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.VersionInfo;

/**
 * Splash screen: results of the version check and of the splash image check.
 */
public interface ISplashView {
    void checkVersionSUCCESS(VersionInfo info);

    void checkVersionFAIL();

    void checkVersionERROR();

    void checkImgSUCCESS(String imgurl);

    void checkImgFAIL();

    void checkImgERROR();

    void showToast(String msg);
}
