/*
 * Sends two profile updates for the current user. The outcome of a phone number change goes to an
 * IRequestResultListener, while the outcome of a head image URL upload is only written to the log.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;

import java.util.Map;

public class ChangeUserPhoneModel {

    private Context context;
    private IRequestResultListener listener;

    public ChangeUserPhoneModel(Context context,IRequestResultListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * The request carries only the entries of params, because unlike the other calls no action is
     * added here. The caller's map therefore supplies every field sent.
     */
    public void changeUserPhone(Map<String ,String> params){

        try {
            // Cancels a queued request tagged with this string before posting, so only the newest
            // phone change stays queued.
            MyApplication.getQueue().cancelAll("ks.worker.updateMobile");
            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil.builder().add(params).request("POST", new RequestUtil.RequestListener() {
                @Override
                public void success(String response) {
                    listener.getSUCCESS(response);
                }

                @Override
                public void fail(String response) {
                    listener.getFAIL(response);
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

        } catch (Exception e){
            Log.e(">>>>>>>>>>","changeUserPhone Exception:"+e.getMessage());
        }

    }

    /**
     * This is fire and forget: no listener is told the result. Because there is no try/catch, any
     * exception from RequestUtil reaches the caller.
     */
    public void uploadHeadIcon(String url){
        RequestUtil requestUtil = new RequestUtil(context);
        requestUtil.builder().add("action","ks.worker.uploadHeadImg").add("imgurl",url).request("POST", new RequestUtil.RequestListener() {
            @Override
            public void success(String response) {
                Log.i(">>>>>>>","头像更新成功");
            }

            @Override
            public void fail(String response) {
                Log.e(">>>>>>>>>",response);
            }

            @Override
            public void error() {
                Log.e(">>>>>>>>>","error");
            }

            @Override
            public void yididenglu() {
                Log.e(">>>>>>>>>","loginout");
            }
        });
    }
}
