/*
 * Shows a courier's order counts, a receiver verification control and a list of add-on services,
 * each drawn from flags kept in SharedPreferences. On each resume the activity reloads those
 * flags, asks ChangeMaxPresenter for appointment and add-on data, and posts UPDATE so the handler
 * redraws the receiver views. The presenter reports back through the IChangeMaxView methods:
 * getAppointInfo redraws the counts and GetAddonsInfo attaches MyOnsAdapter, whose getView picks
 * each row's controls from the stored flags and writes service ids back to preferences. Clicks
 * open SkProve_Activity or confirmation dialogs whose results go to the presenter or
 * ChangeMaxUtils, switches store their on/off state, and onDestroy cancels tagged network
 * requests.
 */
package com.example.user.ddkd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.ChangeMaxPresenter;
import com.example.user.ddkd.View.IChangeMaxView;
import com.example.user.ddkd.bean.FunctionInfo;
import com.example.user.ddkd.utils.ChangeMaxUtils;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.UpdateUserInfoUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.util.List;

/**
 * Implements IChangeMaxView so the presenter can push results, toasts and timeouts back to this
 * screen, and View.OnClickListener for the fixed header views.
 */
public class ChangeMaxActivity extends BaseActivity implements View.OnClickListener, IChangeMaxView {

