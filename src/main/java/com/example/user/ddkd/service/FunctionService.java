/*
 * Fetches the splash image in the background when the url passed in the extras differs from the
 * one stored under splurl, or when the local ksphoto/splash.png file is missing. The download
 * state flag is reset to false before the download starts.
 */
package com.example.user.ddkd.service;

import android.app.IntentService;
import android.content.Intent;

import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.voice.ImageDownload;

public class FunctionService extends IntentService {

    private FileUtils fileUtils;
    private ImageDownload imageDownload;
    public FunctionService() {
        super("FunctionService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fileUtils=new FileUtils();
        imageDownload=new ImageDownload(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
            // A missing imgurl extra yields an empty string.
            String Imgurl=intent.getExtras().getString("imgurl","");
        if (!Imgurl.equals(SharedPreferencesUtils.getParam(this,"splurl",""))||!fileUtils.isFileExist("ksphoto/splash.png")){
            SharedPreferencesUtils.setParam(this,"splashImgDownloadState",false);
            imageDownload.imgDownload(Imgurl);
        }
    }

}
