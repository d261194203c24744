/*
 * Submits a worker's answers to the server in one GET request and reports back to a CommitListener
 * given per call.
 */
package com.example.user.ddkd.Model;

import android.content.Context;
import android.util.Log;

import com.example.user.ddkd.View.IYDDL;
import com.example.user.ddkd.utils.RequestUtil;

public class SProveModel {

    private Context context;
    public SProveModel(Context context) {
        this.context=context;
    }

    /**
     * addon is sent under the addon parameter. type is not sent; it is echoed back in
     * commitSUCCESS so the caller can tell which submission succeeded, and the response body is
     * dropped. A fail result is passed through as the error text.
     */
    public void CommitAnswerResult(String addon, int type,CommitListener listener){
        try {
            new RequestUtil(context).builder()
                    .add("action","ks.worker.answer_question")
                    .add("addon",addon)
                    .request("GET", new RequestUtil.RequestListener() {
                        @Override
                        public void success(String result) {
                            listener.commitSUCCESS(type);
                        }

                        @Override
                        public void fail(String result) {
                            listener.commitFAIL(result);
                        }

                        @Override
                        public void error() {
                            listener.commitERROR();
                        }

                        @Override
                        public void yididenglu() {
                            listener.yididenglu();
                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>>>>","CommitAnswerResult Exception:"+e.getMessage());
        }
    }


     /**
      * yididenglu comes from IYDDL, which this interface extends.
      */
     public interface CommitListener extends IYDDL{
        void commitSUCCESS(int Type);
        void commitFAIL(String error);
        void commitERROR();
    }
}
