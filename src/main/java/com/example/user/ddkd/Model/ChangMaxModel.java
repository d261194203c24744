/*
 * Sends the server calls behind WeChat binding, nearby add-on info, appointment slots, an answer
 * submission and a courier application. Each method sends one RequestUtil request with its own
 * action and routes the outcome to the ChangeMaxListener given at construction. getERROR and
 * yididenglu serve every request, and getFAIL serves every failure except the courier
 * application's, which uses applyFAIL. Each success has its own callback, except that
 * uploadWechatInfo and checkBindState both end in checkBindSUCCESS. The methods share only the
 * context and listener, so none depends on state left by another.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IYDDL;
import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import java.util.Map;

public class ChangMaxModel {

    private ChangeMaxListener changeListener;
    private Context context;

    /**
     * Holds the callbacks for every request in this class. The two success paths that carry a
     * number come through checkBindSUCCESS, whose value is the server response parsed as a double.
     */
    public interface ChangeMaxListener extends IYDDL{
        void getOnsInfo(String response);//获取附近开通信息返回
        void getERROR();
        void getFAIL(String response);

        void getInfo_SUCCESS(String response);//获取到时段信息

        void applySUCCESS();
        void applyFAIL();

        void checkBindSUCCESS(double progress);
        void CommitResultSUCCESS();
    }

    public ChangMaxModel(Context context,ChangeMaxListener changeListener){
        this.context = context;
        this.changeListener = changeListener;
    }

    /**
     * Posts the given map together with the wechatInfo_add action, and reads the response as the
     * bind progress in the same way as checkBindState. Unlike checkBindState, no earlier request
     * is cancelled first.
     */
    public void uploadWechatInfo(Map<String,String> params){
        try {
            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil.builder().add("action","ks.worker.wechatInfo_add").add(params).request("POST",new RequestUtil.RequestListener() {
                @Override
                public void success(String response) {
                    // The body must be plain numeric text: "0.5" becomes 0.5 and "1" becomes 1.0,
                    // and anything else makes parseDouble throw NumberFormatException.
                    double d = Double.parseDouble(response);
                    changeListener.checkBindSUCCESS(d);
                }

                @Override
                public void fail(String response) {
                    changeListener.getFAIL(response);
                }

                @Override
                public void error() {
                    changeListener.getERROR();
                }

                @Override
                public void yididenglu() {
                    changeListener.yididenglu();
                }
            });

        } catch (Exception e)
        {
            Log.e(">>>>>","上传微信授权后得到的信息失败："+e.getMessage());
        }
    }

    public void checkBindState(){
        try {
            // Cancels a pending request with this tag before the new POST, so back-to-back checks
            // collapse to the latest one.
            MyApplication.getQueue().cancelAll("ks.worker.checkBindState");
            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil.builder().add("action","ks.worker.checkBindState").request("POST", new RequestUtil.RequestListener() {
                @Override
                public void success(String response) {
                    double d = Double.parseDouble(response);
                    changeListener.checkBindSUCCESS(d);
                }

                @Override
                public void fail(String response) {
                    changeListener.getFAIL(response);
                }

                @Override
                public void error() {
                    changeListener.getERROR();
                }

                @Override
                public void yididenglu() {
                    changeListener.yididenglu();
                }
            });

        } catch (Exception e)
        {
            Log.e(">>>>>","获取当前用户授权信息失败："+e.getMessage());
        }
    }

    public void getAddonsinfo()
    {
        try {
            MyApplication.getQueue().cancelAll("ks.worker.addons");
            RequestUtil requestUtil = new RequestUtil(context);
            // The school id is read from shared preferences under the key "did". If none is
            // stored, it is sent as an empty string.
            requestUtil.builder().add("action","ks.worker.addons").add("schoolId", (String) SharedPreferencesUtils.getParam(context,"did","")).request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String response) {
                    // An empty or null body is dropped and no callback fires at all, so a caller
                    // waiting on getOnsInfo gets nothing in that case.
                    if (!TextUtils.isEmpty(response))
                        changeListener.getOnsInfo(response);
                }

                @Override
                public void fail(String response) {
                    changeListener.getFAIL(response);
                }

                @Override
                public void error() {
                    changeListener.getERROR();
                }

                @Override
                public void yididenglu() {
                    changeListener.yididenglu();
                }
            });

        } catch (Exception e)
        {
            Log.e(">>>>>","getAddonsinfo Error:"+e.getMessage());
        }
    }

    public void SNAPCommitAnswerResult(String id)
    {
        // Unlike its siblings, this method has no try/catch, so any exception raised while
        // building or queueing the request reaches the caller.
        MyApplication.getQueue().cancelAll("ks.worker.answer_question");
        RequestUtil requestUtil = new RequestUtil(context);
        requestUtil.builder().add("action","ks.worker.answer_question").add("addon",id).request("GET",new RequestUtil.RequestListener() {
            @Override
            public void success(String response) {
                // The response text is discarded and only the fact of success is reported.
                changeListener.CommitResultSUCCESS();
            }

            @Override
            public void fail(String response) {
                changeListener.getFAIL(response);
            }

            @Override
            public void error() {
                changeListener.getERROR();
            }

            @Override
            public void yididenglu() {
                changeListener.yididenglu();
            }
        });
    }

    public void getAppointInfo(){
        try {
            RequestUtil requestUtil = new RequestUtil(context);
            // No cancelAll comes before this call, so each call sends its own request.
            requestUtil.builder().add("action","ks.worker.appoint_datas").request("GET",new RequestUtil.RequestListener() {
                @Override
                public void success(String response) {
                    changeListener.getInfo_SUCCESS(response);
                }

                @Override
                public void fail(String response) {
                    changeListener.getFAIL(response);
                }

                @Override
                public void error() {
                    changeListener.getERROR();
                }

                @Override
                public void yididenglu() {
                    changeListener.yididenglu();
                }
            });
        } catch (Exception e)
        {
            Log.e(">>>>>","getAppointInfo Exception:"+e.getMessage());
        }

    }

    public void ApplyCourierRequest(String data){
        try {
            RequestUtil requestUtil = new RequestUtil(context);
            // The argument goes out under the name addonId, so ApplyCourierRequest("7") adds the
            // pair addonId, "7" next to the auth_courier action.
            requestUtil.builder().add("action","ks.worker.auth_courier").add("addonId",data).request("GET",new RequestUtil.RequestListener() {
                @Override
                public void success(String response) {
                    changeListener.applySUCCESS();
                }

                // A refusal reports applyFAIL without the response text, while transport errors
                // still go to the shared getERROR.
                @Override
                public void fail(String response) {
                    changeListener.applyFAIL();
                }

                @Override
                public void error() {
                    changeListener.getERROR();
                }

                @Override
                public void yididenglu() {
                    changeListener.yididenglu();
                }
            });
        } catch (Exception e)
        {
            Log.e(">>>>>","ApplyCourierRequest Exception："+e.getMessage());
        }
    }
}
