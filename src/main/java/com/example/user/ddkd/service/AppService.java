package com.example.user.ddkd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own background service, stopped when the app exits or logs out; CheckAppService
 * watches it by name.
 */
public class AppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
