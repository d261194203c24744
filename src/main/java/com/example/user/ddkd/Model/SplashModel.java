/*
 * Runs the splash screen's two startup GET requests, a version check and a fetch of the welcome
 * image data, and reports each to the SplashCheckListener given at construction. The yididenglu
 * callback is left empty in both requests, and the listener has no method for it.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.utils.RequestUtil;

public class SplashModel{

    private Context context;
    private SplashCheckListener listener;
    public SplashModel(Context context,SplashCheckListener listener) {
        this.context=context;
        this.listener=listener;
    }

    /**
     * 检查版本更新(无论是否需要更新都会在成功中返回,需自行判断)
     */
    public void checkVersion(){
        // The raw response reaches checkVersionSUCCESS. An exception while building the request is
        // only logged, so no version callback fires in that case.
        try{
            new RequestUtil(context).builder()
                    .add("action","ks.worker.version")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                           listener.checkVersionSUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            listener.checkVersionFAIL(result);
                        }

                        @Override
                        public void error() {
                            listener.checkVersionERROR();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>>>","Splash3 Exception:"+e.getMessage());
        }

    }

    /**
     * 获取启动图片
     */
    public void checkSplashUpdate() {
        // Unlike checkVersion, an exception here also calls checkImgERROR, so the image flow hears
        // of a request that could not be built.
        try {
            new RequestUtil(context).builder()
                    .add("action","ks.worker.welcome_page")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            listener.checkImgSUCCESS(result);
                        }
                        @Override
                        public void fail(String result) {
                           listener.checkImgFAIL(result);
                        }
                        @Override
                        public void error() {
                            listener.checkImgERROR();
                        }
                        @Override
                        public void yididenglu() {
                        }
                    });
        } catch (Exception e) {
            Log.e(">>>>>>>>>>", "GetSplaBackActivity Exception:" + e.getMessage());
            listener.checkImgERROR();
        }
    }


    /**
     * One set of callbacks per request, each with success, server failure and network error; only
     * the failures of version and image carry or omit text as shown.
     */
    public interface SplashCheckListener{
        void checkVersionSUCCESS(String result);
        void checkVersionFAIL(String errorMSG);
        void checkVersionERROR();
        void checkImgSUCCESS(String result);
        void checkImgFAIL(String errorMSG);
        void checkImgERROR();
    }
}