    private Switch status, re_switch;
    private TextView maxamount, todayamount, sumamount, cancelamount, receiver, receiver_quesition;
    private ImageView exit, specman, yz_result;
    private ListView onsinfo;
    private List<FunctionInfo> functionList;
    private AlertDialog become2;
    private EditText number;
    /**
     * In-memory copies of stored flags, all reloaded in onResume. isAnswer comes from the "ons:0"
     * key, and the three *Open fields hold switch states read during row binding.
     */
    private boolean isApplyCourier, isCourier, receiverOpen, isAnswer, jkdOpen, zrsOpen, wnsOpen;
    /**
     * Copied from "register_status". The handler and getView treat 2 as one case and 0 or 1
     * together, and any other value falls to their last branch.
     */
    private int register_state = 0;
    /**
     * Holds the callback of the most recent apply dialog. applyJKD and becomeCourierFAIL both call
     * whichever callback was stored last.
     */
    private becomeCourterImpl courter;
    /**
     * The handler acts only on UPDATE. The other codes are not read by any branch.
     */
    private static final int UPDATE = 1;
    private static final int WNS_UPDATE = 2;
    private static final int JKD_UPDATE = 3;
    private static final int UPDATE_APPLYCOURIER = 4;
    /**
     * Captured while rows are bound in getView. JKDOnsId is the id sent with the courier
     * application, so it is set only once the "寄快递" row has been drawn.
     */
    private String ZRSOnsId, JKDOnsId;
    private MyOnsAdapter myOnsAdapter;
    private ChangeMaxPresenter changeMaxPresenter;
    private ChangeMaxUtils changeMaxUtils;
    private UpdateUserInfoUtils updateUserInfoUtils;
    /**
     * Created with the looper of the thread that builds the activity, so handleMessage runs on the
     * UI thread and may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Picks the receiver views from register_state and isAnswer. State 2 and answered
            // shows the switch and verified icon. State 0 or 1 and answered shows a disabled "审核中"
            // label. Unanswered in states 0 to 2 shows the question link. Any other state shows
            // the plain receiver label.
            if (msg.what == UPDATE) {
                if (register_state == 2 && isAnswer == true) {
                    re_switch.setVisibility(View.VISIBLE);
                    receiver_quesition.setVisibility(View.GONE);
                    receiver.setVisibility(View.GONE);
                    yz_result.setVisibility(View.VISIBLE);

                } else if (register_state == 2 && isAnswer == false) {
                    re_switch.setVisibility(View.GONE);
                    receiver.setVisibility(View.GONE);
                    receiver_quesition.setVisibility(View.VISIBLE);
                } else if ((register_state == 0 || register_state == 1) && isAnswer == false) {
                    re_switch.setVisibility(View.GONE);
                    receiver.setVisibility(View.GONE);
                    receiver_quesition.setVisibility(View.VISIBLE);
                } else if ((register_state == 0 || register_state == 1) && isAnswer == true) {
                    re_switch.setVisibility(View.GONE);
                    receiver_quesition.setVisibility(View.GONE);
                    receiver.setVisibility(View.VISIBLE);
                    receiver.setText("审核中");
                    receiver.setBackgroundResource(R.color.spacing);
                    receiver.setEnabled(false);

                } else {
                    re_switch.setVisibility(View.GONE);
                    receiver.setVisibility(View.VISIBLE);
                    receiver_quesition.setVisibility(View.GONE);

                }
                // Runs whichever view ended up visible, so the switch always mirrors the stored
                // "receiver" flag, which defaults to true.
                re_switch.setChecked(receiverOpen);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_changemax);
        // The loading dialog stays up until a callback closes it: showToast, GetAddonsInfo and the
        // send-result handlers all call closeDialogAnyWhere.
        WiteUtils.showDialogAnyWhere(this, "正在加载...");
        // The presenter and helpers are built here, before onResume first uses them, and they take
        // this activity so they can call back into it.
        updateUserInfoUtils = new UpdateUserInfoUtils(this);
        changeMaxPresenter = new ChangeMaxPresenter(this);
        changeMaxUtils = new ChangeMaxUtils(this);
        myOnsAdapter = new MyOnsAdapter();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These flags are read on every resume, so what the proof screen stored shows on return.
        // onResume and getView redraw from these fields.
        isCourier = (boolean) SharedPreferencesUtils.getParam(this, "isCourier", false);
        isApplyCourier = (boolean) SharedPreferencesUtils.getParam(this, "isApplyCourier", false);
        isAnswer = (boolean) SharedPreferencesUtils.getParam(this, "ons:0", false);
        register_state = (int) SharedPreferencesUtils.getParam(this, "register_status", 0);
        receiverOpen = (boolean) SharedPreferencesUtils.getParam(this, "receiver", true);
        changeMaxPresenter.GetAppointInfo();
        changeMaxPresenter.GetAddonsinfo();
        updateUserInfoUtils.UpdateUserInfo();
        // Posted rather than run inline. The receiver views are redrawn from the flags read above
        // each time the activity returns to the foreground.
        handler.sendEmptyMessage(UPDATE);
    }

    /**
     * Binds every view before the first UPDATE message is handled. The handler and the adapter
     * dereference these fields without null checks.
     */
    private void initView() {
        status = (Switch) findViewById(R.id.status);
        specman = (ImageView) findViewById(R.id.specman);
        maxamount = (TextView) findViewById(R.id.maxamount);
        todayamount = (TextView) findViewById(R.id.todayamount);
        sumamount = (TextView) findViewById(R.id.sumamount);
        cancelamount = (TextView) findViewById(R.id.cancelamount);
        receiver = (TextView) findViewById(R.id.receiver);
        receiver_quesition = (TextView) findViewById(R.id.receiver_quesition);
        re_switch = (Switch) findViewById(R.id.receiver_switch);
        exit = (ImageView) findViewById(R.id.setExit);
        onsinfo = (ListView) findViewById(R.id.onsinfo);
        yz_result = (ImageView) findViewById(R.id.receiver_yz);

        // Restores the switch from "Spec_status", defaulting to false, before the listener is
        // attached, so this restore does not trigger the toast.
        boolean status_spec = (boolean) SharedPreferencesUtils.getParam(this, "Spec_status", false);
        status.setChecked(status_spec);
        status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Every change ends with the switch off. Turning it on is undone here, and the
                // change back to off that this makes shows no second toast.
                if (arg1) {
                    status.setChecked(false);
                    showToast("此功能暂停开放");
                }
            }
        });

        // All five header views share the activity's onClick, which dispatches on view id.
        receiver.setOnClickListener(this);
        receiver_quesition.setOnClickListener(this);
        re_switch.setOnClickListener(this);
        exit.setOnClickListener(this);
        specman.setOnClickListener(this);

    }

    /**
     * Builds a fresh numeric input and dialog on each call, replacing number and become2. The
     * length filter caps input at three digits, so at most 999. Because the dialog is not
     * cancelable, only its two buttons close it.
     */
    public void createDialog(Context context) {
        number = new EditText(context);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setGravity(Gravity.FILL_VERTICAL);
        number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        become2 = new AlertDialog.Builder(context).create();
        become2.setTitle("请输入您的最大单量");
        become2.setMessage("温馨提示：您成为指定捎客后\n要时刻留意您的订单详情喔!");
        become2.setView(number);
        become2.setButton("确定", listener);
        become2.setButton2("取消", listener);
        become2.setCancelable(false);
        become2.show();
    }

    /**
     * Validates the typed maximum. For example, "" or "0" shows an error and reopens a new dialog,
     * "250" turns the switch off with the over-200 message, and "150" is sent through
     * ChangeMaxUtils. The three-digit filter keeps Integer.valueOf within range.
     */
    private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:// 确定
                    String num = number.getText().toString();
                    if ("".equals(num) || Integer.valueOf(num) <= 0) {
                        showToast("您输入的单量有误");
                        dialog.dismiss();
                        // The new dialog replaces number, so the next positive click reads the
                        // newly created field.
                        createDialog(ChangeMaxActivity.this);
                    } else {
                        if (Integer.valueOf(num) > 200) {
                            status.setChecked(false);
                            dialog.dismiss();
                            showToast("当天输入的最大接单量不得大于200!");
                        } else {
                            WiteUtils.closeDialogAnyWhere();
                            // On success the appointment info is requested again so the counts
                            // redraw through getAppointInfo, and "init" is stored as true. On
                            // failure the switch is turned off and an error toast is shown.
                            changeMaxUtils.Volley_Max_Get(Integer.valueOf(num), new ChangeMaxUtils.QuestResult() {
                                @Override
                                public void SetTrue() {
                                    WiteUtils.closeDialogAnyWhere();
                                    changeMaxPresenter.GetAppointInfo();
                                    SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "init", true);
                                }

                                @Override
                                public void SetFalse() {
                                    WiteUtils.closeDialogAnyWhere();
                                    status.setChecked(false);
                                    dialog.dismiss();
                                    showToast("提交失败，请重试");
                                }
                            });
                        }

                    }
                    break;
                // Cancelling also turns the switch off and stores "Spec_status" as false, so the
                // restore in initView shows it off next time.
                case DialogInterface.BUTTON_NEGATIVE:// 取消
                    status.setChecked(false);
                    if (!status.isChecked()) {
                        SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "Spec_status", false);
                    }

                    dialog.dismiss();
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receiver:
                // The receiver label opens the proof screen with no extras. The question link
                // below passes isStyle 0 and isProve true instead.
                Intent intent = new Intent(this, SkProve_Activity.class);
                startActivity(intent);
                break;

            case R.id.receiver_quesition:
                Intent intent1 = new Intent(this, SkProve_Activity.class);
                intent1.putExtra("isStyle", 0);
                intent1.putExtra("isProve", true);
                startActivity(intent1);
                break;

            // The click arrives after the switch has toggled, so isChecked already holds the new
            // state, and that state is stored as "receiver" for the handler to read on the next
            // resume.
            case R.id.receiver_switch:
                if (re_switch.isChecked()) {
                    SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "receiver", true);
                } else {
                    SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "receiver", false);
                }

                break;

            case R.id.setExit:
                // Closes through AppManager rather than finish(), so the app-wide activity list
                // stays in step.
                AppManager.getInstance().finishActivity(this);
                break;

            case R.id.specman:
                Intent intent2 = new Intent(this, SpecialActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Reads four stored counts, each defaulting to 0, and appends "单" to each. For example, a
     * stored MaxAmount of 30 shows "30单". Values come only from preferences, so they are only as
     * fresh as the last store.
     */
    private void UpdateAmount() {
        maxamount.setText(SharedPreferencesUtils.getParam(this, "MaxAmount", 0) + "单");
        todayamount.setText(SharedPreferencesUtils.getParam(this, "Todayamount", 0) + "单");
        sumamount.setText(SharedPreferencesUtils.getParam(this, "Sumamount", 0) + "单");
        cancelamount.setText(SharedPreferencesUtils.getParam(this, "Cancelamount", 0) + "单");
    }

    @Override
    public void showToast(String msg) {
        WiteUtils.closeDialogAnyWhere();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void GetAddonsInfo(List<FunctionInfo> list) {
        WiteUtils.closeDialogAnyWhere();
        functionList = list;
        onsinfo.setAdapter(myOnsAdapter);
    }

    @Override
    public void getAppointInfo() {
        UpdateAmount();
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }

    /**
     * Stores the row's callback in courter before showing the dialog. Both buttons go to applyJKD,
     * which reports back through that stored callback.
     */
    private void createApplyDialog(becomeCourterImpl courterImpl) {
        courter = courterImpl;
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("申请提示");
        dialog.setMessage("您确定要申请成为快捎--快递员吗？");
        dialog.setButton("确定", applyJKD);
        dialog.setButton2("取消", applyJKD);
        dialog.show();

    }

    /**
     * Lets the list row that opened an apply dialog update its own views when the user confirms,
     * declines or the request fails.
     */
    public interface becomeCourterImpl {
        void SUCCESS();

        void ERROR();
    }

    /**
     * Confirm updates the row to "审核中" at once, then sends the application with JKDOnsId and shows
     * a loading dialog. Decline restores the row's apply button.
     */
    private DialogInterface.OnClickListener applyJKD = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    courter.SUCCESS();
                    changeMaxPresenter.BecomeCourierRequest(JKDOnsId);
                    WiteUtils.showDialogAnyWhere(ChangeMaxActivity.this, "正在提交申请...");
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    courter.ERROR();
                    dialog.dismiss();
                    break;
            }

        }
    };

    @Override
    public void becomeCourierSUCCESS() {
        // The stored flag and the field change together, so rebound rows show the application.
        SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "isApplyCourier", true);
        isApplyCourier = true;
        WiteUtils.closeDialogAnyWhere();
        showToast("您的申请已提交，请等待审核通过");


    }

    @Override
    public void becomeCourierFAIL() {
        // Calls the same row callback used by the dialog, so the row goes back from "审核中" to the
        // apply button before the toast.
        courter.ERROR();
        showToast("申请失败，请检查您的身份资料是否审核中或未提交认证");

    }

    /**
     * Row data comes from functionList, which GetAddonsInfo sets just before attaching this
     * adapter.
     */
    class MyOnsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return functionList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return functionList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Positions double as ids; the rows have no stable key of their own.
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            MyOnsInfo myOnsInfo;
            View view;
            // Rows are recycled and hold their child views in a MyOnsInfo tag. Each branch below
            // therefore sets the visibility of the views it relies on, rather than inflating a new
            // row.
            if (arg1 == null) {
                myOnsInfo = new MyOnsInfo();
                view = View.inflate(ChangeMaxActivity.this, R.layout.layout_changemax_item, null);
                myOnsInfo.ons_image = (ImageView) view.findViewById(R.id.ons_image);
                myOnsInfo.ons_name = (TextView) view.findViewById(R.id.ons_name);
                myOnsInfo.ons_switch = (Switch) view.findViewById(R.id.ons_switch);
                myOnsInfo.ons_state = (TextView) view.findViewById(R.id.ons_state);
                myOnsInfo.ons_question = (TextView) view.findViewById(R.id.ons_question);
                myOnsInfo.apply_state = (TextView) view.findViewById(R.id.apply_state);
                myOnsInfo.yz_result_item = (ImageView) view.findViewById(R.id.ons_yz);
                view.setTag(myOnsInfo);
            } else {
                view = arg1;
                myOnsInfo = (MyOnsInfo) view.getTag();
            }
            // The service name picks the row type: "万能捎" or "万能帮" is type 1 with flag "ons:1",
            // "寄快递" is type 2 with "ons:2", and "找人送" is type 3 with "ons:3". Names matching none
            // of these get only their name set.
            FunctionInfo info = functionList.get(arg0);
            myOnsInfo.ons_name.setText(info.getCnName());
            if (info.getCnName().equals("万能捎") || info.getCnName().equals("万能帮")) {
                // The service id is written to preferences during binding, so the stored ids
                // reflect the rows drawn most recently.
                SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "WnsId", info.get_id());
                boolean isWns = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "ons:1", false);
                myOnsInfo.onsType = 1;
                myOnsInfo.ons_image.setImageResource(R.drawable.gob_setting_wnb);
                // Same table as the handler, using "ons:1". State 2 and verified shows the switch
                // and icon, state 2 and unverified shows the question link, state 0 or 1 shows
                // "审核中" or the question link, and anything else shows the plain state label.
                if (register_state == 2 && isWns == true) {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_switch.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                } else if (register_state == 2 && isWns == false) {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                } else if ((register_state == 0 || register_state == 1) && isWns == true) {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_state.setText("审核中");
                    myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                    myOnsInfo.ons_state.setEnabled(false);
                } else if ((register_state == 0 || register_state == 1) && isWns == false) {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                } else {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                }
                if (info.getCnName().equals("万能捎") || info.getCnName().equals("万能帮")) {
                    // The switch state defaults to true when "wannengshao" has never been stored.
                    wnsOpen = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "wannengshao", true);
                    myOnsInfo.ons_switch.setChecked(wnsOpen);
                }
            } else if (info.getCnName().equals("寄快递")) {
                JKDOnsId = info.get_id();
                SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "JkdId", JKDOnsId);
                boolean isJkder = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "ons:2", false);
                Log.i(">>>>>>>", "isJkder:" + isJkder);
                myOnsInfo.onsType = 2;
                myOnsInfo.ons_image.setImageResource(R.drawable.gob_setting_send);
                // In state 2 a courier sees the switch once "ons:2" is set, and the question link
                // before that. A non-courier sees "审核中" after applying, and the apply button
                // otherwise. Example: register_state 2, isCourier false and isApplyCourier true
                // gives the disabled "审核中" label.
                if (register_state == 2) {
                    if (isCourier) {
                        if (isJkder) {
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
                    } else {
                        // Inside this else isCourier is false, so only isApplyCourier decides
                        // between the review label and the apply button.
                        if (isCourier || isApplyCourier) {
                            myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                            myOnsInfo.ons_switch.setVisibility(View.GONE);
                            myOnsInfo.yz_result_item.setVisibility(View.GONE);
                            myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                            myOnsInfo.ons_state.setEnabled(false);
                            myOnsInfo.ons_state.setText("审核中");
                            myOnsInfo.ons_question.setVisibility(View.GONE);
                            myOnsInfo.apply_state.setVisibility(View.GONE);
                        } else {
                            myOnsInfo.ons_question.setVisibility(View.GONE);
                            myOnsInfo.ons_switch.setVisibility(View.GONE);
                            myOnsInfo.yz_result_item.setVisibility(View.GONE);
                            myOnsInfo.ons_state.setVisibility(View.GONE);
                            myOnsInfo.apply_state.setVisibility(View.VISIBLE);
                        }

                    }
                } else if (register_state != 0 && register_state != 1) {
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                } else {
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_state.setText("审核中");
                    myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                    myOnsInfo.ons_state.setEnabled(false);
                }
                if (info.getCnName().equals("寄快递")) {
                    // The switch state defaults to true when "jikuaidi" has never been stored.
                    jkdOpen = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "jikuaidi", true);
                    myOnsInfo.ons_switch.setChecked(jkdOpen);
                }
            } else if (info.getCnName().equals("找人送")) {
                ZRSOnsId = info.get_id();
                SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "ZrsId", ZRSOnsId);
                boolean isZhaoren = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "ons:3", false);
                myOnsInfo.onsType = 3;
                myOnsInfo.ons_image.setImageResource(R.drawable.funaction_zrs);
                // Same table as the first service, using "ons:3". The verified case also stores
                // "isApplyCourier" as false, which onResume reads back on the next return.
                if (register_state == 2 && isZhaoren == true) {
                    myOnsInfo.yz_result_item.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_switch.setVisibility(View.VISIBLE);
                    myOnsInfo.apply_state.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                    SharedPreferencesUtils.setParam(ChangeMaxActivity.this, "isApplyCourier", false);
                } else if (register_state == 2 && isZhaoren == false) {
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                } else if ((register_state == 0 || register_state == 1) && isZhaoren == true) {
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_state.setText("审核中");
                    myOnsInfo.ons_state.setBackgroundResource(R.color.spacing);
                    myOnsInfo.ons_state.setEnabled(false);
                } else if ((register_state == 0 || register_state == 1) && isZhaoren == false) {
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.GONE);
                    myOnsInfo.ons_question.setVisibility(View.VISIBLE);
                } else {
                    myOnsInfo.ons_switch.setVisibility(View.GONE);
                    myOnsInfo.yz_result_item.setVisibility(View.GONE);
                    myOnsInfo.ons_state.setVisibility(View.VISIBLE);
                    myOnsInfo.ons_question.setVisibility(View.GONE);
                }
                if (info.getCnName().equals("找人送")) {
                    // The switch state defaults to true when "zhaorensong" has never been stored.
                    zrsOpen = (boolean) SharedPreferencesUtils.getParam(ChangeMaxActivity.this, "zhaorensong", true);
                    myOnsInfo.ons_switch.setChecked(zrsOpen);
                }
            }

            // New listeners are made on each bind so they hold this row's holder. Since the holder
            // travels with the recycled view, onsType is read at click time from the latest
            // binding.
            myOnsInfo.ons_question.setOnClickListener(new MyOnClickListener(myOnsInfo));
            myOnsInfo.ons_state.setOnClickListener(new MyOnClickListener(myOnsInfo));
            myOnsInfo.apply_state.setOnClickListener(new MyOnClickListener(myOnsInfo));
            myOnsInfo.ons_switch.setOnClickListener(new MyOnClickListener(myOnsInfo));
            return view;
        }

        /**
         * One listener class serves the four clickable row views and dispatches on view id, using
         * the holder for the row's type and views.
         */
        class MyOnClickListener implements View.OnClickListener {
            private MyOnsInfo myOnsInfo;

            public MyOnClickListener(MyOnsInfo myOnsInfo) {
                super();
                this.myOnsInfo = myOnsInfo;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The question link opens the proof screen for this row's type with isProve
                    // true. The state label opens it with the type only.
                    case R.id.ons_question:
                        Intent intent = new Intent(ChangeMaxActivity.this, SkProve_Activity.class);
                        intent.putExtra("isStyle", myOnsInfo.onsType);
                        intent.putExtra("isProve", true);
                        startActivity(intent);
                        break;
                    case R.id.ons_state:
                        Intent intent1 = new Intent(ChangeMaxActivity.this, SkProve_Activity.class);
                        intent1.putExtra("isStyle", myOnsInfo.onsType);
                        startActivity(intent1);
                        break;
                    case R.id.apply_state:
                        // The callback edits this row's holder directly. The whole list is not
                        // redrawn when an application is confirmed or declined.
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
                    // Maps onsType to its key (1 "wannengshao", 2 "jikuaidi", 3 "zhaorensong") and
                    // stores the switch's new state. For example, checking a type 2 row stores
                    // "jikuaidi" as true, which getView reads back on the next bind.
                    case R.id.ons_switch:
                        String key = "";
                        if (myOnsInfo.ons_switch.isChecked()) {
                            if (myOnsInfo.onsType == 1)
                                key = "wannengshao";
                            else if (myOnsInfo.onsType == 2)
                                key = "jikuaidi";
                            else if (myOnsInfo.onsType == 3)
                                key = "zhaorensong";
                            SharedPreferencesUtils.setParam(ChangeMaxActivity.this, key, true);
                        } else {
                            if (myOnsInfo.onsType == 1)
                                key = "wannengshao";
                            else if (myOnsInfo.onsType == 2)
                                key = "jikuaidi";
                            else if (myOnsInfo.onsType == 3)
                                key = "zhaorensong";
                            SharedPreferencesUtils.setParam(ChangeMaxActivity.this, key, false);
                        }
                        break;
                }

            }

        }

        /**
         * Per-row view holder. onsType is set to 1, 2 or 3 by getView and tells the click listener
         * which service the row is.
         */
        class MyOnsInfo {
            ImageView ons_image;
            ImageView yz_result_item;
            TextView ons_name;
            Switch ons_switch;
            TextView ons_state, ons_question, apply_state;
            int onsType;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getQueue().cancelAll("ks.worker.addons");
        MyApplication.getQueue().cancelAll("ks.worker.answer_question");
        MyApplication.getQueue().cancelAll("ks.worker.appoint_datas");
        MyApplication.getQueue().cancelAll("ks.worker.auth_courier");
        MyApplication.getQueue().cancelAll("ks.worker.userinfo");
        MyApplication.getQueue().cancelAll("ks.worker.appoint");


    }

    @Override
    public void checkBindState(double bindState) {

    }
}
