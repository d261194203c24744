/*
 * Handles push messages on the IntentService worker thread: the "Title" extra picks the kind and
 * the "Context" extra carries its JSON. A screen bound through JDBinder can register an IJD
 * callback to receive new, assigned and cancelled orders and system messages. Without a callback,
 * messages reach the user only as status-bar notices from showNotified. The isRunningMainActivity
 * preference decides whether a new order goes to that callback or is shown as a notice. The ijd
 * field is written by binder calls and read on the worker thread.
 */
package com.example.user.ddkd.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.example.user.ddkd.JieDanActivity;
import com.example.user.ddkd.LoginActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.AnnounceInfo;
import com.example.user.ddkd.bean.QOrderInfo;
import com.example.user.ddkd.dingdanType.DingDanNewActivity;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.google.gson.Gson;

public class NewJPushReceiverServer extends IntentService {

    private AnnounceInfo announceInfo;
    private Gson gson;
    private IJD ijd;
    /**
     * Re-read from preferences for each message before any branch uses it.
     */
    private boolean runingState;
    public NewJPushReceiverServer() {
        super("JPushReceiverServer");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String content = intent.getExtras().getString("Context");
            String title = intent.getExtras().getString("Title");
            gson = new Gson();
            runingState= (boolean) SharedPreferencesUtils.getParam(this,"isRunningMainActivity",false);
            // Both extras must be non-empty; any other message is dropped without a log entry.
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(title)) {
                return;
            }
            // Parsed up front for every title. Content that cannot be read as a QOrderInfo throws
            // here, and the outer catch then ends handling of the message, whatever its title.
            QOrderInfo orderInfo=gson.fromJson(content,QOrderInfo.class);
            if (title.equals("newOrder")) {
                try {
                    // While the main screen runs, the order goes only to the callback, and nothing
                    // is shown if none is registered. Otherwise a notice appears, and the sound
                    // plays if a callback exists.
                    if (runingState){
                        if (ijd!=null){
                            ijd.Add(orderInfo);
                        }
                    }else {
                        showNotified(1);
                    //播放新订单提示音
                        if (ijd!=null){
                            ijd.playVoice();
                        }
                    }
                } catch (Exception e) {
                    Log.e(">>>>>>XGReceiverService","newOrder信息有误");
                }

            }

            else if (title.equals("POINT")){
                try {
                    Robres robres=gson.fromJson(content,Robres.class);
                    // The notice is posted before the count and callbacks below are handled.
                    showNotified(2);
                    // The stored count changes only when the new one differs and is not -1: with 2
                    // stored, num 3 stores 3, while num -1 leaves 2.
                    if (!SharedPreferencesUtils.getParam(this,"waitingNum","0").equals(robres.getNum()) && !"-1".equals(robres.getNum())){
                        SharedPreferencesUtils.setParam(this,"waitingNum",robres.getNum());
                    }
                    if (ijd!=null){
                        ijd.ShowWaitAir();
                    }
                    if (runingState){
                        if (ijd!=null){
                            // Removes the order parsed from the same content as the count.
                            ijd.Delete(orderInfo);
                        }

                    }
                }catch (Exception e){
                    Log.e(">>>JPushReceiverService","POINT信息有误");
                }

            }

            else if (title.equals("SYSMSG")) {
                try {
                    // Kept in a field because showNotified(3) reads its title and content, so it
                    // must be set before that call.
                    announceInfo = gson.fromJson(content, AnnounceInfo.class);
                    SysMsgUtils.getInstance(this).saveSystemMsg(announceInfo);
                    if (ijd != null) {
                        ijd.showMsgAir();
                    }
                    showNotified(3);
                } catch (Exception exception) {
                    Log.e(">>>>>", "JPush System Message Exception Error");
                }
            }

