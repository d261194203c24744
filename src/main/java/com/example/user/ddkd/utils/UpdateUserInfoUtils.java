/*
 * Fetches the current worker's account with a GET request whose action is "ks.worker.userinfo" and
 * copies its fields into SharedPreferences under fixed keys. The shared Gson instance parses the
 * response into AccountInfo. It then re-serializes the nested user object and parses it again into
 * UserInfo, so values come from two sources. UpdateUserInfo refreshes quietly, showing a toast on
 * failure, and also derives a binding state. UpdateUserInfo1 writes the same cache without the
 * binding state and reports the outcome through UpdateUser_Result. Both first cancel anything
 * queued under the same tag in the application-wide queue.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.AccountInfo;
import com.example.user.ddkd.bean.OpenInfo;
import com.example.user.ddkd.bean.UserInfo;
import com.google.gson.Gson;

/**
 * 修改个人信息
 */
public class UpdateUserInfoUtils {
    /**
     * Used to build each request, for every SharedPreferences write, for the failure toast and for
     * the error string lookup.
     */
    private Context context;
    /**
     * One Gson instance is reused for every parse and re-serialize step in both callbacks.
     */
    private Gson gson;

    public UpdateUserInfoUtils(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * Refreshes the cache without telling the caller when it finishes; the only visible outcome is
     * a toast on failure.
     */
    public void UpdateUserInfo(){
        // Drops any still-queued request under this tag, so an earlier refresh does not run
        // alongside the new one.
        MyApplication.getQueue().cancelAll("ks.worker.userinfo");
        new RequestUtil(context).builder()
                .add("action", "ks.worker.userinfo")
                .request("GET", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String s) {
                        // If the parse yields null, the whole block is skipped and no key is
                        // written.
                        AccountInfo userinfo = gson.fromJson(s, AccountInfo.class);
                        if (userinfo != null) {
                            //设置用户信息
                            String gsonString = gson.toJson(userinfo.getUser());
                            // The nested user value is turned back into JSON and parsed as
                            // UserInfo, giving typed access to points, money, name and the other
                            // personal fields.
                            UserInfo userInfo = gson.fromJson(gsonString, UserInfo.class);
                            String idsGsonString = gson.toJson(userinfo.getIds());
                            // Worked cases: if the ids JSON is "null", openInfo is null and the
                            // state stays 0. If ids exist with an empty miniOpenId, the state is
                            // 1. If miniOpenId is non-empty, the state is 2.
                            int bindState = 0;
                            if (!TextUtils.isEmpty(idsGsonString)) {
                                OpenInfo openInfo = gson.fromJson(idsGsonString, OpenInfo.class);
                                if (openInfo != null) {
                                    if (TextUtils.isEmpty(openInfo.getMiniOpenId())) {
                                        bindState = 1;
                                    } else {
                                        bindState = 2;
                                    }
                                }
                            }
                            /**
                             * 绑定状态  0表示未绑定，1表示已绑定App用户，2表示已绑定小程序
                             */
                            SharedPreferencesUtils.setParam(context, "bindState", bindState);
                            // From here the top-level AccountInfo fields are cached. Note that
                            // getState() is stored under both "register_status" and
                            // "register_state", so readers of either key see the same value.
                            SharedPreferencesUtils.setParam(context, "isVerifyStuCard", userinfo.isVerifyStuCard());
                            SharedPreferencesUtils.setParam(context, "isVerifyIdCard", userinfo.isVerifyIdCard());
                            SharedPreferencesUtils.setParam(context, "isAppointWorker", userinfo.isAppointWorker());
                            SharedPreferencesUtils.setParam(context, "level", userinfo.getLevel());
                            SharedPreferencesUtils.setParam(context, "credit", userinfo.getCredit());
                            SharedPreferencesUtils.setParam(context, "avaStart", userinfo.getAvaStart());
                            SharedPreferencesUtils.setParam(context, "totalOrders", userinfo.getTotalOrders());
                            SharedPreferencesUtils.setParam(context, "toDayOrders", userinfo.getToDayOrders());
                            SharedPreferencesUtils.setParam(context, "register_status", userinfo.getState());
                            SharedPreferencesUtils.setParam(context, "isCourier", userinfo.isCourier());
                            SharedPreferencesUtils.setParam(context, "schoolName", userinfo.getSchoolName());
                            SharedPreferencesUtils.setParam(context, "ustate", userinfo.getUstate());
                            SharedPreferencesUtils.setParam(context, "_id", userinfo.get_id());
                            SharedPreferencesUtils.setParam(context, "register_state", userinfo.getState());
                            // These values come from the nested UserInfo rather than from the
                            // top-level account.
                            SharedPreferencesUtils.setParam(context, "points", userInfo.getPoints());
                            SharedPreferencesUtils.setParam(context, "money", userInfo.getMoney());
                            SharedPreferencesUtils.setParam(context, "volume", userInfo.getVolume());
                            // Realname and schoolTime are written only when non-empty, so an
                            // earlier cached value survives a blank one from the server.
                            if (!TextUtils.isEmpty(userInfo.getRealname())) {
                                SharedPreferencesUtils.setParam(context, "realname", userInfo.getRealname());
                            }
                            SharedPreferencesUtils.setParam(context, "sex", userInfo.getSex());
                            if (!TextUtils.isEmpty(userInfo.getSchoolTime())) {
                                SharedPreferencesUtils.setParam(context, "schoolTime", userInfo.getSchoolTime());
                            }
                            if (userInfo.getHeadicon() != null && !TextUtils.isEmpty(userInfo.getHeadicon())) {
                                String uri = "http://cdn.example" + userInfo.getHeadicon();
                                SharedPreferencesUtils.setParam(context, "imageuri", uri);
                            }
                            // Appending "" stores text in every case; a null value is saved as the
                            // string "null".
                            SharedPreferencesUtils.setParam(context, "username", userInfo.getUsername() + "");
                            SharedPreferencesUtils.setParam(context, "phone", userInfo.getMobile() + "");
                            SharedPreferencesUtils.setParam(context, "stel", userInfo.getStel() + "");
                            SharedPreferencesUtils.setParam(context, "uuid", userInfo.get_id() + "");
                            // Set last, after all other keys, to mark the user as logged in.
                            SharedPreferencesUtils.setParam(context, "loginstatic", "1");
                        }
                    }

                    @Override
                    public void fail(String s) {
                        // Shows the message passed to fail directly as a short toast.
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                    }

                    // Network errors are ignored in this variant, and so is the yididenglu
                    // callback that follows; no key is written.
                    @Override
                    public void error() {

                    }

                    @Override
                    public void yididenglu() {

                    }
                });
    }
    /**
     * Callback for UpdateUserInfo1. UPDATE_SUCCESS fires after the cache writes, UPDATE_FAIL
     * carries a message, and YDDL is called when the request listener's yididenglu fires.
     */
    public interface UpdateUser_Result {
        void UPDATE_SUCCESS();
        void UPDATE_FAIL(String msg);
        void YDDL();
    }

    /**
     * Sends the same request and performs the same cache writes as UpdateUserInfo, minus
     * "bindState", and notifies result of the outcome.
     */
    public void UpdateUserInfo1(final UpdateUser_Result result) {
        MyApplication.getQueue().cancelAll("ks.worker.userinfo");
        new RequestUtil(context).builder()
                .add("action", "ks.worker.userinfo")
                .request("GET", new RequestUtil.RequestListener() {
                    @Override
                    public void success(String s) {
                        AccountInfo userinfo = gson.fromJson(s, AccountInfo.class);
                        // When the parse yields null, none of result's methods is called, so the
                        // caller gets no callback.
                        if (userinfo != null) {
                            //设置用户信息
                            String gsonString = gson.toJson(userinfo.getUser());
                            UserInfo userInfo = gson.fromJson(gsonString, UserInfo.class);
                            SharedPreferencesUtils.setParam(context, "isVerifyStuCard", userinfo.isVerifyStuCard());
                            SharedPreferencesUtils.setParam(context, "isVerifyIdCard", userinfo.isVerifyIdCard());
                            SharedPreferencesUtils.setParam(context, "isAppointWorker", userinfo.isAppointWorker());
                            SharedPreferencesUtils.setParam(context, "level", userinfo.getLevel());
                            SharedPreferencesUtils.setParam(context, "credit", userinfo.getCredit());
                            SharedPreferencesUtils.setParam(context, "avaStart", userinfo.getAvaStart());
                            SharedPreferencesUtils.setParam(context, "totalOrders", userinfo.getTotalOrders());
                            SharedPreferencesUtils.setParam(context, "toDayOrders", userinfo.getToDayOrders());
                            SharedPreferencesUtils.setParam(context, "register_status", userinfo.getState());
                            SharedPreferencesUtils.setParam(context, "isCourier", userinfo.isCourier());
                            SharedPreferencesUtils.setParam(context, "schoolName", userinfo.getSchoolName());
                            SharedPreferencesUtils.setParam(context, "ustate", userinfo.getUstate());
                            SharedPreferencesUtils.setParam(context, "_id", userinfo.get_id());
                            SharedPreferencesUtils.setParam(context, "register_state", userinfo.getState());
                            SharedPreferencesUtils.setParam(context, "points", userInfo.getPoints());
                            SharedPreferencesUtils.setParam(context, "money", userInfo.getMoney());
                            SharedPreferencesUtils.setParam(context, "volume", userInfo.getVolume());
                            if (userInfo.getHeadicon() != null && !TextUtils.isEmpty(userInfo.getHeadicon())) {
                                String uri = "http://cdn.example" + userInfo.getHeadicon();
                                SharedPreferencesUtils.setParam(context, "imageuri", uri);
                            }
                            if (!TextUtils.isEmpty(userInfo.getRealname())) {
                                SharedPreferencesUtils.setParam(context, "realname", userInfo.getRealname());
                            }
                            SharedPreferencesUtils.setParam(context, "sex", userInfo.getSex());
                            if (!TextUtils.isEmpty(userInfo.getSchoolTime())) {
                                SharedPreferencesUtils.setParam(context, "schoolTime", userInfo.getSchoolTime());
                            }

                            SharedPreferencesUtils.setParam(context, "username", userInfo.getUsername() + "");
                            SharedPreferencesUtils.setParam(context, "phone", userInfo.getMobile() + "");
                            SharedPreferencesUtils.setParam(context, "stel", userInfo.getStel() + "");
                            SharedPreferencesUtils.setParam(context, "uuid", userInfo.get_id() + "");
                            SharedPreferencesUtils.setParam(context, "loginstatic", "1");
                            // Called only after every write, so a listener can read the refreshed
                            // preferences right away.
                            result.UPDATE_SUCCESS();
                        }
                    }

                    @Override
                    public void fail(String s) {
                        result.UPDATE_FAIL(s);
                    }

                    @Override
                    public void error() {
                        // Maps transport errors to the localized network_error string, so
                        // UPDATE_FAIL covers both server and network failures.
                        result.UPDATE_FAIL(context.getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void yididenglu() {
                        // Forwards yididenglu unchanged as YDDL.
                        result.YDDL();
                    }
                });
    }
}
