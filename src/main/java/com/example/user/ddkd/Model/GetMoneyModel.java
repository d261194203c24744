/*
 * Sends a parameter map built by the caller as a GET request through RequestUtil and passes each
 * outcome (success, failure, error or yididenglu) to the IRequestResultListener given at
 * construction.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;

import java.util.Map;

public class GetMoneyModel {
    private Context context;
    private IRequestResultListener listener;

    public GetMoneyModel(Context context, IRequestResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Adds nothing of its own, so the map must carry every parameter the server needs, including
     * the action.
     */
    public void submitContent(Map<String, String> map) {

        try {
            new RequestUtil(context).builder()
                    .add(map)
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            listener.getSUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            listener.getFAIL(result);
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
        } catch (Exception e) {
            // Exceptions are only logged, so the listener gets no callback when the request cannot
            // be built or sent.
            Log.e(">>>>>>>>>", "getMoney Exception:" + e.getMessage());
        }

    }
}
