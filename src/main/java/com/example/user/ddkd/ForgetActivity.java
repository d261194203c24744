/*
 * Lets a user reset a forgotten password with a phone number, an SMS code and a new password typed
 * twice. When the phone field reaches 11 characters, the presenter checks the number, and its
 * PhoneIsExist or PhoneNotExist callback enables or disables the code button. Tapping that button
 * asks JwtUtils to send an SMS, and its SUCCESS callback starts the countdown. Submitting runs
 * checkPassword, and only result 0 sends mobile, password and smscode to the presenter, which
 * answers through COMMIT_SUCCESS or COMMIT_FILE. Eye-icon taps flip a flag and post a message to
 * the handler, which switches the field's input type.
 */
package com.example.user.ddkd;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.ZhuCePresenterImpl;
import com.example.user.ddkd.View.IZhuCeView;
import com.example.user.ddkd.utils.JwtUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.YanZhenMaUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends BaseActivity implements View.OnClickListener, IZhuCeView, JwtUtils.RegistAndSMSListener {
    private ZhuCePresenterImpl zhuCePresenter;
    private LinearLayout changepassword;
    private TextView commit;
    private EditText et_phone_number,et_yanzhengma;
    private EditText et_new_password,et_new_password2;
    private ImageView see_onepassword,see_twopassword;
    private SharedPreferences preferences;
    private ImageView tv_head_fanghui;
    private TextView tv_button_yanzhengma;
    private YanZhenMaUtil yanZhenMaUtil;//验证码工具类
    private ProgressDialog progressDialog;
    private JwtUtils jwtUtils;
    /**
     * The visibility codes start at 2 so they stay apart from the 0 and 1 messages the handler
     * uses to enable or disable the submit button.
     */
    private final int ISSEE1 = 2;//第一个密码可见
    private final int NOTSEE1= 3;//第一个密码不可见
    private final int ISSEE2= 4;//第二个密码可见
    private final int NOTSEE2= 5;//第二个密码不可见
    /**
     * The current visibility of each password field; onClick reads a flag to choose which message
     * to post, then flips it.
     */
    private boolean isSee1 = false;
    private boolean isSee2 = false;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_activity);
        zhuCePresenter = ZhuCePresenterImpl.getInstance(this);
        jwtUtils = new JwtUtils(this);
        initView();
        // Built after initView because it needs the code button that initView looks up.
        yanZhenMaUtil = new YanZhenMaUtil(tv_button_yanzhengma);

    }

    private void initView() {
        commit = (TextView) findViewById(R.id.commitpassword);
        tv_head_fanghui = (ImageView)findViewById(R.id.tv_head_fanghui);
        tv_button_yanzhengma = (TextView)findViewById(R.id.tv_button_yanzhengma);
        et_phone_number = (EditText)findViewById(R.id.et_phone_number);
        et_yanzhengma = (EditText)findViewById(R.id.et_yanzhengma);
        et_new_password = (EditText)findViewById(R.id.et_new_password);

        et_new_password2 = (EditText)findViewById(R.id.et_new_password2);

        see_onepassword = (ImageView)findViewById(R.id.see_onepassword);

        see_twopassword = (ImageView)findViewById(R.id.see_twopassword);

        changepassword = (LinearLayout)findViewById(R.id.changepassword);

        // The background is also stored in the weak cache under "changepassword", and onDestroy
        // checks that key before clearing it. The cast requires the resource to decode to a
        // BitmapDrawable.
        changepassword.setBackgroundResource(R.drawable.loginviewbackground);

        BitmapDrawable drawable= (BitmapDrawable)changepassword.getBackground();
        OomUtils.getInstance().addBitmapToWeakCache("changepassword",drawable);


        see_onepassword.setOnClickListener(this);
        see_twopassword.setOnClickListener(this);
        commit.setOnClickListener(this);
        tv_button_yanzhengma.setOnClickListener(this);
        tv_head_fanghui.setOnClickListener(this);
        // The code button stays disabled until the presenter reports that the phone number exists
        // (see PhoisExist).
        tv_button_yanzhengma.setEnabled(false);




        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly 11 starts a check, and every edit that lands on 11
                // starts a new one. Any other length puts the button back to disabled, with the
                // default label and a grey background.
                if(et_phone_number.length()==11){
                    PhoneChecking();
                zhuCePresenter.checkPhone(et_phone_number.getText().toString());
                }else{
                    tv_button_yanzhengma.setEnabled(false);
                    tv_button_yanzhengma.setText("验证码");
                    tv_button_yanzhengma.setBackgroundResource(R.color.spacing);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.see_onepassword://第一个密码是否可见
                if(isSee1){
                    // The message is queued for the handler, and the flag is flipped at once, so
                    // the next tap sends the opposite code.
                    handler.sendEmptyMessage(NOTSEE1);
                    isSee1=false;
                }else{
                    handler.sendEmptyMessage(ISSEE1);
                    isSee1=true;
                }

                break;
            case R.id.see_twopassword: //第二个密码是否可见

                if(isSee2){
                    handler.sendEmptyMessage(NOTSEE2);
                    isSee2=false;
                }else{
                    handler.sendEmptyMessage(ISSEE2);
                    isSee2=true;
                }

                break;
            case R.id.commitpassword://提交修改密码

                // checkPassword returns 0 when every check passes and 1 to 5 for the failures,
                // matching the toasts below.
                int i = checkPassword();
                Log.i(">>>>>>","code:"+i);
                switch (i){
                    case 0:
                        Map<String,String> map = new HashMap<String, String>();

                        map.put("mobile",et_phone_number.getText().toString());
                        // Only the second password field is sent; code 0 means checkPassword has
                        // already found it equal to the first.
                        map.put("password",et_new_password2.getText().toString());
                        map.put("smscode",et_yanzhengma.getText().toString());
                        zhuCePresenter.UpdatePassword(map);
                        break;
                    case 1:
                        showToast("两次输入的密码不一致");
                        break;
                    case 2:
                        showToast("验证码不能为空");
                        break;
                    case 3:
                        showToast("密码不能为空");
                        break;
                    case 4:
                        showToast("手机号不能为空");
                        break;
                    case 5:
                        showToast("密码长度不能少于6位");
                        break;

                }

                break;

            case R.id.tv_head_fanghui://操作返回
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.tv_button_yanzhengma:

                // Rejects any number that is not exactly 11 characters before an SMS is requested.
                if(et_phone_number.getText().toString().length()!=11){
                    showToast("手机号码有误");
                    return;
                }

                jwtUtils.sendSMS(et_phone_number.getText().toString());
                break;
        }
    }
    /**
     * Checks run in a fixed order (phone, code, empty password, match, length), so only the first
     * failure is reported. Example: both passwords empty skips rule 3, because it needs the second
     * field to be non-empty; "".equals("") then passes, and length 0 < 6 returns 5. First field
     * empty with the second "abc" returns 3, and "abc123" against "abc124" returns 1.
     */
    private int checkPassword(){
        String moma = et_new_password.getText().toString();
        String password2 = et_phone_number.getText().toString();
        String password3 = et_yanzhengma.getText().toString();
        if(TextUtils.isEmpty(password2)){
            return 4;
        }
        if(TextUtils.isEmpty(password3)){
            return 2;
        }
        // Returns 3 only when the first field is empty and the second is not; both empty falls
        // through to the match and length checks.
        if(TextUtils.isEmpty(moma)&&!TextUtils.isEmpty(et_new_password2.getText().toString())){
            return 3;
        }
        if(!moma.equals(et_new_password2.getText().toString()))//判断两次密码是否一致
        {
            return 1;
        }
        if(moma.length()<6){
            return 5;
        }
        return 0;
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void PhoneChecking() {
        tv_button_yanzhengma.setText("检查中");
    }

    @Override
    public void PhoneIsExist() {
        // Cancels any request still queued under this tag, then restores the label and enables the
        // button.
        MyApplication.getQueue().cancelAll("volley_phoExist_GET");
        tv_button_yanzhengma.setText("验证码");
        PhoisExist();
    }
    public void PhoisExist(){
        tv_button_yanzhengma.setEnabled(true);
        tv_button_yanzhengma.setBackgroundResource(R.drawable.click_blue_round);
    }
    @Override
    public void PhoneNotExist() {
        // The button is disabled again, so an SMS can be requested only for a number the presenter
        // reports as registered.
        showToast("手机号码未注册");
        tv_button_yanzhengma.setEnabled(false);
        tv_button_yanzhengma.setText("验证码");
        tv_button_yanzhengma.setBackgroundResource(R.color.spacing);


    }

    @Override
    public void COMMIT_SUCCESS() {
        showToast("密码修改成功");
        AppManager.getInstance().finishActivity(this);
    }
    @Override
    public void COMMIT_FILE() {
        showToast("密码修改失败，请重试");
    }

    @Override
    public void SUCCESS() {
        // The countdown starts only after JwtUtils reports that the SMS was sent, not when the
        // button is tapped.
        yanZhenMaUtil.countDown();
    }

    @Override
    public void FAIL(String s) {
        // SMS failures are shown with the message text passed in by JwtUtils.
        showToast(s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background is cleared only while the cache still holds the entry; clearing it drops
        // the view's reference to the bitmap before garbage collection is requested.
        if(OomUtils.getInstance().getBitmapToWeakCache("changepassword")!=null){
            changepassword.setBackgroundResource(0);
            System.gc();
        }

        // Pending Volley requests under these tags are cancelled so their responses do not reach
        // this activity after it is destroyed.
        MyApplication.getQueue().cancelAll("smscode");
        MyApplication.getQueue().cancelAll("checkphone");
        MyApplication.getQueue().cancelAll("forgot");
    }

    //切换密码可见状态及提交按钮可用状态
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ISSEE1://第一个密码可见
                    // TYPE_CLASS_TEXT without the password variation shows the text in clear;
                    // adding the variation back masks it again.
                    et_new_password.setInputType(InputType.TYPE_CLASS_TEXT);//明文显示密码
                    see_onepassword.setBackgroundResource(R.drawable.eys_ing);
                    break;
                case NOTSEE1://将密码设置成不可见
                    et_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//将密码变为不可见密码
                    see_onepassword.setBackgroundResource(R.drawable.eyes);

                    break;
                case ISSEE2://第二个密码可见
                    et_new_password2.setInputType(InputType.TYPE_CLASS_TEXT);//明文显示密码
                    see_twopassword.setBackgroundResource(R.drawable.eys_ing);

                    break;
                case NOTSEE2://第二个密码不可见
                    et_new_password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//将密码变为不可见密码

                    see_twopassword.setBackgroundResource(R.drawable.eyes);
                    break;
                // Codes 0 and 1 enable and disable the submit button; they share the switch with
                // the visibility codes above, which is why those start at 2.
                case 0:
                    commit.setEnabled(true);
                    break;
                case 1:
                    commit.setEnabled(false);
                    break;
            }
        }
    };

    /**
     * Left empty, so registration results from JwtUtils have no effect on this screen.
     */
    @Override
    public void registFAIL(String error) {

    }

    @Override
    public void registSUCCESS() {

    }

}
