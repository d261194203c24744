/*
 * Drives a phone-number registration screen. An 11-character number triggers a server check, a
 * free number unlocks the SMS code button, and the register button sends the number, password and
 * code once the local checks pass. Presenter and SMS callbacks (PhoneChecking, PhoneIsExist,
 * PhoneNotExist, SUCCESS, FAIL, registSUCCESS, registFAIL) change the same two buttons that
 * onClick and the text watcher change, so the button state reflects whichever event came last. The
 * register button's colour, the phone check call and password masking are all sent as message
 * codes through one Handler. onDestroy cancels pending tagged requests and releases the cached
 * background.
 */
package com.example.user.ddkd;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.ZhuCePresenterImpl;
import com.example.user.ddkd.View.IZhuCeView;
import com.example.user.ddkd.utils.JwtUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.SendSMSUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the view for the registration presenter and as the listener for JwtUtils SMS results,
 * and both report back through the callback methods further down.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener, IZhuCeView, JwtUtils.RegistAndSMSListener {

    private ImageView tv_head_fanghui;

    private EditText et_phone_number;//手机号码
    private TextView tv_button_yuedu;//约定
    private EditText et_yanzhengma;//验证码
    private TextView tv_yanzhengma;//验证码按钮

    private LinearLayout registbackground;
    private ImageView seeOnePwd, seeSecoundPwd;      //两个可见键

    private EditText et_one_password;//密码
    private EditText et_two_password;//确认密码
    private CheckBox cb_xieyi;
    private TextView register;//注册


    private ZhuCePresenterImpl zhuCePresenter;
    private JwtUtils jwtUtils;


    /**
     * These are the message codes for the handler below. Each what value selects one UI change, so
     * the values must stay distinct.
     */
    private final int ISCHICK = 0; //可点击并变色
    private final int NOTCHICK = 1; //不可点击并变色
    private final int CHECK_SUCCESS = 2;//检查手机号
    private final int ISSEE1 = 3;     //第一个密码框允许看见
    private final int NOTSEE1 = 4;    //第一个密码框不允许看见
    private final int ISSEE2 = 5;    //第二个密码框允许看见
    private final int NOTSEE2 = 6;   //第二个密码框不允许看见

    /**
     * These flags record whether each password box shows plain text. onClick posts the matching
     * message first and then flips the flag, so the flag and the icon change together.
     */
    private boolean isSee1 = false; //记录眼睛1的状态
    private boolean isSee2 = false; //记录眼睛2的状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuce1);
        zhuCePresenter = ZhuCePresenterImpl.getInstance(this);
        jwtUtils = new JwtUtils(this);

        initView();
    }

    private void initView() {
        et_one_password = findViewById(R.id.et_one_password);
        et_two_password = findViewById(R.id.et_two_password);
        et_phone_number = findViewById(R.id.et_phone_number);
        cb_xieyi = findViewById(R.id.cb_xieyi);
        register = findViewById(R.id.register);
        tv_head_fanghui = findViewById(R.id.tv_head_fanghui);
        tv_button_yuedu = findViewById(R.id.tv_button_yuedu);
        et_yanzhengma = findViewById(R.id.et_yanzhengma);
        tv_yanzhengma = findViewById(R.id.tv_button_yanzhengma);

        registbackground = findViewById(R.id.registbackground);
        seeOnePwd = findViewById(R.id.see_onepassword);
        seeSecoundPwd = findViewById(R.id.see_twopassword);

        // The drawable is stored in the weak cache under "registview", and onDestroy checks that
        // key to decide whether to detach it. The cast needs loginviewbackground to load as a
        // bitmap drawable.
        registbackground.setBackgroundResource(R.drawable.loginviewbackground);
        //建立背景缓存
        BitmapDrawable bd = (BitmapDrawable) registbackground.getBackground();
        OomUtils.getInstance().addBitmapToWeakCache("registview", bd);

        //监听事件
        tv_yanzhengma.setOnClickListener(this);
        tv_button_yuedu.setOnClickListener(this);
        register.setOnClickListener(this);
        cb_xieyi.setOnClickListener(this);
        seeOnePwd.setOnClickListener(this);
        seeSecoundPwd.setOnClickListener(this);
        tv_head_fanghui.setOnClickListener(this);

        //监听输入框的事件
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked, so any 11-character entry leads the handler to call
                // checkPhone. Any other length, for example 10 after deleting a digit, locks both
                // the code button and the register button, so an edited number has to pass the
                // check again.
                if (et_phone_number.length() == 11) { //判断当前内容是否符合手机规范
                    handler.sendEmptyMessage(CHECK_SUCCESS);
                } else { //如果修改了手机号码要清除验证码按钮
                    tv_yanzhengma.setEnabled(false);
                    tv_yanzhengma.setText("验证码");
                    tv_yanzhengma.setBackgroundResource(R.color.spacing);
                    handler.sendEmptyMessage(NOTCHICK); //如果不符合规范改变注册按钮颜色
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_onepassword:
                // Each tap alternates between the two states: a first tap posts ISSEE1 and sets
                // isSee1, and a second tap posts NOTSEE1 and clears it.
                if (isSee1) { //如果可见,设置不可见
                    handler.sendEmptyMessage(NOTSEE1);
                    isSee1 = false;
                } else {
                    handler.sendEmptyMessage(ISSEE1);
                    isSee1 = true;
                }
                break;

            case R.id.see_twopassword:
                if (isSee2) { //如果可见,设置不可见
                    handler.sendEmptyMessage(NOTSEE2);
                    isSee2 = false;
                } else {
                    handler.sendEmptyMessage(ISSEE2);
                    isSee2 = true;
                }

                break;

            case R.id.tv_head_fanghui: //退出按钮
                AppManager.getInstance().finishActivity(this);
                break;

            // This enables or disables register from the agreement box. PhoneNotExist enables it
            // too, but only while the box is checked.
            case R.id.cb_xieyi:

                if (cb_xieyi.isChecked()) {
                    handler.obtainMessage(ISCHICK, "").sendToTarget();
                } else {
                    handler.obtainMessage(NOTCHICK, "").sendToTarget();
                }
                break;

            case R.id.tv_button_yuedu: //查看阅读注册协议
                // Opens the agreement page in WebActivity, which receives its title and page
                // address as extras.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "快捎服务协议");
                intent.putExtra("url", "http://gateway.example/view.do?html=worker.protocol");
                startActivity(intent);
                break;

            case R.id.tv_button_yanzhengma: //获取验证码

                // The button is disabled before sending so repeated taps do not send again.
                // countDown re-enables it when the count reaches 0, FAIL when the send fails.
                tv_yanzhengma.setBackgroundResource(R.color.spacing); //改变背景颜色
                tv_yanzhengma.setEnabled(false);//获取验证码
                // Sends whatever is in the phone field. The outcome arrives through SUCCESS, which
                // starts the countdown, or FAIL.
                jwtUtils.sendSMS(et_phone_number.getText().toString());

                break;

            case R.id.register: //注册
                //成功后关闭当前页面

                int state = checkPassword();
                // Each nonzero code from checkPassword shows one message and sends nothing. Only 0
                // builds the request.
                switch (state) {
                    case 3:
                        showToast("密码不能为空");
                        break;
                    case 4:
                        showToast("手机号不能为空");
                        break;
                    case 2:
                        showToast("验证码不能为空");
                        break;
                    case 5:
                        showToast("密码长度不能小于6位");
                        break;
                    case 1:
                        showToast("两次输入的密码不一致");
                        break;
                    case 0:
                        //开始注册
                        Map<String, String> m = new HashMap<>();
                        m.put("action", "register");
                        m.put("username", et_phone_number.getText().toString());
                        m.put("password", et_two_password.getText().toString());
                        m.put("smscode", et_yanzhengma.getText().toString());
                        zhuCePresenter.workerRegist(m);
                        break;
                }
                break;
        }
    }

    /**
     * 检查密码和手机号，以及验证码
     *
     * @return 0 表示通过  1表示不一致  2表示验证码为空  3表示密码为空  4表示手机号码为空  5表示密码长度不足
     */
    private int checkPassword() {

        String oneP = et_one_password.getText().toString();
        String twoP = et_two_password.getText().toString();

        // Checks run in this order and the first failure wins: empty phone, empty code, either
        // password empty, mismatch, then length. For example, "abc" and "abd" return 1, not 5,
        // because the mismatch test comes first, while "abc12" in both boxes returns 5.
        if (TextUtils.isEmpty(et_phone_number.getText().toString())) {
            return 4;
        }
        if (TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
            return 2;
        }
        if (TextUtils.isEmpty(oneP) || TextUtils.isEmpty(twoP)) {
            return 3;
        }
        if (!oneP.equals(twoP)) {
            return 1;
        }
        if (oneP.length() < 6) {
            return 5;
        }
        return 0;
    }

    /**
     * Register-button, phone-check and password-visibility changes all arrive here. new Handler()
     * binds to the looper of the thread that builds the activity, so the messages are handled
     * there one at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ISCHICK:
                    register.setBackgroundResource(R.drawable.click_blue_view);
                    register.setEnabled(true);
                    break;
                case NOTCHICK:
                    register.setBackgroundResource(R.color.spacing);
                    register.setEnabled(false);
                    break;
                case CHECK_SUCCESS:
                    //检查手机号码
                    zhuCePresenter.checkPhone(et_phone_number.getText().toString());
                    break;
                case ISSEE1:
                    // TYPE_CLASS_TEXT on its own shows the text plainly, and the NOTSEE cases add
                    // TYPE_TEXT_VARIATION_PASSWORD to mask it again.
                    et_one_password.setInputType(InputType.TYPE_CLASS_TEXT);
                    seeOnePwd.setBackgroundResource(R.drawable.eys_ing);
                    break;
                case NOTSEE1:
                    et_one_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    seeOnePwd.setBackgroundResource(R.drawable.eyes);
                    break;
                case ISSEE2:
                    et_two_password.setInputType(InputType.TYPE_CLASS_TEXT);
                    seeSecoundPwd.setBackgroundResource(R.drawable.eys_ing);
                    break;
                case NOTSEE2:
                    et_two_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    seeSecoundPwd.setBackgroundResource(R.drawable.eyes);
                    break;
            }
        }
    };


    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void PhoneChecking() {
        // This label stays until PhoneIsExist or PhoneNotExist replaces it.
        tv_yanzhengma.setText("检查中");
    }

    @Override
    public void PhoneIsExist() {
        // The number is already taken, so the code and register buttons both stay locked until the
        // number is edited and passes the check.
        showToast("手机号码已注册");
        tv_yanzhengma.setEnabled(false);
        tv_yanzhengma.setText("验证码");
        tv_yanzhengma.setBackgroundResource(R.color.spacing);
        //改变 注册按钮状态
        handler.sendEmptyMessage(NOTCHICK);

    }

    @Override
    public void PhoneNotExist() { //可以获取验证码
        // Drops any other pending "checkphone" requests once a free number has been confirmed.
        MyApplication.getQueue().cancelAll("checkphone"); //关闭当前队列
        tv_yanzhengma.setText("验证码");
        tv_yanzhengma.setEnabled(true);
        tv_yanzhengma.setBackgroundResource(R.drawable.click_blue_round);
        //改变 注册按钮状态
        if (cb_xieyi.isChecked()) {
            handler.sendEmptyMessage(ISCHICK);
        }
    }

    @Override
    public void SUCCESS() {//验证码发送成功
        // Only a successful send starts the countdown. The code button stays disabled from the tap
        // until the count ends.
        countDown();
    }

    @Override
    public void COMMIT_FILE() {

    }

    @Override
    public void COMMIT_SUCCESS() {

    }

    @Override
    public void FAIL(String message) { //验证码发送失败
        // Re-enables the code button so the user can retry. The label is left as it was.
        showToast(message);
        tv_yanzhengma.setEnabled(true);
        tv_yanzhengma.setBackgroundResource(R.drawable.click_blue_round);
    }

    @Override
    public void registSUCCESS() {
        showToast("注册成功，请登录");
        //关闭当前页面
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void registFAIL(String msg) {
        showToast(msg);
    }

    /**
     * 倒计时
     */
    public void countDown() {
        // Starts from 60. Each tick shows the seconds left, so t = 42 displays 剩余42s, and t == 0
        // restores the enabled button with its original label.
        SendSMSUtils.getInstance(this).countDown(60, new SendSMSUtils.CountDownListener() {
            @Override
            public void nowCount(int t) {
                if (t == 0) {
                    tv_yanzhengma.setEnabled(true);
                    tv_yanzhengma.setText("验证码");
                    tv_yanzhengma.setBackgroundResource(R.drawable.click_blue_round);
                } else {
                    tv_yanzhengma.setText("剩余" + t + "s");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged for the SMS send, the phone check and registration that are
        // still pending when the screen closes.
        MyApplication.getQueue().cancelAll("smscode");//取消当前的队列
        MyApplication.getQueue().cancelAll("checkphone");//取消当前的队列
        MyApplication.getQueue().cancelAll("register");//取消当前的队列

        //清除背景缓存
        if (OomUtils.getInstance().getBitmapToWeakCache("registview") != null) {
            registbackground.setBackgroundResource(0);
            System.gc();
        }
    }
}
