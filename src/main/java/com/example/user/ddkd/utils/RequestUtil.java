package com.example.user.ddkd.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.bean.AllReponseInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's client for the worker gateway.
 * <pre>
 * new RequestUtil(context).builder()
 *         .add("action", "ks.worker.version")
 *         .add(map)
 *         .request("GET", listener);
 * </pre>
 * GET sends the parameters in the query string, POST in the form body. Every request carries the
 * stored appid, and the stored token (already "Bearer ...") as Authorization when logged in; it is
 * tagged with its action so that MyApplication.getQueue().cancelAll(action) cancels it.
 * The reply {"errcode":0,"errmsg":"","data":...} is handed on as: errcode 0 -> success(data as
 * JSON text); errcode 401 (logged in elsewhere) -> yididenglu(); any other errcode ->
 * fail(errmsg); network or unreadable reply -> error().
 */
public class RequestUtil {

    /**
     * errcode for "logged in elsewhere": the token was superseded by a newer login of the account
     */
    public static final int YIDI_DENGLU = 401;

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private Context context;

    public RequestUtil(Context context) {
        this.context = context;
    }

    public Builder builder() {
        return new Builder();
    }

    /**
     * The headers sent with every request: Authorization = stored token, when there is one.
     */
    public static Map<String, String> SetRequestHeader() {
        Map<String, String> headers = new HashMap<>();
        Context context = MyApplication.getContext();
        if (context != null) {
            String token = String.valueOf(SharedPreferencesUtils.getParam(context, "token", ""));
            if (!TextUtils.isEmpty(token)) {
                headers.put("Authorization", token);
            }
        }
        return headers;
    }

    public class Builder {
        private Map<String, String> params = new LinkedHashMap<>();

        public Builder add(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        public Builder add(Map<String, String> map) {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    add(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public void request(String method, final RequestListener listener) {
            Context appContext = context != null ? context.getApplicationContext() : MyApplication.getContext();
            if (!params.containsKey("appid") && appContext != null) {
                params.put("appid", String.valueOf(SharedPreferencesUtils.getParam(appContext, "appid", "")));
            }
            final Map<String, String> body = new LinkedHashMap<>(params);
            final Map<String, String> headers = SetRequestHeader();
            String url = UrlUtil.getUrl();
            int volleyMethod = Request.Method.GET;
            if ("POST".equalsIgnoreCase(method)) {
                volleyMethod = Request.Method.POST;
            } else {
                Uri.Builder uri = Uri.parse(url).buildUpon();
                for (Map.Entry<String, String> entry : body.entrySet()) {
                    uri.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                url = uri.build().toString();
            }
            final boolean isPost = volleyMethod == Request.Method.POST;
            StringRequest request = new StringRequest(volleyMethod, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dispatch(response, listener);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(">>>>>>", "RequestUtil error:" + error);
                    listener.error();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return isPost ? body : null;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String parsed;
                    try {
                        parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        parsed = new String(response.data);
                    }
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            request.setShouldCache(false);
            request.setTag(body.get("action"));
            MyApplication.getQueue().add(request);
        }
    }

    /**
     * Reads the reply envelope and calls the matching listener method.
     */
    static void dispatch(String response, RequestListener listener) {
        AllReponseInfo info;
        try {
            info = gson.fromJson(response, AllReponseInfo.class);
        } catch (Exception e) {
            Log.e(">>>>>>", "RequestUtil parse Exception:" + e.getMessage());
            info = null;
        }
        if (info == null) {
            listener.error();
        } else if (info.getErrcode() == 0) {
            listener.success(gson.toJson(info.getData()));
        } else if (info.getErrcode() == YIDI_DENGLU) {
            listener.yididenglu();
        } else {
            listener.fail(info.getErrmsg());
        }
    }

    public interface RequestListener {
        void success(String result);

        void fail(String result);

        void error();

        void yididenglu();
    }
}
