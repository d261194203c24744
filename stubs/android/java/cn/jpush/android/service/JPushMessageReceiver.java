/* Stand-in for the JPush push SDK (not served by any registry): the base of the app's receiver
 * for operation results. JPushInterface finds the app's subclass among the receivers registered
 * for "cn.jpush.android.intent.RECEIVE_MESSAGE" and calls it on the main thread. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /** Results are delivered by direct calls, not by broadcast, so a broadcast carries nothing. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
