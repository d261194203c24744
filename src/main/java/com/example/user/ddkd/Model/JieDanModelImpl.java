/*
 * Groups a set of order-taking server calls: credit information, common replies, robbing an order,
 * bespoke orders, announcements and the version check. Each call is built with RequestUtil and
 * reports to one jieDanLinstener, whose yididenglu comes from IYDDL. Most methods first ask the
 * shared MyApplication queue to cancel everything under their action. RobOrder and getBespeakOrder
 * use the action from the caller's map for this, and getVersion cancels nothing. Several methods
 * send failures and errors to the shared showToast and showToastERROR callbacks instead of
 * callbacks of their own.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IYDDL;
import com.example.user.ddkd.utils.RequestUtil;
import com.google.gson.Gson;

import java.util.Map;

public class JieDanModelImpl {
    private Context context;
    private jieDanLinstener jiedanListener;
    private Gson gson;

    public interface jieDanLinstener extends IYDDL {
        void getMsgSuccess(String announce);

        void showToast(String message);

        void showToastERROR();

        void getOnsInfoSUCCESS(String response);

        void getCreditInfoSUCCESS(String response);

        void ROB_SUCCESS(String orderId);

        void ROB_FAIL(String orderId);

        void ROB_ERROR(String orderId);

        void checkVersionSUCCESS(String answer);

        void checkVersionFAIL(String answer);

        void checkVersionERROR();

        void GD_MSG_SUCCESS(String response);

        void GD_MSG_NODATA();

    }

    public JieDanModelImpl(Context context, jieDanLinstener listener) {
        this.context = context;
        this.jiedanListener = listener;
        this.gson = new Gson();
    }

    //获取用户积分信息
    public void GetCreditInfo() {
        // There is no try block here, unlike the other methods; failure and error are only logged
        // and yididenglu is ignored, so the listener hears only about success.
        MyApplication.getQueue().cancelAll("ks.worker.credit");
        new RequestUtil(context).builder()
                .add("action", "ks.worker.credit")
                .request("GET", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String result) {
                        jiedanListener.getCreditInfoSUCCESS(result);
                    }

                    @Override
                    public void fail(String result) {
                        Log.e(">>>>>>>>", "GetCreditInfo:" + result);
                    }

                    @Override
                    public void error() {
                        Log.e(">>>>>>>>", "GetCreditInfo Exception");
                    }

                    @Override
                    public void yididenglu() {

                    }
                });
    }

    //获取常用回复语
    public void GetOnsInfo() {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.query_answer");
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.query_answer")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            jiedanListener.getOnsInfoSUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            // The server's failure text is shown through showToast, while an error
                            // uses showToastERROR with no text.
                            jiedanListener.showToast(result);
                        }

                        @Override
                        public void error() {
                            jiedanListener.showToastERROR();
                        }

                        @Override
                        public void yididenglu() {
                            jiedanListener.yididenglu();
                        }
                    });
        } catch (Exception e) {
            Log.e(">>>>>>>>>", "getOnsInfo Error:" + e.getMessage());
        }
    }

    //抢单
    public void RobOrder(Map<String, String> info) {
        try {
            // The map's action names the request and also serves as the cancel key, so the caller
            // must include it along with orderId.
            MyApplication.getQueue().cancelAll(info.get("action"));
            new RequestUtil(context).builder().add(info)
                    .request("POST", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            jiedanListener.ROB_SUCCESS(info.get("orderId"));
                        }

                        @Override
                        public void fail(String result) {
                            jiedanListener.ROB_FAIL(info.get("orderId"));
                        }

                        @Override
                        public void error() {
                            jiedanListener.ROB_ERROR(info.get("orderId"));
                        }

                        @Override
                        public void yididenglu() {
                            jiedanListener.yididenglu();
                        }
                    });
        } catch (Exception e) {
            Log.e(">>>>>RobOrder", "RobOrder Exception:" + e.getMessage());
        }
    }

    //获取预约订单列表
    public void getBespeakOrder(Map<String, String> infomation) {
        try {
            MyApplication.getQueue().cancelAll(infomation.get("action"));
            new RequestUtil(context).builder()
                    .add(infomation)
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            jiedanListener.GD_MSG_SUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            // Every failure is treated as "no data", and the server's message is
                            // dropped.
                            jiedanListener.GD_MSG_NODATA();
                        }

                        @Override
                        public void error() {
                            jiedanListener.showToastERROR();
                        }

                        @Override
                        public void yididenglu() {
                            jiedanListener.yididenglu();
                        }
                    });
        } catch (Exception e) {
            Log.e(">>>>>>>>>", "getBaspeakOrder error:" + e.getMessage());
        }
    }

    //获取服务器公告信息
    public void Volley_GetAnnoMsg(long now_time) {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.checkNewsMessage");
            // The time is sent as its decimal text; 12345 becomes "12345".
            new RequestUtil(context).builder()
                    .add("action", "ks.worker.checkNewsMessage")
                    .add("time", now_time + "")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            jiedanListener.getMsgSuccess(result);
                        }

                        @Override
                        public void fail(String result) {
                            jiedanListener.showToast(result);
                        }

                        @Override
                        public void error() {
                            jiedanListener.showToastERROR();
                        }

                        @Override
                        public void yididenglu() {
                            jiedanListener.yididenglu();
                        }
                    });
        } catch (Exception e) {
            Log.e(">>>>>>AnnounceModel", "GetAnnoMsgInfo Exception:" + e.getMessage());
        }
    }

    //检测版本
    public void getVersion() {
        // Unlike the other methods there is no cancel before sending, and a yididenglu response is
        // ignored.
        try {
            new RequestUtil(context)
                    .builder()
                    .add("action", "ks.worker.version")
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            jiedanListener.checkVersionSUCCESS(result);
                        }

                        @Override
                        public void fail(String result) {
                            jiedanListener.checkVersionFAIL(result);
                        }

                        @Override
                        public void error() {
                            jiedanListener.checkVersionERROR();
                        }

                        @Override
                        public void yididenglu() {

                        }
                    });
        } catch (Exception e) {
            Log.e(">>>>>>>>>", "checkVersion Exception:" + e.getMessage());
        }
    }
}
