/*
 * Fetches credit data from a fixed endpoint with a Volley StringRequest built by hand instead of
 * through RequestUtil, while still borrowing RequestUtil's headers. Server-level outcomes come
 * through a MyNewStringRequest passed as the response listener, and transport failures come
 * through a separate Volley error listener.
 */
package com.example.user.ddkd.Model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IYDDL;
import com.example.user.ddkd.utils.MyNewStringRequest;
import com.example.user.ddkd.utils.RequestUtil;

import java.util.Map;

public class CreditModel {

    private Context context;

    public CreditModel(Context context){
        this.context = context;
    }

    public void getCreditInfo(GetCreditInfoListener listener){

        String url = "http://api.example/api/data/credit";
        // Passed below as the StringRequest's response listener. How it chooses between success,
        // error and yddl is left to MyNewStringRequest.
        MyNewStringRequest stringRequest = new MyNewStringRequest() {
            @Override
            public void success(String response) {
                listener.getInfoSUCCESS(response);
            }

            @Override
            public void error(String response) {
                listener.getInfoFAIL(response);
            }

            @Override
            public void yddl() {
                listener.yididenglu();
            }
        };
        // Volley calls this for network or HTTP failures, which reach the caller as getInfoERROR
        // rather than getInfoFAIL.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.getInfoERROR();
            }
        };

        StringRequest stringRequest1 = new StringRequest(Request.Method.GET,url,stringRequest,errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = RequestUtil.SetRequestHeader();
                return header;
            }
        };

        // The tag lets code call cancelAll("creditrequest") on the shared queue. This method does
        // not cancel an earlier request itself.
        stringRequest1.setTag("creditrequest");

        MyApplication.getQueue().add(stringRequest1);
    }

    public interface GetCreditInfoListener extends IYDDL{
        void getInfoSUCCESS(String response);
        void getInfoFAIL(String response);
        void getInfoERROR();
    }

}
