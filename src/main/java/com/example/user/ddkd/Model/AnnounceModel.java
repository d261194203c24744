/*
 * Fetches one page of announcements of a given type from the server and passes the outcome to an
 * IRequestResultListener. Each call goes through RequestUtil as a GET with action, page and type
 * parameters, and each of the four RequestUtil outcomes maps to one listener method.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;

public class AnnounceModel {
    private IRequestResultListener listener;
    private Context context;

    public AnnounceModel(IRequestResultListener listener,Context context)
    {
        this.listener = listener;
        this.context = context;
    }

    public void Volley_GET_AnnounceTypeInfo(int page,int typeid)
    {
        try {
            // Cancels any queued request tagged with this action string before a new page is
            // requested.
            MyApplication.getQueue().cancelAll("ks.worker.message");
            RequestUtil requestUtil = new RequestUtil(context);
            // page and typeid go out as decimal strings, so page 2 and type 3 become "2" and "3".
            // A success is delivered through getListSUCCESS rather than getSUCCESS.
            requestUtil.builder().add("action","ks.worker.message").add("page",String.valueOf(page)).add("type",String.valueOf(typeid)).request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String response) {
                    listener.getListSUCCESS(response);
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

        } catch (Exception e)
        {
            Log.e(">>>>>Announce","voll_Get Exception："+e.getMessage());
        }
    }
}
