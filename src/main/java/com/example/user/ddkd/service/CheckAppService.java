/*
 * Polls every three seconds, on a Timer thread, whether a service whose class name equals
 * SERVICE_NAME is listed as running, and stops itself once it is not. onStartCommand sets up the
 * timer and Clean() tears it down. onDestroy calls Clean() again, so the timer ends whichever way
 * the service stops.
 */
package com.example.user.ddkd.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckAppService extends Service {

    /**
     * Compared for exact equality with each running service's full class name.
     */
    private String SERVICE_NAME="com.example.user.ddkd.service.AppService";
    private boolean isWork=false;
    private Timer timer;
    private TimerTask timerTask;
    private final int UPDATE=1;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
           super.handleMessage(msg);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    /**
     * Holds the last poll result; written from the timer thread.
     */
    private boolean isw =false;
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Every start command creates and schedules a new task, after cancelling the timer of an
        // earlier one. The first run is immediate (delay 0), then it repeats every 3000 ms.
        Clean();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                isw=isServiceWork(getApplicationContext());
                if(!isw) {
                    // Cancelling the timer from inside its own task lets this run finish but
                    // schedules no further runs.
                    Clean();
                    Intent it=new Intent(getApplicationContext(), CheckAppService.class);
                    // Stopping this service leads to onDestroy, whose second Clean() finds nothing
                    // left to cancel.
                    stopService(it);
                }
            }
        };
        timer=new Timer();
        timer.schedule(timerTask,0,3*1000);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Cancels and drops the timer; the task needs no cancel of its own because it only runs
     * through that timer.
     */
    private void Clean(){
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if (timerTask!=null){
            timerTask=null;
        }
    }

    public boolean isServiceWork(Context mContext) {
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 100 entries; since Android 8 this list holds only the calling app's own
        // services.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(100);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                    String getSerivceClassName = runningService.get(i).service
                            .getClassName().toString();
                    // A match sets true and breaks; each mismatch before it sets false. For [A,
                    // AppService] the loop gives false, then true and stops; a list with no match
                    // ends false.
                    if (SERVICE_NAME.equals(getSerivceClassName)) {
                        isWork =true;
                        break;
                    }else {
                        isWork=false;
                    }
            }
        }else {
            isWork=false;//   停止服务
        }

        return isWork;
    }

        @Override
        public void onDestroy() {
            Log.i(">>>>>Service","44444444444444444444");
            Clean();
            super.onDestroy();
        }


    }
