/*
 * Shows one order's sender, receiver, goods and fee details and lets the courier start
 * turn-by-turn navigation from the current position to either the order's start or its end point.
 * onCreate reads the order from the intent, starts location through NavigatePresenter (which
 * reports back via transmitData), fills the views, and initialises the Baidu navigation engine
 * once its "ksMap" directory exists. startNavigate runs only after both the engine-ready flag and
 * the location flag are set. It plans a two-node route, and MyRoutePlanListener then opens
 * NavigateInActivity carrying the start node.
 */
package com.example.user.ddkd.dingdanType;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.GPSLocation.BNEventHandler;
import com.example.user.ddkd.GPSLocation.NavigateInActivity;
import com.example.user.ddkd.Presenter.NavigatePresenter;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.INavigateView;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/*
* 自人送派件类
* */
public class DingDan_ZRS extends BaseActivity implements View.OnClickListener,INavigateView {
    /**
     * Set in the engine's initSuccess callback; together with isLocationed it gates startNavigate,
     * and both are cleared in onDestroy.
     */
    private boolean hasInitSUCCESS = false;
    private boolean isLocationed = false;
    private double nowLatitude;
    private double nowLongitude;
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private BNRoutePlanNode.CoordinateType mCoordinateType = null;
    private ImageView tv_head_fanghui,usersex;
    private TextView sendAddress,sender,receiveAddress,receiver,company,orderId,direction;
    private TextView arrivalTime,createDate;
    private TextView money,tipRemind;
    private LinearLayout toHere,toThere;
    private OrderInfo orderInfo;
    private Gson gson;
    private NavigatePresenter navigatePresenter;
    private FileUtils fileUtils;
    private int xuanze;
    private Handler ttsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };
    /**
     * Handed to the engine together with ttsHandler at init; both callbacks are empty, so voice
     * playback start and end are not acted on here.
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {
        }

        @Override
        public void playStart() {
        }
    };
    /**
     * Passed to launchNavigator; every navigation event is forwarded unchanged to the
     * BNEventHandler singleton bound to this activity.
     */
    BaiduNaviManager.NavEventListener eventListerner = new BaiduNaviManager.NavEventListener() {

        @Override
        public void onCommonEventCall(int what, int arg1, int arg2, Bundle bundle) {
            BNEventHandler.getInstance(DingDan_ZRS.this)
                    .handleNaviEvent(what, arg1, arg2, bundle);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zrs_initem);
        fileUtils = new FileUtils();
        navigatePresenter = new NavigatePresenter(this);
        gson = new Gson();
        // The order arrives as a Serializable under "Orderinfo"; xuanze defaults to 0 when absent
        // and only controls phone-number masking in initView.
        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("Orderinfo");
        xuanze = getIntent().getExtras().getInt("xuanze",0);
        BNOuterLogUtil.setLogSwitcher(true);
        // Location is requested before the engine starts so a position can already be stored by
        // transmitData when the user taps a navigation button.
        navigatePresenter.startLocation();
        initView();
        // If the map directory cannot be created the engine is never initialised, hasInitSUCCESS
        // stays false, and every navigation tap only shows the "not ready" toast.
        if(initDirs()){
            initNavigate();
        }
    }
    /*
    * 初始化百度导航控件
    * */
    private void initNavigate() {
        try {
            // The engine uses FileUtils.SDPath plus the "ksMap" folder that initDirs prepared; any
            // exception thrown by init is only logged.
            BaiduNaviManager.getInstance().init(this, FileUtils.SDPath, "ksMap", new BaiduNaviManager.NaviInitListener() {
                @Override
                public void onAuthResult(int status, String msg) {
                    // A status of 0 is the only case treated as a passed key check; any other
                    // status shows the engine's message.
                    if (0 == status) {
                        Log.i(">>>>>>>","baidu key check success");
                    } else {
                        // The toast is posted with runOnUiThread so it is shown on the main thread
                        // whichever thread delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("BaiduKey校验失败," + msg);
                            }
                        });
                    }
                }

                @Override
                public void initStart() {
                    Log.i(">>>>>","百度导航引擎初始化成功");
                    // Navigation settings are applied in initStart, before the engine reports
                    // success.
                    initSetting();
                }

                @Override
                public void initSuccess() {
                    Log.i(">>>>>","百度导航引擎初始化开始");
                    // Only this callback marks the engine usable; initFailed leaves the flag
                    // false.
                    hasInitSUCCESS = true;
                }

                @Override
                public void initFailed() {
                    showToast("百度导航引擎初始化失败,导航暂不可用");
                }
            }, null, ttsHandler, ttsPlayStateListener);
        }catch (Exception e){
            Log.e(">","initNavigate Exception:" + e.getMessage());
        }
    }
    /**
     * Fixed engine options: road-condition bar, voice mode and live traffic, automatic exit on
     * arrival, and a TTS app id passed through a Bundle.
     */
    private void initSetting(){
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
        BNaviSettingManager.setIsAutoQuitWhenArrived(true);
        Bundle bundle = new Bundle();
        bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
        BNaviSettingManager.setNaviSdkParam(bundle);
    }
    /**
     * Returns true when "ksMap" already exists or was created, false only when creating it throws.
     */
    private boolean initDirs(){
        if(!fileUtils.isFileExist("ksMap")){
            try {
                fileUtils.createSDDir("ksMap");
            } catch (Exception e) {
                Log.e(">>>>>>","crate ksMap dir Error:" + e.getMessage());
                return false;
            }
        }
        return true;
    }
    private void initView(){
        tv_head_fanghui = (ImageView) findViewById(R.id.tv_head_fanghui);
        sendAddress = (TextView) findViewById(R.id.sendAddress);
        sender = (TextView) findViewById(R.id.sender);
        receiveAddress = (TextView) findViewById(R.id.receiveAddress);
        receiver = (TextView) findViewById(R.id.receiver);
        usersex = (ImageView) findViewById(R.id.usersex);
        company = (TextView) findViewById(R.id.company);
        orderId = (TextView) findViewById(R.id.orderId);
        direction = (TextView) findViewById(R.id.direction);
        arrivalTime = (TextView) findViewById(R.id.arrivalTime);
        createDate = (TextView) findViewById(R.id.createDate);
        money = (TextView) findViewById(R.id.money);
        tipRemind = (TextView) findViewById(R.id.tipRemind);
        toHere = (LinearLayout)findViewById(R.id.toHere);
        toThere = (LinearLayout)findViewById(R.id.toThere);
        tv_head_fanghui.setOnClickListener(this);
        toHere.setOnClickListener(this);
        toThere.setOnClickListener(this);
        sendAddress.setText(orderInfo.getStartAddr());
        // The sex icon is chosen by matching the two sex values exactly; any other value,
        // including an empty one, hides the icon.
        if (orderInfo.getOwnerSex().equals("男")){
            usersex.setImageResource(R.drawable.user_man);
        }else if (orderInfo.getOwnerSex().equals("女")){
            usersex.setImageResource(R.drawable.user_gril);
        }else {
            usersex.setVisibility(View.GONE);
        }
        // 隐藏发件人手机号中间四位
        if(xuanze != 1 && xuanze != 2 && orderInfo.getSenderMobile().length() == 11) {
            String t = orderInfo.getSenderMobile();
            String s = t.substring(0, 3) + "****" + t.substring(7, t.length());
            // The masked number is written back into orderInfo, so any later read of the sender
            // mobile in this activity gets the masked form.
            orderInfo.setSenderMobile(s);
        }
        sender.setText(orderInfo.getExpressUser()+"-"+orderInfo.getSenderMobile());
        receiveAddress.setText(orderInfo.getRecAddr());
        receiver.setText(orderInfo.getRecUser()+"-"+orderInfo.getRecMobile());
        // Goods type and remark are percent-decoded with Uri.decode before display.
        company.setText(Uri.decode(orderInfo.getGoodsType()));
        orderId.setText("订单号："+orderInfo.getCreateDate());
        direction.setText(Uri.decode(orderInfo.getRemark()));
        arrivalTime.setText("期望送货时间："+orderInfo.getExpectTime());
        // The creation time is divided by 1000, so getCreateDate is handled as milliseconds and
        // TimeUtil receives seconds.
        createDate.setText("下单时间："+ TimeUtil.getStrTime(orderInfo.getCreateDate()/1000L));
        money.setText("¥ "+orderInfo.getReceiverIncome());
        tipRemind.setText("(含小费 "+orderInfo.getTips()+" 元)");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.toHere:
                startNavigate(1);
                break;
            case R.id.toThere:
                startNavigate(2);
                break;
        }
    }
    private void startNavigate(int what){
        // All three conditions must hold: engine init succeeded, at least one location fix
        // arrived, and the SDK itself reports it is initialised.
        if(hasInitSUCCESS && isLocationed && BaiduNaviManager.isNaviInited()){
            BNRoutePlanNode startNode = null;
            BNRoutePlanNode endNode = null;
            String json = null;
            String name = null;
            OrderInfo.LocationInfo info = null;
            // what is 1 for the order's start point and 2 for its end point; onClick passes only
            // these two values.
            if(what == 1){
                json = gson.toJson(orderInfo.getStartLoc());
                name = orderInfo.getStartAddr();
            }else if(what == 2){
                json = gson.toJson(orderInfo.getEndLoc());
                name = orderInfo.getRecAddr();
            }
            // The location object is serialised to JSON and parsed back as LocationInfo,
            // converting whatever type getStartLoc/getEndLoc return into one with a coordinates
            // list.
            info = gson.fromJson(json,OrderInfo.LocationInfo.class);
            List<Double> list = (List<Double>) info.getCoordinates();
            startNode = new BNRoutePlanNode(nowLongitude, nowLatitude, "当前位置", null, BNRoutePlanNode.CoordinateType.BD09LL);
            // Coordinate index 0 goes into the same constructor slot as nowLongitude and index 1
            // into the latitude slot, both as BD09LL like the start node.
            endNode = new BNRoutePlanNode(list.get(0), list.get(1), name, null, BNRoutePlanNode.CoordinateType.BD09LL);
            List<BNRoutePlanNode> list1 = new ArrayList<>();
            list1.add(startNode);
            list1.add(endNode);
            // The route runs from the current position to the chosen point; the listener keeps the
            // start node so it can be passed on when navigation opens.
            BaiduNaviManager.getInstance().launchNavigator(this, list1,2,true,new MyRoutePlanListener(startNode),eventListerner);
        }else{
            showToast("百度导航还未初始化完毕，请稍后再试");
        }
    }
    @Override
    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
    /**
     * Called by NavigatePresenter with each fix; the latest values overwrite earlier ones and the
     * location flag is set.
     */
    @Override
    public void transmitData(double la, double lo) {
        this.nowLatitude = la;
        this.nowLongitude = lo;
        this.isLocationed = true;
    }
    /**
     * Bridges route planning to the navigation screen: success opens NavigateInActivity, failure
     * shows a toast.
     */
    private class MyRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public MyRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(DingDan_ZRS.this, NavigateInActivity.class);
            Bundle bundle = new Bundle();
            // The start node is stored under ROUTE_PLAN_NODE so NavigateInActivity can read it
            // from its extras.
            bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            showToast("路线规划失败，导航暂时无法使用");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both flags stops later navigation attempts from using engine and location state
        // tied to this activity.
        isLocationed = false;
        hasInitSUCCESS = false;
    }
}
