/*
 * Shows the courier's live order pool and lets them grab orders from it. Orders arrive two ways. A
 * 30-second timer posts a refresh to the presenter, whose full list lands in setGDListInfo. A
 * bound push service delivers single additions and removals through the IJD callbacks. Both paths
 * apply the per-type receive switches loaded in onResume and write into the shared list that
 * MyBaseAdapter draws by position. Grab clicks go to the presenter, and the
 * set*ListAndItemViewState methods update the matching row in place. onDestroy stops the timer,
 * detaches the callbacks, unbinds the service, closes the socket and cancels queued requests by
 * tag.
 */
package com.example.user.ddkd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.example.user.ddkd.GPSLocation.GetLocation_newActivity;
import com.example.user.ddkd.Presenter.JieDanPresenterImpl;
import com.example.user.ddkd.View.IJieDanView;
import com.example.user.ddkd.bean.QOrderInfo;
import com.example.user.ddkd.bean.VersionInfo;
import com.example.user.ddkd.myView.FloatWindowView;
import com.example.user.ddkd.myView.diyDialog.OrderDestailDialog;
import com.example.user.ddkd.myView.diyDialog.UploadDialog;
import com.example.user.ddkd.roborder.RobSettingActivity;
import com.example.user.ddkd.service.AppService;
import com.example.user.ddkd.service.NewJPushReceiverServer;
import com.example.user.ddkd.socket.SocketClient;
import com.example.user.ddkd.utils.CutDownImage;
import com.example.user.ddkd.utils.DownloadUtils;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.JPushUtils;
import com.example.user.ddkd.utils.JsonMemoryUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.PerMissionUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.example.user.ddkd.utils.SystemUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.example.user.ddkd.utils.UpdateUserInfoUtils;
import com.example.user.ddkd.utils.UserInfoUtils;
import com.example.user.ddkd.voice.VoiceOpen;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The four permissions are paired by position with the codes 110, 117, 121 and 120. requestSync in
 * onCreate starts the chain, and the companion proxy then requests the first three in that order,
 * feeding the results for 110 and 117 to syncGranted or syncRationale.
 */
@PermissionsRequestSync(
        permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                "android.permission.REQUEST_INSTALL_PACKAGES"
        },
        value = {110, 117,121,120}
)
public class JieDanActivity extends BaseActivity implements View.OnClickListener, IJieDanView {

    private ListView listView;
    // Rows currently on screen. The adapter reads this list by index, so every add, remove or
    // clear must be followed by notifyDataSetChanged, and each change here is made on the UI
    // thread.
    private List<QOrderInfo> list;
    // Orders grabbed and still awaiting an outcome. Case 2 of setEndListAndItemViewState adds to
    // it. The next full refresh that contains an equal order marks that order as state 2 and
    // removes it from this list.
    private List<QOrderInfo> list_GD;
    private Intent jieDanServiceIntent;
    private SoundPool sp;
    private int soundid;
    private SocketClient socketClient;
    private UpdateUserInfoUtils updateUserInfo;
    private LinearLayout homeItem;
    private ImageView homeImg;
    private TextView homeText;
    private LinearLayout schoolItem;
    private ImageView schoolImg;
    private TextView schoolText;
    private LinearLayout mainback;
    private RelativeLayout mainbackHeader;
    private TextView setSpec;
    private LinearLayout againloctation;
    private DrawerLayout slidingUtil;
    private LinearLayout leftdrawerlayout;
    private UserInfoUtils userInfoUtils;
    private TextView textView;
    private RelativeLayout waitAir;
    private TextView waitingNum;
    private TimerTask task;
    private Timer timer;
    private MyBaseAdapter myBaseAdapter;
    // Stored flag saying whether the user has already picked a location. When it is false,
    // onCreate shows a dialog that cannot be dismissed until location picking is opened.
    private boolean isOperation;
    private TextView specaddress;
    private RelativeLayout tv_to_dingdang;

