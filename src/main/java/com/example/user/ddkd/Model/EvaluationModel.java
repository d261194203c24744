/*
 * Loads evaluation data in two parts, a one-off summary and a paged list, both through RequestUtil
 * GET calls. Both methods take the listener per call rather than storing it. They share
 * getInfoFAIL, getInfoERROR and yididenglu, so only the success callback tells the two requests
 * apart.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IYDDL;
import com.example.user.ddkd.utils.RequestUtil;

public class EvaluationModel {

    private Context context;

    public EvaluationModel(Context context){
        this.context = context;
    }

    /**
     * No cancelAll comes before this request, so overlapping calls each deliver their own result.
     */
    public void getEvaluationInfo(GetEvalutionInfoListener listener){
        try {
            RequestUtil requestUtil = new RequestUtil(context);
            requestUtil.builder().add("action","ks.worker.evaluateInfo").request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String response) {
                    listener.getInfoSUCCESS(response);
                }

                @Override
                public void fail(String response) {
                    listener.getInfoFAIL(response);
                }

                @Override
                public void error() {
                    listener.getInfoERROR();
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        } catch (Exception e){
            Log.e(">>>>>>>>>","getEvaluationInfo Exception:"+e.getMessage());
        }
    }

    public void getEvaluationInfoSecound(int page,GetEvalutionInfoListener listener){
        try {
            // Cancels an outstanding list request with this tag before asking for the next page,
            // so only the newest page request stays queued.
            MyApplication.getQueue().cancelAll("ks.worker.evaluateList");
            RequestUtil requestUtil = new RequestUtil(context);
            // page goes out as a decimal string, so page 3 becomes "3".
            requestUtil.builder().add("action","ks.worker.evaluateList").add("page",String.valueOf(page)).request("GET", new RequestUtil.RequestListener() {
                @Override
                public void success(String response) {
                    listener.getInfoSecound_SUCCESS(response);
                }

                @Override
                public void fail(String response) {
                    listener.getInfoFAIL(response);
                }

                @Override
                public void error() {
                    listener.getInfoERROR();
                }

                @Override
                public void yididenglu() {
                    listener.yididenglu();
                }
            });
        }catch (Exception e){
            Log.e(">>>>>>>>>>>>>","getEvaluationInfoSecound Exception:"+e.getMessage());
        }
    }

    /**
     * getInfoSUCCESS answers getEvaluationInfo and getInfoSecound_SUCCESS answers
     * getEvaluationInfoSecound. The fail and error callbacks are common to both.
     */
    public interface GetEvalutionInfoListener extends IYDDL{
        void getInfoSUCCESS(String response);
        void getInfoFAIL(String response);
        void getInfoERROR();
        void getInfoSecound_SUCCESS(String response);
    }
}
