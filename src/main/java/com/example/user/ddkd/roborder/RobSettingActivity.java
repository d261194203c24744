/*
 * Shows a settings screen where the user sees their verification state, turns order-taking
 * switches on or off and applies for the courier role. Flags cached in SharedPreferencesUtils are
 * read in onResume, the top row is redrawn through the handler's UPDATE message, and
 * ChangeMaxPresenter reloads the function list, which arrives in GetAddonsInfo and is drawn row by
 * row by MyOnsAdapter. Each row's switch, question mark, status label and apply button either
 * opens SkProve_Activity, writes a preference or starts the two-step courier application that ends
 * in becomeCourierSUCCESS or becomeCourierFAIL. The bind state sets the warrant button's text and
 * action, and checkBindState keeps it both in a field and in preferences.
 */
package com.example.user.ddkd.roborder;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.Presenter.ChangeMaxPresenter;
import com.example.user.ddkd.R;
import com.example.user.ddkd.SkProve_Activity;
import com.example.user.ddkd.View.IChangeMaxView;
import com.example.user.ddkd.bean.FunctionInfo;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.UpdateUserInfoUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.util.List;

/**
 * Implements the IChangeMaxView callbacks for the ChangeMaxPresenter built in onCreate with this
 * activity, so the list, bind state, application result and messages all come back through the
 * overridden methods below.
 */