    // Set in onServiceConnected and used in onDestroy to detach the callbacks. It stays null if
    // the service never connects.
    private NewJPushReceiverServer.JDBinder jdBinder;
    private JieDanPresenterImpl iJieDanPresenter;
    // "0.00" gives two decimals for totals and fees, so 12.5 prints "12.50". decimalFormat2 uses
    // "0", which rounds to a whole number: 2.0 prints "2".
    private DecimalFormat decimalFormat;
    //浮动窗口
    @BindView(R.id.floatWindow)
    public FloatWindowView floatWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_jiedan_main);
        // Binding has to happen before initView, because initView sets a listener on floatWindow,
        // which is only assigned here.
        ButterKnife.bind(this);
        // Starts the permission chain; see the companion proxy for the order in which the codes
        // are requested.
        Permissions4M.get(JieDanActivity.this).requestSync();
        checkNotifictionEnable();
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat2 = new DecimalFormat("0");
        socketClient = SocketClient.getInstance(this);
        list = new ArrayList<>();
        list_GD = new ArrayList<>();
        iJieDanPresenter = new JieDanPresenterImpl(this);
        // mb is a field initialised at declaration, so it is already filled when this constructor
        // runs.
        cdi = new CutDownImage(this,mb);
        updateUserInfo = new UpdateUserInfoUtils(this);
        initView();
        MyApplication.state = 1;

        /**
         * 若标记了删除全部消息，则清空系统消息
         */
        boolean flag1 = (boolean) SharedPreferencesUtils.getParam(JieDanActivity.this, "isDeleteAllMessage", false);
        // The flag is reset once the messages are cleared, so later launches keep new messages.
        if (flag1){
            SysMsgUtils.getInstance(JieDanActivity.this).removeAll();
            SharedPreferencesUtils.setParam(JieDanActivity.this, "isDeleteAllMessage", false);
        }

        //读取是否定位数据
        isOperation = (boolean) SharedPreferencesUtils.getParam(JieDanActivity.this, "isOperation", false);
        MyApplication.isChangeImage = true;
        // When no location has been saved, the user is pushed to pick one. Otherwise the saved
        // campus address is shown right away.
        if (!isOperation) {
            showIsOperationDialog();
        } else {
            String operation = (String) SharedPreferencesUtils.getParam(JieDanActivity.this, "operation", "");
            specaddress.setText(operation);
        }

        initSound();
        // initView left the list GONE. It is made visible only once the adapter is attached, so it
        // never draws without one.
        myBaseAdapter = new MyBaseAdapter();
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(myBaseAdapter);
        myBaseAdapter.notifyDataSetChanged();

        // The map holds the stored _id plus fixed lng/lat strings. onResume sends it as "loc"
        // whenever the socket is already connected.
        infoMap = new HashMap<>();
        infoMap.put("_id", SharedPreferencesUtils.getParam(JieDanActivity.this, "_id", "") + "");
        infoMap.put("lng", "112.1254");
        infoMap.put("lat", "85.1425");
        // Starts the periodic refresh. Its first run has zero delay, so the pool is requested as
        // soon as the activity starts.
        getOrderInfo();

        //检查版本
        iJieDanPresenter.getVersion();
    }

    /**
     * 创建双按钮的dialog
     * 询问是否去设置页面打开通知
     */
    @SuppressLint("NewApi")
    private void checkNotifictionEnable() {
        // With setCancelable(false), the only way out is the button. It opens this app's details
        // page in system settings, where notifications can be turned on.
        if (!PerMissionUtils.getInstance(this).isNotificationEnable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("系统提示");
            builder.setMessage("系统需要开启\"通知\"权限, 前往打开");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    @PermissionsGranted({110, 117})
    public void syncGranted(int requestCode) {
        switch (requestCode) {
            case 110:
                break;
            case 112:
                break;
            case 118://GPS的回调
                SystemUtils.checkGPSState(JieDanActivity.this);
                break;
        }
    }

    @PermissionsDenied({110, 117})
    public void syncRationale(int requestCode) {
        Log.e(">>>>>>>", "权限" + requestCode + "：授权失败");
    }


    // Filled in the delayed runnable of checkVersionSUCCESS just before SHOWUPDATEDIALOG is sent,
    // and read by showupdateDialog.
    private String updateRemindContent;
    private Map<String, String> infoMap;
    // Per-type receive filters, reloaded on every resume. Type 0 is checked against receiverOpen,
    // type 1 against wnsOpen, type 2 against jkdOpen and type 3 against zrsOpen in both
    // setGDListInfo and the push Add callback.
    private boolean receiverOpen = true;
    private boolean wnsOpen = true;
    private boolean jkdOpen = true;
    private boolean zrsOpen = true;

    // Each call makes a new Timer and TimerTask. Clean has to run before another call, or two
    // refresh loops would post to the handler. The task runs on the timer's thread, so it only
    // posts a message, and the presenter call happens in the handler on the main thread.
    private void getOrderInfo() {
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(CLEARORDER);
            }
        };
        timer = new Timer();
        // Delay 0 and period 30 000 ms, so refreshes fire at 0 s, 30 s, 60 s and so on until Clean
        // cancels the timer.
        timer.schedule(task, 0, 30 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True while this screen is in the foreground; onPause writes false.
        SharedPreferencesUtils.setParam(JieDanActivity.this, "isRunningMainActivity", true);
        //开启接单推送服务
        if (socketClient.isConnected() == false) {
            socketClient.startConnect();
        } else {
            socketClient.sendContent(infoMap, "loc");
        }
        try {
            // Old rows are cleared on every resume. They stay gone until a full list reaches
            // setGDListInfo or pushes arrive through Add.
            if (list != null) {
                list.clear();
                myBaseAdapter.notifyDataSetChanged();
            }

            // Binding makes the service call onServiceConnected, which registers the IJD callbacks
            // that add and remove single orders.
            bindXGService();//绑定极光推送实现下单的实时返回
            StartListen();
            checkNewMessage();
            updateUserInfo.UpdateUserInfo1(resultListener);
            iJieDanPresenter.getOnsInfo();
            iJieDanPresenter.getBespeakOrder();
            iJieDanPresenter.getCreditInfo();

            receiverOpen = (Boolean) SharedPreferencesUtils.getParam(JieDanActivity.this, "receiver", true);
            wnsOpen = (Boolean) SharedPreferencesUtils.getParam(JieDanActivity.this, "wannengshao", true);
            jkdOpen = (Boolean) SharedPreferencesUtils.getParam(JieDanActivity.this, "jikuaidi", true);
            zrsOpen = (Boolean) SharedPreferencesUtils.getParam(JieDanActivity.this, "zhaorensong", true);
        } catch (Exception e) {
            Log.e(">>>>>", "JieDangActivity5 Exception:" + e.getMessage());
        }
    }

    // The names share values: CLEARORDER and ERROR are 0, SHOWUPDATEDIALOG and SUCCESS are 1.
    // The handler only switches on 0 (refresh the order pool) and 1 (show the update prompt).
    private static final int CLEARORDER = 0;
    private static final int SHOWUPDATEDIALOG = 1;
    private static final int Rob_SUCCESS = 2;
    private static final int Rob_ERROR = 3;
    private static final int SUCCESS = 1;
    private static final int ERROR = 0;

    // The handler is created while the activity is built on the main thread, so messages sent from
    // the Timer thread or the delayed version runnable are handled on the UI thread.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String did;
            switch (msg.what) {
                case CLEARORDER:
                    // An empty "did" means no location has been picked. In that case every
                    // 30-second tick shows the toast instead of requesting orders.
                    did = (String) SharedPreferencesUtils.getParam(JieDanActivity.this,"did","");
                    if(!did.equals("")){
                        iJieDanPresenter.getBespeakOrder();//请求订单列表信息
                    }else{
                        showToast("您还未进行定位，不能获取订单列表数据");
                    }
                    break;
                case SHOWUPDATEDIALOG:
                    showupdateDialog();
                    break;
                default:
                    break;
            }
        }
    };

    // A cancelled Timer cannot be rescheduled, so the field is nulled and getOrderInfo builds a
    // fresh one if needed.
    private void Clean() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task = null;
        }
    }

    private void checkNewMessage() {
        // Counts the stored system messages and shows that number as the drawer badge.
        int count = SysMsgUtils.getInstance(this).selectMsgNumber();
        userInfoUtils.SetAnnoInfoMsg(count);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_jiedang);
        // The ListView shows this view when the adapter count is 0. setGDListInfo and StartListen
        // also switch it by hand.
        listView.setEmptyView(findViewById(R.id.tv_jiedang));
        listView.setVisibility(View.GONE);

        homeItem = (LinearLayout) findViewById(R.id.homeItem);
        homeImg = (ImageView) findViewById(R.id.homeImg);
        homeText = (TextView) findViewById(R.id.homeText);
        schoolItem = (LinearLayout) findViewById(R.id.schoolItem);
        schoolImg = (ImageView) findViewById(R.id.schoolImg);
        schoolText = (TextView) findViewById(R.id.schoolText);
        homeItem.setOnClickListener(this);
        schoolItem.setOnClickListener(this);

        slidingUtil = (DrawerLayout) findViewById(R.id.drawerlayout);
        leftdrawerlayout = (LinearLayout) findViewById(R.id.leftlayout);
        // The drawer helper is given the DrawerLayout. onClick later opens and closes the same
        // drawer, and onDestroy calls clear on the helper.
        userInfoUtils = new UserInfoUtils(slidingUtil, this);

        setSpec = (TextView) findViewById(R.id.specman);
        waitAir = (RelativeLayout) findViewById(R.id.waitingAir);
        waitingNum = (TextView) findViewById(R.id.waitingNum);
        againloctation = (LinearLayout) findViewById(R.id.againlocation);
        textView = (TextView) findViewById(R.id.personinfo);

        specaddress = (TextView) findViewById(R.id.specaddress);

        //顶部布局
        mainback = (LinearLayout) findViewById(R.id.mainback);
        mainbackHeader = (RelativeLayout) findViewById(R.id.mainbackHeader);

        //背景
        BitmapDrawable bitmapDrawable = ImageFactory.ChangeImageSize(JieDanActivity.this, R.drawable.mainback);
        mainback.setBackgroundDrawable(bitmapDrawable);
        BitmapDrawable bmp = ImageFactory.ChangeImageSize(JieDanActivity.this, R.drawable.jiedan_sunny);
        mainbackHeader.setBackgroundDrawable(bmp);
        OomUtils.getInstance().addBitmapToWeakCache("MAINBACK", bitmapDrawable);
        OomUtils.getInstance().addBitmapToWeakCache("mainbackHeader", bmp);
        setSpec.setOnClickListener(this);
        againloctation.setOnClickListener(this);
        textView.setOnClickListener(this);
        floatWindow.setOnDragViewClickListener(new FloatWindowView.onDragViewClickListener() {
            @Override
            public void onDragViewClick() {
                Intent intent = new Intent(JieDanActivity.this,RecommendActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initSound() {
        // Up to 5 streams can play at once on the music stream. The sample id from load is kept
        // for play().
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundid = sp.load(this, R.raw.ddkd, 1);
    }

    private void play() {
        try {
            // The "voice" setting defaults to true, so the sound plays unless the user has turned
            // it off.
            boolean isListening = (boolean) SharedPreferencesUtils.getParam(JieDanActivity.this, "voice", true);
            if (isListening) {
                // Plays at left volume 1 and right volume 0.3, priority 0, no loop (0) and normal
                // rate (1).
                sp.play(soundid, 1, (float) 0.3, 0, 0, 1);
            }
        } catch (Exception e) {
            Log.e(">>>>>", "JieDangActivity6 Exception:" + e.getMessage());
        }
    }

    private DecimalFormat decimalFormat2;

    // Builds the address text shown by the detail dialog. Only order types 0 and 1 get text and a
    // title; other types open a dialog with neither.
    private void createDialog_Orderdestail(QOrderInfo info) {
        OrderDestailDialog.Builder builder = new OrderDestailDialog.Builder(this);
        String RecAddr = info.getRecAddr();
        // Every "-" part except the last is joined with no separator. For example, "A-B-C" becomes
        // "AB". An address without "-" gives one part, so nothing is appended.
        String[] split = RecAddr.split("-");
        String recaddr = "";
        if (info.getOrderType() == 1) {
            // The remark is stored URL-encoded, so it is decoded before display, the same way the
            // list row decodes it.
            String conent = Uri.decode(info.getRemark());
            recaddr = "\n任务详情：" + conent + "\n\n收货地址：";
            for (int i = 0; i < split.length - 1; i++) {
                recaddr += split[i];
            }
            builder.setDestail(recaddr + "\n");
            builder.setDestailTitle(info.getExpressType());
        } else if (info.getOrderType() == 0) {
            String expectTime = info.getExpectTime();
            recaddr = "\n拿件地址：" + info.getExpressAddr() + "\n\n收件地址：";
            for (int i = 0; i < split.length - 1; i++) {
                recaddr += split[i];
            }
            if (!TextUtils.isEmpty(expectTime))
                recaddr += "\n\n期望送达时间：" + expectTime + " (± 15分钟)";
            builder.setDestail(recaddr + "\n");
            builder.setDestailTitle("地址详情");
        }
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.homeItem:
                    // nowState starts at 0, so the first tap on either tab always applies. Tapping
                    // the tab that is already selected does nothing.
                    if (nowState != 2) {
                        changeItem(2);
                    }
                    break;
                case R.id.schoolItem:
                    if (nowState != 1) {
                        changeItem(1);
                    }
                    break;
                case R.id.specman:
                    startActivity(new Intent(this, RobSettingActivity.class));
                    break;
                case R.id.againlocation:
                    Intent intent = new Intent(JieDanActivity.this, GetLocation_newActivity.class);
                    // Request code 0. onActivityResult does not look at the code, so any OK result
                    // from any launched activity updates the address label.
                    startActivityForResult(intent, 0);
                    break;
                case R.id.personinfo:
                    if (!slidingUtil.isDrawerOpen(leftdrawerlayout)) {
                        slidingUtil.openDrawer(Gravity.LEFT);
                    } else {
                        slidingUtil.closeDrawers();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(">>>>>", "JieDangActivity3 Exception:" + e.getMessage());
        }
    }

    private int nowState;

    // State 1 highlights the school tab and 2 the home tab. Each case swaps background, icon and
    // text colour of both tabs, and other values change nothing but nowState.
    private void changeItem(int state) {
        nowState = state;
        switch (state) {
            case 1:
                schoolItem.setBackgroundResource(R.drawable.background_jiedan_enable);
                schoolImg.setImageResource(R.drawable.school_enable);
                schoolText.setTextColor(getResources().getColor(R.color.white));
                homeItem.setBackgroundResource(R.drawable.background_jiedan_press);
                homeImg.setImageResource(R.drawable.home_press);
                homeText.setTextColor(getResources().getColor(R.color.text7));
                break;
            case 2:
                schoolItem.setBackgroundResource(R.drawable.background_jiedan_press);
                schoolImg.setImageResource(R.drawable.school_press);
                schoolText.setTextColor(getResources().getColor(R.color.text7));
                homeItem.setBackgroundResource(R.drawable.background_jiedan_enable);
                homeImg.setImageResource(R.drawable.home_enable);
                homeText.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * 询问是否开启定位
     */
    private void showIsOperationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("请先定位至您所在的高校");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The location screen is started for a result, so the chosen address comes back
                // through onActivityResult.
                Intent intent = new Intent(JieDanActivity.this, GetLocation_newActivity.class);
                startActivityForResult(intent, 0);
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked address arrives in the "result" extra and is shown as the campus label.
        // Results other than OK leave the label unchanged.
        if (resultCode == RESULT_OK) {
            Bundle result = data.getExtras();
            String operationAddress = result.getString("result");
            specaddress.setText(operationAddress);
        }
    }

    @Override
    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkVersionSUCCESS(final VersionInfo info) {
        // Any difference from the installed version string triggers the path, not only a newer
        // release. The version id is saved even when the prompt is then skipped.
        if (!SystemUtils.getVersion(this).equals(info.getRelease())) {
            SharedPreferencesUtils.setParam(JieDanActivity.this, "versionId", info.get_id());
            String content = info.getDescription();
            // A description equal to "1" means no prompt is shown.
            if (!"1".equals(content)) {
                // Waits 1200 ms, then decodes the URL-encoded description and asks the main
                // handler to show the update dialog. The Handler is built on the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateRemindContent = Uri.decode(info.getDescription());
                        handler.sendEmptyMessage(SHOWUPDATEDIALOG);
                    }
                }, 1200);
            }
        }
    }

    @Override
    public void setOrderInfo(int price, int num, int balance, int consume, int charge) {}

    @Override
    public void setGDListInfo(List<QOrderInfo> orderInfos) {
        // Replaces the whole list. For example, with incoming [A, B] and list_GD [B], A keeps its
        // state while B is marked 2 ("已抢") and removed from list_GD. Each order then passes
        // through the type filter before being added. Equality is QOrderInfo.equals.
        try {
            ClearLists();
            // Null or empty input leaves the list cleared and shows the empty view.
            if (orderInfos != null && orderInfos.size() != 0) {
                listView.getEmptyView().setVisibility(View.GONE);
                List<QOrderInfo> gd_list = new ArrayList<>();
                for (QOrderInfo order : orderInfos) {
                    Iterator<QOrderInfo> iterator = list_GD.iterator();
                    while (iterator.hasNext()) {
                        if (order.equals(iterator.next())) {
                            order.setZhuantai(2);
                            iterator.remove();
                        }
                    }
                    // Filtering happens after the pending check, so a filtered order is still
                    // removed from list_GD. Types above 3 are never filtered here.
                    if (!receiverOpen && order.getOrderType() == 0) continue;
                    if (!wnsOpen && order.getOrderType() == 1) continue;
                    if (!jkdOpen && order.getOrderType() == 2) continue;
                    if (!zrsOpen && order.getOrderType() == 3) continue;
                    gd_list.add(order);
                }
                list.addAll(gd_list);
            } else {
                listView.getEmptyView().setVisibility(View.VISIBLE);//若无数据则显示
            }
            myBaseAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(">>>>>>>>>>", "SetGDListInfo Exception:" + e.getMessage());
        }
    }

    @Override
    public void setEndListAndItemViewState(final int what, final String id) {
        QOrderInfo item = null;
        for (QOrderInfo orderInfo : list) {
            if (TextUtils.equals(orderInfo.get_id(), id)) {
                item = orderInfo;
            }
        }
        Integer index = -1;
        switch (what) {
            case 0:
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(item)) {
                        index = i;
                    }
                }
                // Only a row that is on screen is updated directly. Its child index is position
                // minus the first visible position, so with the first visible row at 5 and index
                // 7, child 2 is changed.
                if (index >= 0) {
                    if (list.size() > index) {
                        list.get(index).setZhuantai(0);
                    }
                    if (listView != null) {
                        int start = listView.getFirstVisiblePosition();
                        int end = listView.getLastVisiblePosition();
                        if (index >= start && index <= end) {
                            View view = listView.getChildAt(index - start);
                            if (view != null) {
                                MyBaseAdapter.ViewInfo viewInfo = (MyBaseAdapter.ViewInfo) view.getTag();
                                viewInfo.tv_qiangdan_button.setEnabled(true);
                                viewInfo.tv_qiangdan_button.setTextColor(Color.WHITE);
                                viewInfo.tv_qiangdan_button.setText("抢单");
                            }
                        }
                    }
                }
                // Even after the row is reset to "抢单", a lost order is dropped from the pool, so
                // the reset lasts only until the list is redrawn.
                list.remove(item);
                showToast("手速慢了，没抢到喔");
                myBaseAdapter.notifyDataSetChanged();
                break;
            case 1:
                list.remove(item);
                showToast("抢单成功");
                myBaseAdapter.notifyDataSetChanged();
                break;
            case 2:
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(item)) {
                        index = i;
                    }
                }
                if (index >= 0) {
                    if (list.size() > index) {
                        // The row is not redrawn through the adapter here. Rows out of view take
                        // "已抢" from the state 2 set on the item when they are bound again.
                        list.get(index).setZhuantai(2);
                    }
                    if (listView != null) {
                        int start = listView.getFirstVisiblePosition();
                        int end = listView.getLastVisiblePosition();
                        if (index >= start && index <= end) {
                            View view = listView.getChildAt(index - start);
                            if (view != null) {
                                MyBaseAdapter.ViewInfo viewInfo = (MyBaseAdapter.ViewInfo) view.getTag();
                                viewInfo.tv_qiangdan_button.setEnabled(false);
                                viewInfo.tv_qiangdan_button.setTextColor(Color.WHITE);
                                viewInfo.tv_qiangdan_button.setText("已抢");
                            }
                        }
                    }
                }
                showToast("请等待抢单信息");
                if (list_GD != null) {
                    // Adding the order to list_GD makes the next full refresh mark it as state 2
                    // again rather than offering it as free.
                    list_GD.add(item);
                }
                break;
            case 3:
                showToast(getResources().getString(R.string.network_error));
                break;
            default:
                break;
        }
    }

    @Override
    public void setStartListAndItemViewState(QOrderInfo orderInfo) {
        // Called when a grab request starts. The matching row becomes disabled "等待" (state 1)
        // until setEndListAndItemViewState reports the outcome.
        Integer index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(orderInfo)) {
                index = i;
            }
        }
        if (index >= 0) {
            if (list.size() > index) {
                list.get(index).setZhuantai(1);
            }
            if (listView != null) {
                int start = listView.getFirstVisiblePosition();
                int end = listView.getLastVisiblePosition();
                if (index >= start && index <= end) {
                    View view = listView.getChildAt(index - start);
                    if (view != null) {
                        MyBaseAdapter.ViewInfo viewInfo = (MyBaseAdapter.ViewInfo) view.getTag();
                        viewInfo.tv_qiangdan_button.setEnabled(false);
                        viewInfo.tv_qiangdan_button.setTextColor(Color.WHITE);
                        viewInfo.tv_qiangdan_button.setText("等待");
                    }
                }
            }
        }
    }

    @Override
    public void getOnsInfoState() {
        // Per-type training flags: "ons:0" belongs to type 0, "ons:1" to type 1, "ons:2" to type 2
        // and "ons:3" to type 3. QDonClickListener checks them before allowing a grab.
        isWnser = (boolean) SharedPreferencesUtils.getParam(this, "ons:1", false);
        isJkder = (boolean) SharedPreferencesUtils.getParam(this, "ons:2", false);
        isAnswer = (boolean) SharedPreferencesUtils.getParam(this, "ons:0", false);
        isZrser = (boolean) SharedPreferencesUtils.getParam(this, "ons:3", false);
    }

    @Override
    public void loginOutTime() {
        // Skipped while the activity is finishing, so no logout flow is started from a closing
        // screen.
        if (!isFinishing()) {
            OutTimeUtils.getInstance(this).LoginOutTime(JieDanActivity.this, true);
        }
    }

    private UpdateUserInfoUtils.UpdateUser_Result resultListener = new UpdateUserInfoUtils.UpdateUser_Result() {
        @Override
        public void YDDL() {

        }

        @Override
        public void UPDATE_SUCCESS() {
            // The first success for a uuid only stores the current time. Later successes parse
            // that stored time and ask the presenter for messages since it. The stored time is not
            // updated on this path.
            String uuid = (String) SharedPreferencesUtils.getParam(JieDanActivity.this, "uuid", "");
            if (!JsonMemoryUtils.getInstance(JieDanActivity.this).SaveState(uuid)) {
                JsonMemoryUtils.getInstance(JieDanActivity.this).setInfo(uuid, String.valueOf(System.currentTimeMillis()));
            } else {
                String saveTime = JsonMemoryUtils.getInstance(JieDanActivity.this).getInfo(uuid);
                long SaveTime = Long.parseLong(saveTime);
                iJieDanPresenter.GetOsMessageInfo(SaveTime);
            }
            userInfoUtils.UpdateData();
            userInfoUtils.UpdateImage();
        }

        @Override
        public void UPDATE_FAIL(String msg) {
            showToast(msg);
        }
    };

    // Holds the uptime of the last two back presses. The older one sits at index 0.
    long[] djtime = new long[2];

    @Override
    public void onBackPressed() {
        // Times are shifted left and the newest press goes last. With presses at 5000 and 5600 ms,
        // 5000 ≥ 5600 − 1000, so the app exits. Presses 1500 ms apart only show the toast.
        System.arraycopy(djtime, 1, djtime, 0, djtime.length - 1);
        djtime[djtime.length - 1] = SystemClock.uptimeMillis();
        if (djtime[0] >= (SystemClock.uptimeMillis() - 1000)) {
            stopService(new Intent(this, AppService.class));
            AppManager.getInstance().finishAllActivity();
        } else {
            Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
        }
    }

    // Runs right after onResume cleared the list, so the empty view is hidden until a refresh
    // decides whether to show it again.
    private void StartListen() {
        try {
            SharedPreferencesUtils.setParam(JieDanActivity.this, "init", true);
            listView.setVisibility(View.VISIBLE);
            listView.getEmptyView().setVisibility(View.GONE);
            StartXGPush();
        } catch (Exception e) {
            Log.e(">>>>>", "Start JPushListener Exception:" + e.getMessage());
        }
    }

    private void ClearLists() {
        if (list != null) {
            list.clear();
        }
    }

    private void bindXGService() {
        jieDanServiceIntent = new Intent(getApplicationContext(), NewJPushReceiverServer.class);
        // BIND_AUTO_CREATE creates the push service if it is not running, so onServiceConnected
        // follows even on a cold start.
        bindService(jieDanServiceIntent, sc, Context.BIND_AUTO_CREATE);
    }

    private void StopXGPush() {
        JPushUtils.getInstance(this).StopJPush();
    }

    private void StartXGPush() {
        JPushUtils.getInstance(this).StartJPush(new JPushUtils.JPushListener() {
            @Override
            public void Success() {
                Log.i(">>>>>", "JPush Connect Success");
            }

            @Override
            public void Fail() {
                showToast("接收实时订单设置失败，可通过定位恢复");
            }
        });
    }

    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Every callback below hops to the UI thread with runOnUiThread, because list and
                // the adapter are only touched there.
                jdBinder = (NewJPushReceiverServer.JDBinder) service;
                jdBinder.SendIJD(new NewJPushReceiverServer.IJD() {
                    @Override
                    public void Delete(final QOrderInfo info) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QOrderInfo orderInfo = null;//定义一个目标info,便于改变它的值
                                // Matches by _id, not equals, and stops at the first hit. An
                                // unknown id changes nothing.
                                for (QOrderInfo qOrderInfo : list) {
                                    if (qOrderInfo.get_id().equals(info.get_id())) {
                                        orderInfo = qOrderInfo;
                                        break;
                                    }
                                }
                                if (orderInfo != null) {
                                    list.remove(orderInfo);
                                    myBaseAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void Add(final QOrderInfo info) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops a push whose _id is already shown, so the same order
                                // arriving by both push and refresh appears once.
                                if (list != null) {
                                    for (QOrderInfo qOrderInfo : list) {
                                        if (qOrderInfo.get_id().equals(info.get_id())) {
                                            return;//避免重复添加某些条目
                                        }
                                    }
                                }
                                //跳过已关闭接收的订单类型
                                if (!receiverOpen && info.getOrderType() == 0) {
                                    return;
                                } else if (!wnsOpen && info.getOrderType() == 1) {
                                    return;
                                } else if (!jkdOpen && info.getOrderType() == 2) {
                                    return;
                                } else if (!zrsOpen && info.getOrderType() == 3) {
                                    return;
                                }
                                // New orders go to the top, and the alert sound plays only when a
                                // row was actually added.
                                list.add(0, info);//从头部添加一条
                                myBaseAdapter.notifyDataSetChanged();
                                play();
                            }
                        });
                    }

                    @Override
                    public void showtoast(final String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(JieDanActivity.this.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void ShowWaitAir() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // waitingNum is stored as a string, and "0" or a missing value
                                // hides the badge. Any other value is shown as is.
                                if (!"0".equals(SharedPreferencesUtils.getParam(JieDanActivity.this, "waitingNum", "0"))) {
                                    waitAir.setVisibility(View.VISIBLE);
                                    waitingNum.setText((String) SharedPreferencesUtils.getParam(JieDanActivity.this, "waitingNum", "0"));
                                } else {
                                    waitAir.setVisibility(View.GONE);
                                }
                            }
                        });

                    }

                    @Override
                    public void showMsgAir() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The badge is set to 1 rather than to a count of messages;
                                // checkNewMessage sets the real count on the next resume.
                                userInfoUtils.SetAnnoInfoMsg(1);
                                play();
                            }
                        });

                    }

                    @Override
                    public void playVoice() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                play();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                Log.e(">>>>>>>>", "JieDangActivity7 ServerConnect Error：" + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };

    // Training flags per order type. All start false until getOnsInfoState reads them, so grabs
    // are refused before that.
    private boolean isAnswer = false;
    private boolean isWnser = false;
    private boolean isJkder = false;
    private boolean isZrser = false;
    private VoiceOpen voiceOpen;

    class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The holder of the row being bound in the current getView call. Listeners receive their
         * own references, so this field is only valid during one bind.
         */
        ViewInfo vi;

        /**
         * Row holder cached in the view tag. Each layout fills only some fields, and status is
         * compared in getView so a recycled view is reused only for an order of the same type.
         */
        protected class ViewInfo {
            TextView tv_qiangdan_button;
            TextView moneyremind;
            ImageView usersex;
            ImageView expectTime;
            TextView order_details;
            ImageView label_title;
            TextView tv_item_title;
            TextView take_address;
            TextView receiver_address;
            TextView order_id;
            TextView weight;
            TextView orderprice;
            TextView order_descript;
            TextView open_destail;
            RelativeLayout playvoice_button;
            ImageView voice_image;
            TextView get_time;
            TextView get_type;
            int status;//条目对应的订单类型
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                QOrderInfo orderInfo = list.get(position);
                // A recycled view whose tag type differs from this order's type is thrown away and
                // a new layout is inflated. That keeps the fields used below non-null for that
                // type.
                if (convertView != null && ((ViewInfo) convertView.getTag()).status == orderInfo.getOrderType()) {
                    vi = (ViewInfo) convertView.getTag();
                } else {
                    View view = null;
                    vi = new ViewInfo();
                    int order_type = orderInfo.getOrderType();
                    if (order_type == 0) {
                        //快递订单
                        view = View.inflate(JieDanActivity.this, R.layout.jiedan_item, null);
                        //进行控件定位

                        vi.order_id = (TextView) view.findViewById(R.id.order_id);

                        vi.orderprice = (TextView) view.findViewById(R.id.orderprice);
                        vi.moneyremind = (TextView) view.findViewById(R.id.moneyremind);
                        vi.receiver_address = (TextView) view.findViewById(R.id.receiver_address);//收货人的地址信息
                        vi.tv_qiangdan_button = (TextView) view.findViewById(R.id.tv_qiangdan_button);
                        vi.usersex = (ImageView) view.findViewById(R.id.usersex);
                        vi.expectTime = (ImageView) view.findViewById(R.id.expectTime);

                        vi.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                        vi.label_title = (ImageView) view.findViewById(R.id.label_title);
                        vi.take_address = (TextView) view.findViewById(R.id.take_address);
                        vi.weight = (TextView) view.findViewById(R.id.weight);
                        vi.order_details = (TextView) view.findViewById(R.id.details);

                        vi.status = order_type;
                        view.setTag(vi);
                    } else if (order_type == 1) {
                        //万能捎订单
                        view = View.inflate(JieDanActivity.this, R.layout.jiedan_wns_item, null);
                        vi.order_id = (TextView) view.findViewById(R.id.order_id);
                        vi.orderprice = (TextView) view.findViewById(R.id.orderprice);
                        vi.moneyremind = (TextView) view.findViewById(R.id.moneyremind);
                        vi.receiver_address = (TextView) view.findViewById(R.id.receiver_address);//收货人的地址信息
                        vi.tv_qiangdan_button = (TextView) view.findViewById(R.id.tv_qiangdan_button);
                        vi.usersex = (ImageView) view.findViewById(R.id.usersex);
                        vi.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                        vi.playvoice_button = (RelativeLayout) view.findViewById(R.id.playvoice_button);
                        vi.label_title = (ImageView) view.findViewById(R.id.label_title);
                        vi.order_descript = (TextView) view.findViewById(R.id.order_destail);
                        vi.open_destail = (TextView) view.findViewById(R.id.open_destail);
                        vi.voice_image = (ImageView) view.findViewById(R.id.voice_image);
                        vi.status = order_type;
                        view.setTag(vi);
                    } else if (order_type == 2) {
                        //急快递订单
                        view = View.inflate(JieDanActivity.this, R.layout.jiedan_jkd_item, null);
                        vi.order_id = (TextView) view.findViewById(R.id.order_id);

                        vi.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                        vi.label_title = (ImageView) view.findViewById(R.id.label_title);
                        vi.get_time = (TextView) view.findViewById(R.id.get_time);
                        vi.get_type = (TextView) view.findViewById(R.id.get_type);
                        vi.take_address = (TextView) view.findViewById(R.id.get_address);
                        vi.tv_qiangdan_button = (TextView) view.findViewById(R.id.tv_qiangdan_button);
                        vi.usersex = (ImageView) view.findViewById(R.id.usersex);
                        vi.moneyremind = (TextView) view.findViewById(R.id.moneyremind);

                        vi.status = order_type;
                        view.setTag(vi);
                    } else if (order_type == 3) {
                        //招人送
                        view = View.inflate(JieDanActivity.this, R.layout.jiedan_zrs_item, null);
                        // The type 3 layout uses different ids, but they are stored in the same
                        // holder fields, so the binding code below stays shared.
                        vi.tv_item_title = (TextView) view.findViewById(R.id.orderTitle);
                        vi.order_id = (TextView) view.findViewById(R.id.orderNo);
                        vi.label_title = (ImageView) view.findViewById(R.id.orderLabel);
                        vi.take_address = (TextView) view.findViewById(R.id.takeAddress);
                        vi.get_time = (TextView) view.findViewById(R.id.takeTime);
                        vi.receiver_address = (TextView) view.findViewById(R.id.receiverAddress);
                        vi.orderprice = (TextView) view.findViewById(R.id.orderPrice);
                        vi.moneyremind = (TextView) view.findViewById(R.id.orderTip);
                        vi.tv_qiangdan_button = (TextView) view.findViewById(R.id.tv_qiangdan_button);
                        vi.usersex = (ImageView) view.findViewById(R.id.usersex);

                        vi.status = order_type;
                        view.setTag(vi);
                    } else {
                        //其他类型订单
                        view = View.inflate(JieDanActivity.this, R.layout.jiedan_newons_item, null);
                        vi.order_id = (TextView) view.findViewById(R.id.orderNo);
                        vi.label_title = (ImageView) view.findViewById(R.id.orderLabel);
                        vi.get_time = (TextView) view.findViewById(R.id.get_time);
                        vi.orderprice = (TextView) view.findViewById(R.id.orderPrice);
                        vi.moneyremind = (TextView) view.findViewById(R.id.orderTip);
                        vi.tv_qiangdan_button = (TextView) view.findViewById(R.id.tv_qiangdan_button);
                        vi.usersex = (ImageView) view.findViewById(R.id.usersex);

                        vi.status = order_type;
                        view.setTag(vi);
                    }
                    convertView = view;
                }
                //赋值
                vi.order_id.setText("单号:" + orderInfo.getCreateDate());

                // Type 2 has no price view, so the runner income goes into the tip line without
                // formatting.
                if (orderInfo.getOrderType() == 2) {
                    vi.tv_item_title.setText(orderInfo.getExpressType());

                    vi.label_title.setBackgroundResource(R.drawable.jkd_icon);
                    vi.get_time.setText(orderInfo.getExpectTime());
                    vi.get_type.setText(orderInfo.getGoodsType());
                    vi.take_address.setText("" + orderInfo.getRecAddr());
                    vi.moneyremind.setText("含跑腿费" + orderInfo.getReceiverIncome() + "元");
                } else if (orderInfo.getOrderType() == 3) {
                    vi.tv_item_title.setText(Uri.decode(orderInfo.getGoodsType()));
                    vi.label_title.setBackgroundResource(R.drawable.zrs_icon);
                    vi.get_time.setText("拿件时间：" + orderInfo.getExpectTime());
                    vi.take_address.setText("拿件地址：" + orderInfo.getStartAddr());
                    vi.receiver_address.setText("收件地址：" + orderInfo.getRecAddr());
                    // The tip comes from keepingDay rounded to a whole number, and the total uses
                    // two decimals. keepingDay 2.0 and income 12.5 show "(含小费 2 元)" and "共 12.50
                    // 元".
                    vi.moneyremind.setText("(含小费 " + decimalFormat2.format(orderInfo.getKeepingDay()) + " 元)");
                    vi.orderprice.setText("共 " + decimalFormat.format(orderInfo.getReceiverIncome()) + " 元");
                } else {
                    if (orderInfo.getOrderType() == 0) {
                        vi.tv_item_title.setText(orderInfo.getExpressType());
                        vi.take_address.setText(orderInfo.getExpressAddr());
                        vi.weight.setText(orderInfo.getSpec());
                        vi.label_title.setBackgroundResource(R.drawable.nkd_icon);
                        vi.order_details.setOnClickListener(new OpenOrderDestailClickListener(orderInfo));
                        vi.receiver_address.setText("" + orderInfo.getRecAddr());
                        double timeTips = orderInfo.getFee();
                        // A non-zero fee shows an icon whose resource id SystemUtils.tipsUtils
                        // picks from the fee; a zero fee hides the icon.
                        if (timeTips != 0) {
                            vi.expectTime.setVisibility(View.VISIBLE);
                            vi.expectTime.setImageResource((int) SystemUtils.tipsUtils(timeTips));
                        } else {
                            vi.expectTime.setVisibility(View.GONE);
                        }
                    } else if (orderInfo.getOrderType() == 1) {
                        vi.tv_item_title.setText(orderInfo.getExpressType());
                        vi.playvoice_button.setOnClickListener(new UploadVoiceClickListener(position, orderInfo, vi));
                        vi.label_title.setBackgroundResource(R.drawable.wns_icon);
                        vi.order_descript.setText(Uri.decode(orderInfo.getRemark()));
                        vi.open_destail.setOnClickListener(new OpenOrderDestailClickListener(orderInfo));
                        vi.receiver_address.setText("" + orderInfo.getRecAddr());
                    } else {
                        vi.label_title.setBackgroundResource(R.drawable.newons_icon);
                        // createDate is divided by 1000 before formatting, so it is passed to
                        // TimeUtil in seconds.
                        vi.get_time.setText(TimeUtil.getStrTime(orderInfo.getCreateDate() / 1000));
                    }
                    // Shared by types 0, 1 and above 3. A fee of 1 shows "(含小费 1.00 元)".
                    vi.moneyremind.setText("(含小费 " + decimalFormat.format(orderInfo.getFee()) + " 元)");
                    vi.orderprice.setText("共 " + decimalFormat.format(orderInfo.getReceiverIncome()) + "元");
                }

                // A new listener is set on every bind, so a recycled button always grabs the order
                // now drawn in that row.
                vi.tv_qiangdan_button.setOnClickListener(new QDonClickListener(orderInfo));
                if (!orderInfo.getOwnerSex().equals("未知")) {
                    if (orderInfo.getOwnerSex().equals("男")) {
                        vi.usersex.setImageResource(R.drawable.user_man);
                    } else if (orderInfo.getOwnerSex().equals("女")) {
                        vi.usersex.setImageResource(R.drawable.user_gril);
                    }
                } else {
                    vi.usersex.setVisibility(View.GONE);
                }

                // zhuantai 2 shows "已抢" and 1 shows "等待", both disabled. Any other value
                // re-enables the button as "抢单".
                if (orderInfo.getZhuantai() == 2) {
                    vi.tv_qiangdan_button.setEnabled(false);
                    vi.tv_qiangdan_button.setTextColor(Color.BLACK);
                    vi.tv_qiangdan_button.setText("已抢");
                } else if (orderInfo.getZhuantai() == 1) {
                    vi.tv_qiangdan_button.setEnabled(false);
                    vi.tv_qiangdan_button.setTextColor(Color.BLACK);
                    vi.tv_qiangdan_button.setText("等待");
                } else {
                    vi.tv_qiangdan_button.setEnabled(true);
                    vi.tv_qiangdan_button.setText("抢单");
                }
                return convertView;
            } catch (Exception e) {
                Log.e(">>>>>", "JieDanActivity Exception:" + e.getMessage());
                return null;
            }
        }

        /**
         * 订单局部点击事件——播放订单语音
         */
        class UploadVoiceClickListener implements View.OnClickListener {
            private int position;
            private QOrderInfo qOrderInfo1;
            private ViewInfo viewInfo1;


            /**
             * Captures the row position, order and holder at bind time. The click then toggles
             * that order's voice and animates that holder's image.
             */
            public UploadVoiceClickListener(int position, QOrderInfo qOrderInfo1, ViewInfo viewInfo1) {
                this.position = position;
                this.qOrderInfo1 = qOrderInfo1;
                this.viewInfo1 = viewInfo1;
            }


            @Override
            public void onClick(View v) {
                try {
                    if (!TextUtils.isEmpty(qOrderInfo1.getVoice())) {
                        voiceOpen = VoiceOpen.getInstance(JieDanActivity.this);
                        // A second tap while playing stops playback and sets image state 2.
                        // Otherwise image state 1 is set and the voice is downloaded and played.
                        if (qOrderInfo1.isVoice_play_state()) {
                            voiceOpen.release();
                            qOrderInfo1.setVoice_play_state(false);
                            qOrderInfo1.setVoice_iamge_state(2);
                        } else {
                            qOrderInfo1.setVoice_play_state(true);
                            qOrderInfo1.setVoice_iamge_state(1);
                            voiceOpen.download(qOrderInfo1.getVoice(), new VoiceOpen.VoicePlayImp() {
                                @Override
                                public void playCompletion() {
                                    //说明播放完成了
                                    voiceOpen.release();
                                    qOrderInfo1.setVoice_play_state(false);
                                    qOrderInfo1.setVoice_iamge_state(2);
                                }

                                @Override
                                public void playOrderitem(int position) {
                                    // The position is given by VoiceOpen. It is turned into a
                                    // child index by subtracting the first visible position, and
                                    // the animation is only stopped when that row is still on
                                    // screen.
                                    View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
                                    QOrderInfo infos = list.get(position);
                                    infos.setVoice_play_state(false);
                                    infos.setVoice_iamge_state(2);
                                    //声音的动画停止了 (on the row, while it is in sight)
                                    if (view != null) {
                                        voiceOpen.continue_animation1(((ViewInfo) view.getTag()).voice_image, infos.getVoice_iamge_state());
                                    }
                                }
                            });
                        }
                        // Runs on both branches, so the image follows the state just set: 1 while
                        // playing, 2 when stopped.
                        voiceOpen.continue_animation(viewInfo1.voice_image, qOrderInfo1.getVoice_iamge_state(), position);
                    } else {
                        showToast("该订单无语音信息");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(">>>>>", "JiedanActivity VoicePlay Error:" + e.getMessage());
                }
            }

        }


        /**
         * 订单局部点击事件——打开任务详情
         */
        class OpenOrderDestailClickListener implements View.OnClickListener {
            private QOrderInfo qOrderInfo;

            public OpenOrderDestailClickListener(QOrderInfo qOrderInfo) {
                this.qOrderInfo = qOrderInfo;
            }

            @Override
            public void onClick(final View v) {
                createDialog_Orderdestail(qOrderInfo);//弹出详细地址信息
            }
        }

        /**
         * 订单抢单按钮事件
         */
        class QDonClickListener implements View.OnClickListener {

            private QOrderInfo qOrderInfo;

            public QDonClickListener(QOrderInfo qOrderInfo) {
                this.qOrderInfo = qOrderInfo;
            }

            @Override
            public void onClick(View v) {
                // Picks the training flag for the order's type. Type 3 forces isZrser to true
                // first, so for those orders only register_status decides. Types above 3 do
                // nothing on click.
                if (qOrderInfo.getOrderType() == 0) {
                    MyProvince(isAnswer);
                } else if (qOrderInfo.getOrderType() == 1) {
                    MyProvince(isWnser);
                } else if (qOrderInfo.getOrderType() == 2) {
                    MyProvince(isJkder);
                } else if (qOrderInfo.getOrderType() == 3) {
                    isZrser = true;
                    MyProvince(isZrser);
                }
            }

            private void MyProvince(boolean ret) {
                try {
                    // The grab is sent only when register_status is 2 and the type flag is true.
                    // For example, status 1 with a true flag gives the review toast. Any status
                    // other than 0, 1 or 2 gives the certification toast.
                    int status = (int) SharedPreferencesUtils.getParam(JieDanActivity.this, "register_status", 0);
                    if (status == 2 && ret) {
                        iJieDanPresenter.RobOrder(qOrderInfo);
                    } else if (status == 2 && !ret) {
                        showToast("您未进行该功能的捎客培训,请点击右上角进入培训");
                    } else if ((status == 0 || status == 1) && ret) {
                        showToast("您的捎客资料正在审核,审核通过后即可抢单");
                    } else if ((status == 0 || status == 1) && !ret) {
                        showToast("您未进行该功能的捎客培训,请点击右上角进入培训");
                    } else {
                        showToast("您未进行捎客认证,请点击右上角进入认证");
                    }
                } catch (Exception e) {
                    Log.e(">>>>>", "JieDangActivity2 Exception:" + e.getMessage());
                }
            }

        }

    }

    protected void showupdateDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.layout_diydialog, null);
            builder = new UploadDialog.Builder(JieDanActivity.this);
            builder.setContentView(layout);
            builder.setMessage(updateRemindContent);
            // The labels are placed opposite to their method names: the positive button ("下次再说")
            // only closes the dialog, and the negative one ("立即更新") starts the download.
            builder.setPositiveButtonText("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButtonText("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The download helper is given the installed version string.
                    new DownloadUtils(JieDanActivity.this, SystemUtils.getVersion(JieDanActivity.this)).showDownloadDialog();
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.create(0);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(">>>>>>>", "UpdateApp Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            SharedPreferencesUtils.setParam(JieDanActivity.this, "isRunningMainActivity", false);
            // The foreground flag is cleared on every pause, matching the true written in
            // onResume.
            System.gc();
        } catch (Exception e) {
            Log.e(">>>>>", "JieDangActivity4 Exception:" + e.getMessage());
        }
    }

    private UploadDialog.Builder builder;
    // Drawable list passed to CutDownImage in onCreate.
    private int[] mb = {R.drawable.mainback};
    private CutDownImage cdi;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapDrawable bitmapToWeakCache = OomUtils.getInstance().getBitmapToWeakCache("MAINBACK");
        BitmapDrawable bitmapToWeakCache2 = OomUtils.getInstance().getBitmapToWeakCache("mainbackHeader");

        // The views are released only when at least one cached background is still in the weak
        // cache.
        if (bitmapToWeakCache != null || bitmapToWeakCache2 != null) {
            mainback.setBackgroundResource(0);
            mainbackHeader.setBackgroundResource(0);
            userInfoUtils.clear();
            floatWindow.setImageResource(0);
            System.gc();
        }
        // Stops the refresh timer so no new refreshes are posted for this destroyed activity.
        Clean();
        // The callbacks are detached before unbinding so the service stops calling into this
        // activity; jdBinder is null while the service has not connected yet.
        if (jdBinder != null) {
            jdBinder.DelIJD();
        }
        unbindService(sc);
        StopXGPush();
        socketClient.stopConnect();
        BaiduNaviManager.getInstance().uninit();
        OomUtils.getInstance().cancel();

        // Cancels pending requests by tag so that responses still in flight are not delivered
        // after the activity is gone.
        MyApplication.getQueue().cancelAll("ks.worker.credit");
        MyApplication.getQueue().cancelAll("ks.worker.robOrder");
        MyApplication.getQueue().cancelAll("ks.worker.query_answer");
        MyApplication.getQueue().cancelAll("ks.worker.order_pool");
        MyApplication.getQueue().cancelAll("ks.worker.checkNewsMessage");
        MyApplication.getQueue().cancelAll("ks.worker.userinfo");
        MyApplication.getQueue().cancelAll("ks.worker.version");
        iJieDanPresenter.RemoveView();
    }
}
