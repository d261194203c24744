/*
 * Sends the "ks.worker.appoint" request, which switches a worker's appointed amount on (state 1
 * with the chosen count) or off (state 0, count 0). It goes out through RequestUtil as a GET
 * carrying the saved XGtoken and did preferences. Each outcome is passed to the caller's
 * QuestResult and mirrored into the Spec_status and MaxAmount preferences. A logged-in-elsewhere
 * answer goes to the context's loginOutTime.
 */
package com.example.user.ddkd.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.bean.MaxAmountInfo;

public class ChangeMaxUtils {
    private Context activity;
    private LoginOutTimeImpl lot;

    /**
     * The context must also implement LoginOutTimeImpl, or the cast throws here, at construction.
     */
    public ChangeMaxUtils(Context activity) {
        this.activity = activity;
        lot = (LoginOutTimeImpl) activity;
    }


    //实现接口
    public interface QuestResult {
        void SetTrue();

        void SetFalse();
    }

    public interface QuestResult2 {
        void SetTrue(MaxAmountInfo maxAmountInfo);
    }

    //获取指定金额
    public void Volley_Max_Get(final int amount, final QuestResult questResult) {

        try {
            new RequestUtil(activity).builder()
                    .add("action", "ks.worker.appoint")
                    .add("state", "1")
                    .add("count", "" + amount)
                    .add("regId", (String) SharedPreferencesUtils.getParam(activity, "XGtoken", ""))
                    .add("schoolId", (String) SharedPreferencesUtils.getParam(activity, "did", ""))
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String responseInfo) {
                            questResult.SetTrue();
                            new AlertDialog.Builder(activity).setTitle("提交成功").setMessage("你已成为指定镖师").show();
                            SharedPreferencesUtils.setParam(activity, "Spec_status", true);
                            SharedPreferencesUtils.setParam(activity, "MaxAmount", amount);
                        }

                        @Override
                        public void fail(String responseInfo) {
                            questResult.SetFalse();
                            SharedPreferencesUtils.setParam(activity, "Spec_status", false);
                        }

                        //提示="无法连接至服务器，请检查你的网络或稍后重试"
                        @Override
                        public void error() {
                            // A network error reaches neither QuestResult callback, so the
                            // caller's state is left as it was.
                            Toast.makeText(activity, "无法连接至服务器，请检查你的网络或稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void yididenglu() {
                            lot.loginOutTime();
                        }
                    });
        }catch (Exception e){
            // Exceptions thrown while building or sending the request are only logged, and no
            // callback runs.
            Log.e(">>>>>>>>>","ChangeMaxUtils Exception:"+e.getMessage());
        }
    }

    //取消指定金额
    public void Volley_Max_Getone(final QuestResult questResult) {
        try {
            new RequestUtil(activity).builder()
                    .add("action", "ks.worker.appoint")
                    .add("state", "0")
                    .add("count", 0 + "")
                    .add("regId", (String) SharedPreferencesUtils.getParam(activity, "XGtoken", ""))
                    .add("schoolId", (String) SharedPreferencesUtils.getParam(activity, "did", ""))
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String responseInfo) {
                            questResult.SetFalse();
                            SharedPreferencesUtils.setParam(activity, "Spec_status", false);
                            SharedPreferencesUtils.setParam(activity, "MaxAmount", 0);
                        }

                        @Override
                        public void fail(String responseInfo) {
                            questResult.SetTrue();
                            SharedPreferencesUtils.setParam(activity, "Spec_status", false);
                        }

                        //已在别处登录
                        @Override
                        public void yididenglu() {
                            lot.loginOutTime();
                        }

                        @Override
                        public void error() {

                        }
                    });
        }catch (Exception e){
            Log.e("Volley_Max_Getone","try/catch Exception");
        }
    }
}