public class RobSettingActivity extends BaseActivity implements IChangeMaxView {
    private ChangeMaxPresenter changeMaxPresenter;
    private UpdateUserInfoUtils updateUserInfoUtils;
    private MyOnsAdapter myOnsAdapter;
    /**
     * Stays null until GetAddonsInfo stores it, and the adapter reads this field directly, which
     * is why the adapter is only attached to the list inside GetAddonsInfo.
     */
    private List<FunctionInfo> functionList;
    private AlertDialog become2;
    /**
     * Holds the row callbacks of the most recently opened apply dialog; both applyJKD and
     * becomeCourierFAIL act on whatever row this points to.
     */
    private becomeCourterImpl courter;
    private int register_state;  //账号状态
    private boolean isAnswer;    //激活状态
    private boolean isCourier;   //审核状态
    private boolean isApplyCourier; //入职申请状态
    private boolean receiverOpen;   //快递员开关状态
    private boolean zrsOpen;     //找人送开关状态
    private boolean wnsOpen;     //万能捎
    private boolean jkdOpen;    //寄快递
    /**
     * Filled in only when the matching row is drawn by getView; the apply dialog sends this value
     * with BecomeCourierRequest.
     */
    private String JKDOnsId;  //寄快递功能ID
    private String ZRSOnsId;  //找人送功能ID
    /**
     * Takes the values 0, 1 or 2 handled in checkBindState and the warrant click; it is set in
     * onCreate from preferences and afterwards only through checkBindState.
     */
    private int bindState;      //绑定状态
    /**
     * Only UPDATE is handled by the handler in this class.
     */
    private static final int UPDATE = 1;
    private static final int WNS_UPDATE = 2;
    private static final int JKD_UPDATE = 3;
    private static final int UPDATE_APPLYCOURIER = 4;
    @BindView(R.id.cancel)
    public ImageView cancel;
    @BindView(R.id.receiver_yz)
    public ImageView receiver_yz; //认证通过的标识
    @BindView(R.id.receiver_quesition)
    public TextView receiver_quesition; //激活认证的问号
    @BindView(R.id.warrant)
    public TextView warrant;
    @BindView(R.id.receiver)
    public  TextView receiver;
    @BindView(R.id.onsinfo)
    public ListView onsinfo;
    @BindView(R.id.receiver_switch)
    public Switch receiver_switch;
    @BindView(R.id.loveItem)
    public LinearLayout loveItem;  //爱心通道
    @BindView(R.id.partTime)
    public LinearLayout partTime;   //兼职服务
    @BindView(R.id.secondMarket)
    public LinearLayout secondMarket;  //二手市场
    @BindView(R.id.lostAndFind)
    public LinearLayout lostAndFind;  //失物招领
    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so handleMessage runs on the main thread after onResume has returned and the fields
     * it reads are already loaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Picks the top row layout from register_state and isAnswer. For example, 2 with true
            // shows the switch and badge; 2 with false shows only the question mark; 0 or 1 with
            // true shows a disabled review label; 0 or 1 with false shows the question mark; any
            // other value, such as 3, shows the receiver label, which opens SkProve_Activity
            // without extras.
            if (msg.what == UPDATE) {
                if (register_state == 2 && isAnswer == true) {
                    receiver_switch.setVisibility(View.VISIBLE);
                    receiver_quesition.setVisibility(View.GONE);
                    receiver.setVisibility(View.GONE);
                    receiver_yz.setVisibility(View.VISIBLE);
                } else if (register_state == 2 && isAnswer == false) {
                    receiver_yz.setVisibility(View.GONE);
                    receiver.setVisibility(View.GONE);
                    receiver_quesition.setVisibility(View.VISIBLE);
                } else if (register_state == 0 || register_state == 1) {
                    if (isAnswer == true) {
                        receiver_yz.setVisibility(View.GONE);
                        receiver_quesition.setVisibility(View.GONE);
                        receiver.setVisibility(View.VISIBLE);
                        receiver.setText("审核中");
                        receiver.setBackgroundResource(R.color.spacing);
                        // A disabled label does not deliver clicks, so tapping it while under
                        // review does not reach the R.id.receiver case in onClick.
                        receiver.setEnabled(false);
                    }else {
                        receiver_yz.setVisibility(View.GONE);
                        receiver.setVisibility(View.GONE);
                        receiver_quesition.setVisibility(View.VISIBLE);
                    }
                } else {
                    receiver_yz.setVisibility(View.GONE);
                    receiver.setVisibility(View.VISIBLE);
                    receiver_quesition.setVisibility(View.GONE);
                }
                // Restores the switch from the preference on every UPDATE, so it shows the value
                // last saved by the R.id.receiver_switch click.
                receiver_switch.setChecked(receiverOpen);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gobsetting);
        // Must follow setContentView, because binding looks up the annotated views in the inflated
        // layout; checkBindState below touches warrant and so must come after this.
        ButterKnife.bind(this);
        updateUserInfoUtils = new UpdateUserInfoUtils(this);
        // On first run the default applies: bindState 0. The cast relies on getParam returning
        // the type of its default.
        bindState = (int) SharedPreferencesUtils.getParam(this,"bindState",0);
        changeMaxPresenter = new ChangeMaxPresenter(this);
        myOnsAdapter = new MyOnsAdapter();
        // Draws the warrant button from the cached value at once; onResume then asks the presenter
        // for the current state unless it is already 2.
        checkBindState(bindState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first run the defaults apply: not a courier, no application, not answered,
        // register_state 0, courier switch on. They are read on every resume, so what
        // SkProve_Activity stored shows on return.
        isCourier = (boolean) SharedPreferencesUtils.getParam(this, "isCourier", false);
        isApplyCourier = (boolean) SharedPreferencesUtils.getParam(this, "isApplyCourier", false);
        isAnswer = (boolean) SharedPreferencesUtils.getParam(this, "ons:0", false);
        register_state = (int) SharedPreferencesUtils.getParam(this, "register_status", 0);
        receiverOpen = (boolean) SharedPreferencesUtils.getParam(this, "receiver", true);
        // The functions and user info are reloaded each time the screen returns, e.g. after
        // SkProve_Activity. The posted UPDATE redraws the top row from the fields read above.
        changeMaxPresenter.GetAddonsinfo();
        updateUserInfoUtils.UpdateUserInfo();
        handler.sendEmptyMessage(UPDATE);
        // Once the state is 2 the button is final and disabled, so no further server check is
        // made.
        if(bindState != 2){
            changeMaxPresenter.checkBindState();
        }
    }

