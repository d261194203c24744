/*
 * Sends two worker-API GET requests through RequestUtil and relays each outcome to the one
 * IRequestResultListener given at construction. createTicket reports success through getSUCCESS
 * and getRecommendRecord through getListSUCCESS. Failure, network error and yididenglu go to the
 * same listener methods for both, so those calls alone do not say which request they belong to. An
 * exception while building or sending is only logged and reaches no listener method.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.utils.RequestUtil;

public class RecommendModel{
    private IRequestResultListener listener;
    private Context context;

    public RecommendModel(Context context,IRequestResultListener listener) {
        this.context=context;
        this.listener=listener;
    }
    /**
     * 向服务器申请票子
     */
    public void createTicket(){
        // Sends only the action parameter; the raw response text is passed on as is.
        try {
            new RequestUtil(context).builder()
                    .add("action","ks.worker.createTicket")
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
        }catch (Exception e){
            Log.e(">>>>>>>>","Recommend Exception:"+e.getMessage());

        }

    }

    /**
     * 查询推荐记录
     * @param page 页数
     */

    public void getRecommendRecord(int page){
        try {
            // Pending requests on the shared queue that are tagged with this action string are
            // cancelled first. When pages are asked for in quick succession, only the newest of
            // those tagged requests stays pending.
            MyApplication.getQueue().cancelAll("ks.worker.recommendRecord");
            new RequestUtil(context).builder()
                    .add("action","ks.worker.recommendRecord")
                    .add("page",String.valueOf(page))
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            listener.getListSUCCESS(result);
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

        }catch (Exception e){
            Log.i(">>>>>>>>","getRecommendRecord Exception:"+e.getMessage());

        }
    }
}
