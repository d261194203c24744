/*
 * Wraps three order calls to the server: fetching express-company information for an order,
 * uploading a weight, and working out a price from a grade name and a weight. Each call is a GET
 * through RequestUtil, and every outcome goes to one OnJKDPayListener. Before sending, the first
 * two ask the shared queue from MyApplication to cancel everything under their action string,
 * while the price call does not. In all three methods, an exception while building or sending the
 * request also triggers the matching error callback, not just a log entry.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.utils.RequestUtil;
import com.google.gson.Gson;

public class JKDPayModel {
    private Context context;
    private Gson gson;

    public JKDPayModel(Context context, OnJKDPayListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call has its own success, failure and error callbacks, and yididenglu is shared by all
     * three.
     */
    public interface OnJKDPayListener {
        void getExpressInfoSUCCESS(String result);

        void getExpressInfoFAIL(String result);

        void getExpressInfoERROR();

        void upLoadSUCCESS(String result);

        void upLoadFail(String result);

        void upLoadError();

        void calculationSUCCESS(String result);

        void calculationFAIL();

        void calculationERROR();

        void yididenglu();
    }

    private OnJKDPayListener listener;

    /**
     * uid is sent as expressId and orderid as orderId.
     */
    public void GetExpressInfo(String uid, String orderid) {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.expressCompany");
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.expressCompany")
                    .add("orderId", orderid)
                    .add("expressId", uid)
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            listener.getExpressInfoSUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            listener.getExpressInfoFAIL(result);
                        }

                        @Override
                        public void error() {
                            listener.getExpressInfoERROR();
                        }

                        @Override
                        public void yididenglu() {
                            listener.yididenglu();
                        }
                    });
        } catch (Exception e) {
            // An exception is reported as the same error callback used for a request error, so the
            // listener cannot tell the two apart.
            listener.getExpressInfoERROR();
            Log.e(">>>>>>", "22222 GetExpressInfo Exception Error");
        }
    }

    /**
     * The weight is turned into text with String.valueOf, so 1.5 is sent as "1.5" and a null
     * Double as "null".
     */
    public void UpLoadExpressInfo(String orderId, Double weight) {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.modifyOrderInfo");
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.modifyOrderInfo")
                    .add("orderId", orderId)
                    .add("weight", String.valueOf(weight))
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            // The server's response body is dropped; the listener always gets this
                            // fixed message on success.
                            listener.upLoadSUCCESS("您的重量已提交，请提醒用户进行支付");
                        }

                        @Override
                        public void fail(String result) {
                            listener.upLoadFail(result);
                        }

                        @Override
                        public void error() {
                            listener.upLoadError();
                        }

                        @Override
                        public void yididenglu() {
                            listener.yididenglu();
                        }
                    });
        } catch (Exception e) {
            Log.e(">>>>>", "UpLoadExpressInfo Exception");
            listener.upLoadError();
        }
    }

    /**
     * gradeName is sent as sid; with a weight of 2.0 the weight parameter is "2.0".
     */
    public void CalculationExpressInfo(String gradeName, Double weight, String oID) {
        try {
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.calcu_price")
                    .add("orderId", oID)
                    .add("sid", gradeName)
                    .add("weight", String.valueOf(weight))
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            listener.calculationSUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            // The server's failure text is dropped; calculationFAIL takes no
                            // argument.
                            listener.calculationFAIL();
                        }

                        @Override
                        public void error() {
                            listener.calculationERROR();
                        }

                        @Override
                        public void yididenglu() {
                            listener.yididenglu();
                        }
                    });
        } catch (Exception e) {
            listener.calculationERROR();
            Log.e(">>>>>>", " JKD_Pay CalculationMoney Exception");
        }
    }
}
