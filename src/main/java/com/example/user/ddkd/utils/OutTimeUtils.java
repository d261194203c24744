/*
 * Ends the worker's session locally and returns the user to the login screen. Both entry points
 * run clearLogin first, then finish all open activities through AppManager, then start
 * LoginActivity. LoginOutTime starts it from a given Activity and LoginOutTime2 from any Context,
 * such as a service. clearLogin resets the stored login flag, token and ticket, zeroes
 * MyApplication.state, stops push and three services, and shows a long toast when forced.
 */
package com.example.user.ddkd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.LoginActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.service.AppService;
import com.example.user.ddkd.service.CheckAppService;
import com.example.user.ddkd.service.NewJPushReceiverServer;

/**
 * 退出登录: clears the session, stops push and the app's services, closes every screen and opens
 * the login page. forced = the server reported that the account logged in elsewhere, which the
 * user is told.
 */
public class OutTimeUtils {

    private static OutTimeUtils outTimeUtils;
    private Context context;

    private OutTimeUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static OutTimeUtils getInstance(Context context) {
        if (outTimeUtils == null) {
            synchronized (OutTimeUtils.class) {
                if (outTimeUtils == null) {
                    outTimeUtils = new OutTimeUtils(context);
                }
            }
        } else {
            // Each call swaps in the new caller's application context, so the toast in clearLogin
            // uses the most recent one.
            outTimeUtils.context = context.getApplicationContext();
        }
        return outTimeUtils;
    }

    /**
     * 从界面退出登录
     */
    public void LoginOutTime(Activity activity, boolean forced) {
        clearLogin(activity, forced);
        AppManager.getInstance().finishAllActivity();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 从服务等非界面处退出登录
     */
    public void LoginOutTime2(Context appContext, boolean forced) {
        clearLogin(appContext, forced);
        AppManager.getInstance().finishAllActivity();
        Intent intent = new Intent(appContext, LoginActivity.class);
        // A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK; without
        // it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    private void clearLogin(Context ctx, boolean forced) {
        SharedPreferencesUtils.setParam(ctx, "loginstatic", "0");
        // With the token empty, RequestUtil.SetRequestHeader sends no Authorization header on
        // later requests.
        SharedPreferencesUtils.setParam(ctx, "token", "");
        SharedPreferencesUtils.setParam(ctx, "ticket", "");
        MyApplication.state = 0;
        JPushUtils.getInstance(ctx).StopJPush();
        ctx.stopService(new Intent(ctx, AppService.class));
        ctx.stopService(new Intent(ctx, CheckAppService.class));
        ctx.stopService(new Intent(ctx, NewJPushReceiverServer.class));
        if (forced) {
            Toast.makeText(context, "您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG).show();
        }
    }
}