    /**
     * One handler for all the bound views, dispatched by view id; four of the items only show the
     * same not-yet-available toast.
     */
    @OnClick({R.id.cancel, R.id.loveItem, R.id.partTime, R.id.receiver_quesition,R.id.receiver_switch,R.id.receiver,
            R.id.secondMarket,R.id.lostAndFind,R.id.warrant})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel: //返回
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.loveItem: //爱心通道
                showToast("功能即将开放，敬请期待");
                break;
            case R.id.partTime: //兼职服务
                showToast("功能即将开放，敬请期待");
                break;
            // Opens SkProve_Activity with no extras, unlike the question mark below, which passes
            // isStyle 0 and isProve true.
            case R.id.receiver: //申请激活
                startActivity(new Intent(this, SkProve_Activity.class));
                break;
            case R.id.receiver_quesition: //激活认证
                    Intent intent = new Intent(this, SkProve_Activity.class);
                    // isStyle 0 marks the top row; list rows pass their onsType of 1, 2 or 3
                    // instead.
                    intent.putExtra("isStyle", 0);
                    intent.putExtra("isProve", true);
                    startActivity(intent);
                break;
            case R.id.receiver_switch:  //快递员开关
                // A Switch toggles itself before its click listener runs, so isChecked here is
                // already the new state that gets saved.
                SharedPreferencesUtils.setParam(this, "receiver", receiver_switch.isChecked());
                break;
            case R.id.secondMarket: //二手市场
                showToast("功能即将开放，敬请期待");
                break;
            case R.id.lostAndFind: //失物招领
                showToast("功能即将开放，敬请期待");
                break;
            case R.id.warrant: //授权
                // A bindState of 2 matches neither branch and does nothing; the button is disabled
                // in that state anyway.
                if(bindState == 0){
                    changeMaxPresenter.checkAuth();
                }else if(bindState == 1){//关注
                    try {
                        // Launches the external app's launcher activity by explicit component in a
                        // new task; if the component cannot be resolved, startActivity throws and
                        // the catch shows the not-installed toast.
                        Intent intent1 = new Intent("android.intent.action.MAIN");
                        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                        intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.setComponent(cmp);
                        startActivity(intent1);

                    }catch (Exception e){
                        showToast("当前设备未安装微信");
                    }

                }
                break;
        }
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }


    //二次确认申请成为快递员Dialog
    private DialogInterface.OnClickListener applyJKD = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    courter.SUCCESS();
                    changeMaxPresenter.BecomeCourierRequest(JKDOnsId);
                    WiteUtils.showDialogAnyWhere(RobSettingActivity.this, "正在提交申请...");
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    courter.ERROR();
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Stores the row callbacks before showing the dialog so that applyJKD and becomeCourierFAIL
     * act on the row that was tapped; opening another dialog replaces them.
     */
    private void createApplyDialog(becomeCourterImpl courterImpl) {
        this.courter = courterImpl;
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("申请提示");
        dialog.setMessage("您确定要申请成为快捎--快递员吗？");
        dialog.setButton("确定", applyJKD);
        dialog.setButton2("取消", applyJKD);
        dialog.show();
    }

    //获取快捎功能回调
    @Override
    public void GetAddonsInfo(final List<FunctionInfo> functionInfoList) {
        this.functionList = functionInfoList;
        onsinfo.setAdapter(myOnsAdapter);
    }

    @Override
    public void getAppointInfo() {

    }

    //成为快递员提交成功
    @Override
    public void becomeCourierSUCCESS() {
        // The preference and the field change together, so rows drawn later show the application.
        SharedPreferencesUtils.setParam(this, "isApplyCourier", true);
        isApplyCourier = true;
        WiteUtils.closeDialogAnyWhere();
        showToast("您的申请已提交，请等待审核通过");
    }

    //成为快递员提交失败
    @Override
    public void becomeCourierFAIL() {
        // Undoes the change SUCCESS made to the row, showing the apply button again; showToast
        // also closes the waiting dialog.
        courter.ERROR();
        showToast("申请失败，请检查您的身份资料是否审核中或未提交认证");
    }

    @Override
    public void showToast(String msg) {
        // Every toast first closes any waiting dialog, so any message shown through showToast also
        // ends the wait started by the apply dialog.
        WiteUtils.closeDialogAnyWhere();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }



    @Override
    public void checkBindState(double bindState) {
        int isBIND = (int) bindState;
        switch (isBIND){
            case  0:
                warrant.setText("立即授权");
                warrant.setEnabled(true);
                break;
            case 1:
                warrant.setText("立即关注");
                warrant.setEnabled(true);
                break;
            case 2:
                warrant.setText("已 授 权");
                warrant.setEnabled(false);
                break;
        }
        this.bindState = isBIND;
        // Saved so the next onCreate can draw the button at once from the cached value.
        SharedPreferencesUtils.setParam(this,"bindState",isBIND);
    }

    /**
     * Callbacks that change one list row's views after the apply dialog is answered or the request
     * fails.
     */
    public interface becomeCourterImpl {
        public void SUCCESS();

        public void ERROR();
    }

    /**
     * Draws one row per entry in functionList using a single item layout; rows are told apart by
     * display name, and three kinds get their own icon, state and switch handling.
     */
    class MyOnsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return functionList.size();
        }

        @Override
        public Object getItem(int position) {
            return functionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a new row gets its views looked up once and stored as the tag, while
            // a recycled row reuses its holder and keeps its previous visibilities, so each branch
            // below sets the views it needs.
            MyOnsInfo myOnsInfo = null;
            if (convertView == null) {
                myOnsInfo = new MyOnsInfo();
                convertView = View.inflate(RobSettingActivity.this, R.layout.layout_changemax_item, null);
                myOnsInfo.ons_image = (ImageView) convertView.findViewById(R.id.ons_image);
                myOnsInfo.ons_name = (TextView) convertView.findViewById(R.id.ons_name);
                myOnsInfo.ons_switch = (Switch) convertView.findViewById(R.id.ons_switch);
                myOnsInfo.ons_state = (TextView) convertView.findViewById(R.id.ons_state);
                myOnsInfo.ons_question = (TextView) convertView.findViewById(R.id.ons_question);
                myOnsInfo.apply_state = (TextView) convertView.findViewById(R.id.apply_state);
                myOnsInfo.yz_result_item = (ImageView) convertView.findViewById(R.id.ons_yz);
                convertView.setTag(myOnsInfo);
            } else {
                myOnsInfo = (MyOnsInfo) convertView.getTag();
            }
            final FunctionInfo functionInfo = functionList.get(position);
            myOnsInfo.ons_name.setText(functionInfo.getCnName());
            // Rows are matched by their Chinese display name; both of these names map to onsType
            // 1.
            if (functionInfo.getCnName().equals("万能捎") || functionInfo.getCnName().equals("万能帮")) {
                // The function id is written to preferences each time this row is drawn.
                SharedPreferencesUtils.setParam(RobSettingActivity.this, "WnsId", functionInfo.get_id());
                // Per-function flag from preferences, default false; with register_state it
                // decides what the row shows, in the same way isAnswer does for the top row.
                boolean isEquals = (boolean) SharedPreferencesUtils.getParam(RobSettingActivity.this, "ons:1", false);
                myOnsInfo.onsType = 1;
                myOnsInfo.ons_image.setImageResource(R.drawable.gob_setting_wnb);
                if (register_state == 2) {
                    if (isEquals) {
                        myOnsInfo.apply_state.setVisibility(View.GONE);
                        myOnsInfo.yz_result_item.setVisibility(View.VISIBLE);
                        myOnsInfo.ons_switch.setVisibility(View.VISIBLE);
                        myOnsInfo.ons_state.setVisibility(View.GONE);
                        myOnsInfo.ons_question.setVisibility(View.GONE);
                    } else {
                        myOnsInfo.apply_state.setVisibility(View.GONE);
                        myOnsInfo.yz_result_item.setVisibility(View.GONE);
                        myOnsInfo.ons_switch.setVisibility(View.GONE);
                        myOnsInfo.ons_state.setVisibility(View.GONE);
                        myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                    }
                } else if (register_state == 0 || register_state == 1) {
                    if (isEquals) {
                        myOnsInfo.apply_state.setVisibility(View.GONE);
                        myOnsInfo.ons_switch.setVisibility(View.GONE);
                        myOnsInfo.yz_result_item.setVisibility(View.GONE);
                        myOnsInfo.ons_question.setVisibility(View.GONE);
                        myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                        myOnsInfo.ons_state.setText("审核中");
                        myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                        myOnsInfo.ons_state.setEnabled(false);
                    } else {
                        myOnsInfo.apply_state.setVisibility(View.GONE);
                        myOnsInfo.ons_switch.setVisibility(View.GONE);
                        myOnsInfo.yz_result_item.setVisibility(View.GONE);
                        myOnsInfo.ons_state.setVisibility(View.GONE);
                        myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                    }
                } else {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                }
                // Repeats the outer condition, so inside this branch it is always true.
                if (functionInfo.getCnName().equals("万能捎") || functionInfo.getCnName().equals("万能帮")) {
                    // Default true, so on first run the switch shows as on until the user turns it
                    // off.
                    wnsOpen = (boolean) SharedPreferencesUtils.getParam(RobSettingActivity.this, "wannengshao", true);
                    myOnsInfo.ons_switch.setChecked(wnsOpen);
                }
            } else if (functionInfo.getCnName().equals("寄快递")) {
                JKDOnsId = functionInfo.get_id();
                SharedPreferencesUtils.setParam(RobSettingActivity.this, "JkdId", JKDOnsId);
                boolean isEquals = (boolean) SharedPreferencesUtils.getParam(RobSettingActivity.this, "ons:2", false);
                myOnsInfo.onsType = 2;
                myOnsInfo.ons_image.setImageResource(R.drawable.gob_setting_send);
                // Adds the courier flags to the usual checks. With register_state 2: a courier
                // whose ons:2 flag is set gets the switch and badge; a courier without the flag
                // gets the question mark; a user who is neither a courier nor has applied gets the
                // apply button; one who has applied but is not yet a courier gets the disabled
                // review label.
                if (register_state == 2) {
                    if (isCourier) {
                        if (isEquals == true) {
                            myOnsInfo.yz_result_item.setVisibility(View.VISIBLE);
                            myOnsInfo.ons_switch.setVisibility(View.VISIBLE);
                            myOnsInfo.apply_state.setVisibility(View.GONE);
                            myOnsInfo.ons_state.setVisibility(View.GONE);
                            myOnsInfo.ons_question.setVisibility(View.GONE);
                            myOnsInfo.apply_state.setVisibility(View.GONE);
                        } else {
                            myOnsInfo.yz_result_item.setVisibility(View.GONE);
                            myOnsInfo.ons_switch.setVisibility(View.GONE);
                            myOnsInfo.ons_state.setVisibility(View.GONE);
                            myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                            myOnsInfo.apply_state.setVisibility(View.GONE);
                        }
                    } else if (!isCourier && !isApplyCourier) {
                        myOnsInfo.ons_question.setVisibility(View.GONE);
                        myOnsInfo.ons_switch.setVisibility(View.GONE);
                        myOnsInfo.yz_result_item.setVisibility(View.GONE);
                        myOnsInfo.ons_state.setVisibility(View.GONE);
                        myOnsInfo.apply_state.setVisibility(View.VISIBLE);
                    } else {
                        myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                        myOnsInfo.ons_switch.setVisibility(View.GONE);
                        myOnsInfo.yz_result_item.setVisibility(View.GONE);
                        myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                        myOnsInfo.ons_state.setEnabled(false);
                        myOnsInfo.ons_state.setText("审核中");
                        myOnsInfo.ons_question.setVisibility(View.GONE);
                        myOnsInfo.apply_state.setVisibility(View.GONE);
                    }
                } else if (register_state == 0 || register_state == 1) {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_state.setText("审核中");
                    myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                    myOnsInfo.ons_state.setEnabled(false);
                } else {
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                }
                if (functionInfo.getCnName().equals("寄快递")) {
                    jkdOpen = (boolean) SharedPreferencesUtils.getParam(RobSettingActivity.this, "jikuaidi", true);
                    myOnsInfo.ons_switch.setChecked(jkdOpen);
                }
            } else if (functionInfo.getCnName().equals("找人送")) {
                ZRSOnsId = functionInfo.get_id();
                SharedPreferencesUtils.setParam(RobSettingActivity.this, "ZrsId", ZRSOnsId);
                boolean isEquals = (boolean) SharedPreferencesUtils.getParam(RobSettingActivity.this, "ons:3", false);
                myOnsInfo.onsType = 3;
                myOnsInfo.ons_image.setImageResource(R.drawable.gob_setting_send);
                // Same pattern as the type 1 row, but the ons:3 flag and register_state are tested
                // together in each branch.
                if (register_state == 2 && isEquals) {
                    myOnsInfo.yz_result_item.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_switch.setVisibility(View.VISIBLE);
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                    // Clears the stored application flag each time this row is drawn in its
                    // enabled state; the isApplyCourier field keeps its value until the next
                    // onResume reads it again.
                    SharedPreferencesUtils.setParam(RobSettingActivity.this, "isApplyCourier", false);
                } else if (register_state == 2 && !isEquals) {
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                } else if (register_state == 0 || register_state == 1) {
                    if (isEquals) {
                        myOnsInfo.ons_switch.setVisibility(View.GONE);
                        myOnsInfo.yz_result_item.setVisibility(View.GONE);
                        myOnsInfo.ons_question.setVisibility(View.GONE);
                        myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                        myOnsInfo.ons_state.setText("审核中");
                        myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                        myOnsInfo.ons_state.setEnabled(false);
                    } else {
                        myOnsInfo.ons_switch.setVisibility(View.GONE);
                        myOnsInfo.yz_result_item.setVisibility(View.GONE);
                        myOnsInfo.ons_state.setVisibility(View.GONE);
                        myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                    }
                } else {
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                }
                if (functionInfo.getCnName().equals("找人送")) {
                    zrsOpen = (boolean) SharedPreferencesUtils.getParam(RobSettingActivity.this, "zhaorensong", true);
                    myOnsInfo.ons_switch.setChecked(zrsOpen);
                }
            }
            // New listeners are attached on every getView, each bound to this row's holder, so a
            // recycled row acts on its current onsType.
            myOnsInfo.ons_question.setOnClickListener(new MyOnClickListener(myOnsInfo));
            myOnsInfo.ons_state.setOnClickListener(new MyOnClickListener(myOnsInfo));
            myOnsInfo.apply_state.setOnClickListener(new MyOnClickListener(myOnsInfo));
            myOnsInfo.ons_switch.setOnClickListener(new MyOnClickListener(myOnsInfo));
            return convertView;
        }
        /**
         * Holder for one row's views; onsType is 1, 2 or 3 according to the branch in getView and
         * is passed as isStyle and used to choose the switch's preference key.
         */
        class MyOnsInfo {
            ImageView ons_image;
            TextView ons_name;
            Switch ons_switch;
            TextView ons_state;
            TextView ons_question;
            TextView apply_state;
            ImageView yz_result_item;
            int onsType;
        }
        /**
         * Handles clicks on the four interactive views of one row, using the holder passed in when
         * getView attached it.
         */
        class MyOnClickListener implements View.OnClickListener {
            private MyOnsInfo myOnsInfo;

            public MyOnClickListener(MyOnsInfo myOnsInfo) {
                this.myOnsInfo = myOnsInfo;
            }
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Opens SkProve_Activity with isProve true, while the status label below opens
                    // it with only isStyle.
                    case R.id.ons_question: //问号（弹出信息）
                        Intent intent = new Intent(RobSettingActivity.this, SkProve_Activity.class);
                        intent.putExtra("isStyle", myOnsInfo.onsType);
                        intent.putExtra("isProve", true);
                        startActivity(intent);
                        break;
                    case R.id.ons_state: //状态（跳转到认证）
                        Intent intent1 = new Intent(RobSettingActivity.this, SkProve_Activity.class);
                        intent1.putExtra("isStyle", myOnsInfo.onsType);
                        startActivity(intent1);
                        break;
                    case R.id.apply_state: //入职申请
                        // Starts the courier application for this row; the callbacks given here
                        // change the same row's views when the dialog is answered or the request
                        // fails.
                        createApplyDialog(new becomeCourterImpl() {
                            @Override
                            public void SUCCESS() {
                                myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                                myOnsInfo.apply_state.setVisibility(View.GONE);
                                myOnsInfo.ons_state.setEnabled(false);
                                myOnsInfo.ons_state.setText("审核中");
                                myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                            }

                            @Override
                            public void ERROR() {
                                myOnsInfo.ons_state.setVisibility(View.GONE);
                                myOnsInfo.apply_state.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                    case R.id.ons_switch: //开关
                        String onsSwitch = "";
                        // The key comes from onsType and the stored value from the new checked
                        // state; for example, turning off a type 2 row stores jikuaidi as false,
                        // which getView reads back the next time the row is drawn.
                        if(myOnsInfo.ons_switch.isChecked()){
                            if(myOnsInfo.onsType == 1){
                                onsSwitch = "wannengshao";
                            }else if(myOnsInfo.onsType == 2){
                                onsSwitch = "jikuaidi";
                            }else if(myOnsInfo.onsType == 3){
                                onsSwitch = "zhaorensong";
                            }
                            SharedPreferencesUtils.setParam(RobSettingActivity.this, onsSwitch, true);
                        }else{
                            if(myOnsInfo.onsType == 1){
                                onsSwitch = "wannengshao";
                            }else if(myOnsInfo.onsType == 2){
                                onsSwitch = "jikuaidi";
                            }else if(myOnsInfo.onsType == 3){
                                onsSwitch = "zhaorensong";
                            }
                            SharedPreferencesUtils.setParam(RobSettingActivity.this, onsSwitch, false);
                        }
                        break;
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getQueue().cancelAll("ks.worker.checkBindState");
        MyApplication.getQueue().cancelAll("ks.worker.addons");
        MyApplication.getQueue().cancelAll("ks.worker.answer_question");
        MyApplication.getQueue().cancelAll("ks.worker.appoint_datas");
        MyApplication.getQueue().cancelAll("ks.worker.auth_courier");
        MyApplication.getQueue().cancelAll("ks.worker.userinfo");
        MyApplication.getQueue().cancelAll("ks.worker.wechatInfo_add");

    }
}