            else  if (title.equals("USERCANCEL")){
                try {
                    // A cancel only affects a running screen with a registered callback; no notice
                    // is posted for it.
                    QOrderInfo orderinfo=gson.fromJson(content,QOrderInfo.class);
                    if (runingState){
                        if (ijd!=null){
                            ijd.Delete(orderinfo);
                        }

                    }
                }catch (Exception e){
                    Log.e(">>>XGReceiverService","USERCANCEL信息有误");
                }

            }
        } catch (Exception e) {
            Log.e(">>>>>>>", "NewJPushReceiver Exception:" + e.getMessage());
        }
    }
    // 弹出notification
    @SuppressLint({"NewApi", "WrongConstant"})
    private void showNotified(int action) {
        Intent mIntent = null;
        String title = null;
        String ticker = null;
        String text = null;
        String loginstatus = (String)SharedPreferencesUtils.getParam(this, "loginstatic", "0");
        if (action == 1) {
            title = "您有一个新订单可抢";
            text = "有单可以抢啦！还在等什么！";
            ticker = "有单可以抢啦！还在等什么！";
            if (loginstatus.equals("1")) {
                mIntent = new Intent(this, JieDanActivity.class);
            } else {
                mIntent = new Intent(this, LoginActivity.class);
            }
        } else if (action == 2) {
            title = "您有一个指定订单";
            text = "请查看订单列表";
            ticker = "您有一个指定订单";
            if (loginstatus.equals("1")) {
                mIntent = new Intent(this, DingDanNewActivity.class);
            } else {
                mIntent = new Intent(this, LoginActivity.class);
            }
        } else if (action == 3) {
            title = this.announceInfo.getTitle();
            text = this.announceInfo.getContent();
            ticker = this.announceInfo.getContent();
            if (loginstatus.equals("1")) {
                mIntent = new Intent(this, com.example.user.ddkd.announceType.Announce.class);
            } else {
                mIntent = new Intent(this, LoginActivity.class);
            }
        }
        // The pattern alternates off and on: wait 0 ms, vibrate 500 ms, pause 1000 ms, vibrate
        // 1500 ms.
        long[] vibrator = new long[]{0, 500, 1000, 1500};
        NotificationManager MyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mMyBuilder = new Notification.Builder(this);
        PendingIntent pendUpdate = PendingIntent.getActivity(this, action, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String pkgName=getPackageName();
            // From Android 8 a notice needs a channel, and the package name serves as its id.
            // Creating an existing channel again does not change its importance.
            NotificationChannel notificationChannel = new NotificationChannel(pkgName, "新订单通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            MyManager.createNotificationChannel(notificationChannel);
            mMyBuilder = new Notification.Builder(this,pkgName);
        }
        mMyBuilder.setSmallIcon(R.mipmap.head_icon);
        mMyBuilder.setContentTitle(title);
        mMyBuilder.setContentText(text);
        mMyBuilder.setTicker(ticker);
        mMyBuilder.setWhen(System.currentTimeMillis());
        mMyBuilder.setVibrate(vibrator);
        mMyBuilder.setContentIntent(pendUpdate);
        // Priority matters below Android 8, where there is no channel to carry importance.
        mMyBuilder.setPriority(Notification.PRIORITY_MAX);
        Notification mNotice;
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
            mNotice=mMyBuilder.build();
        }else {
            // The older call that yields the same Notification on earlier versions.
            mNotice=mMyBuilder.getNotification();
        }
        // The assignment replaces any flags the builder set with auto-cancel alone, so tapping the
        // notice dismisses it.
        mNotice.flags = Notification.FLAG_AUTO_CANCEL;
        mNotice.defaults |= Notification.DEFAULT_SOUND;
        MyManager.notify(action, mNotice);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new JDBinder();
    }

    /**
     * Handed to bound clients. SendIJD registers their callback and DelIJD clears it; after that,
     * messages are only shown as notices.
     */
    public class JDBinder extends Binder {
        public void SendIJD(IJD od){
            NewJPushReceiverServer.this.ijd=od;
        }
        public void DelIJD(){
            NewJPushReceiverServer.this.ijd=null;
        }
    }

    /**
     * Called on the service's worker thread, not the main thread.
     */
    public interface IJD{
        //接单界面数据显示
        void showMsgAir();
        void ShowWaitAir();
        void Add(QOrderInfo orderInfo);
        void Delete(QOrderInfo orderInfo);
        void showtoast(String toast);
        //播放新订单提示音
        void playVoice();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Gson fills these fields by matching the JSON keys num, orderid and flag.
     */
    class Robres{
        private String num;
        private String orderid;
        private String flag;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }
}
