/*
 * Turns a JPush broadcast into a start request for NewJPushReceiverServer, copying the title and
 * the extra payload into a new bundle for that service.
 */
package com.example.user.ddkd.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.user.ddkd.service.NewJPushReceiverServer;

public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String Title = bundle.getString("cn.jpush.android.TITLE");
        String ReceiverContent = bundle.getString("cn.jpush.android.EXTRA");

        // The extra payload travels under the key "Context" and the title under "Title", and these
        // key names must match what the service reads.
        Intent i = new Intent(context,NewJPushReceiverServer.class);
        Bundle data = new Bundle();
        data.putString("Title",Title);
        data.putString("Context",ReceiverContent);
        i.putExtras(data);
        context.startService(i);
    }
}
