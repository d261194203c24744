/*
 * Checks the app version for the settings screen with one GET request and passes each outcome to
 * the SettingModelListener given at construction.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.R;
import com.example.user.ddkd.utils.RequestUtil;
import com.google.gson.Gson;

public class SettingModel {
    private Gson gson;
    private Context context;
    private SettingModelListener listener;
    public SettingModel(Context context,SettingModelListener listener) {
        this.context=context;
        this.listener=listener;
    }
    /**
     * 检查版本更新(无论是否需要更新都会在成功中返回,需自行判断)
     */
    public void CheckVersion(){
        // A network error is turned into the localized text from R.string.network_error before it
        // reaches the listener, so checkVersionERROR always gets a message even though error()
        // carries none. An exception while building the request is only logged.
        try {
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
                            listener.checkVersionERROR(context.getResources().getString(R.string.network_error));
                        }

                        @Override
                        public void yididenglu() {
                            listener.yididenglu();
                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>>>","Setting checkVersion Exception:"+e.getMessage());
        }

    }

    /**
     * Both failure callbacks carry text: the server's message for checkVersionFAIL and the
     * resource string for checkVersionERROR.
     */
    public interface SettingModelListener{
            void checkVersionSUCCESS(String result);
            void checkVersionFAIL(String errorMSG);
            void checkVersionERROR(String errorMSG);
            void yididenglu();

    }

}
