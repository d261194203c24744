package com.example.user.ddkd.utils;

import com.android.volley.Response;

/**
 * Response listener for a hand-built Volley StringRequest that reads the same reply envelope as
 * RequestUtil: errcode 0 -> success(data as JSON text), errcode 401 (logged in elsewhere) ->
 * yddl(), any other errcode or an unreadable reply -> error(errmsg).
 */
public abstract class MyNewStringRequest implements Response.Listener<String> {

    public MyNewStringRequest() {
    }

    @Override
    public void onResponse(String response) {
        RequestUtil.dispatch(response, new RequestUtil.RequestListener() {
            @Override
            public void success(String result) {
                MyNewStringRequest.this.success(result);
            }

            @Override
            public void fail(String result) {
                MyNewStringRequest.this.error(result);
            }

            @Override
            public void error() {
                MyNewStringRequest.this.error(response);
            }

            @Override
            public void yididenglu() {
                yddl();
            }
        });
    }

    public abstract void success(String response);

    public abstract void error(String response);

    public abstract void yddl();
}
