/*
 * Runs the SMS-code login screen for the phone number passed in the "mobile" intent extra.
 * onCreate sends a code at once and disables resend; the JwtUtils callbacks then either start a
 * 60-second countdown (SUCCESS) or re-enable resend (FAIL). When the code view is filled, the code
 * goes to the presenter with fixed login fields. The IBaseView callbacks then either close the
 * screen with result 200 (getInfoSUCCESS) or open an image-code dialog (getListSUCCESS), whose
 * 4-character entry goes back to the presenter through loginBySMS. onDestroy releases the
 * drawables and cancels queued requests tagged login, checkphone and smscode.
 */
package com.example.user.ddkd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.LoginSMSPresenter;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.myView.VerifyCodeView;
import com.example.user.ddkd.myView.diyDialog.LoginDialog;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.JwtUtils;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.SendSMSUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginSmsActivity extends BaseActivity implements View.OnClickListener,IBaseView<String>,JwtUtils.RegistAndSMSListener {


    private ImageView headReturn, logo;
    private LinearLayout reSend, mainBackground;
    private VerifyCodeView codeContent;
    private TextView mobile;
    private JwtUtils jwtUtils;
    private TextView seconds;
    private LoginSMSPresenter presenter;
    /**
     * Holds the login request fields and is reused on every code entry; put overwrites the same
     * five keys, and onDestroy clears it.
     */
    private Map<String, String> info;
    /**
     * Serves as the SMS target, the resend target and the username in the login request.
     */
    private String mobilePhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_sms);
        info = new HashMap<>();
        presenter = new LoginSMSPresenter(this);
        jwtUtils = new JwtUtils(this);
        initView();
        mobilePhone = getIntent().getStringExtra("mobile");
        mobile.setText(mobilePhone);
        // Sends the first code as soon as the screen opens; resend stays disabled until the
        // countdown reaches 0 or FAIL reports an error.
        jwtUtils.sendSMS(mobilePhone);
        reSend.setEnabled(false);
    }

    private void initView() {
        headReturn = (ImageView) findViewById(R.id.head_return);
        mobile = (TextView) findViewById(R.id.mobile);
        reSend = (LinearLayout) findViewById(R.id.resend);
        seconds = (TextView) findViewById(R.id.seconds);
        mainBackground = (LinearLayout) findViewById(R.id.main_background);
        codeContent = (VerifyCodeView) findViewById(R.id.codeContent);
        logo = (ImageView) findViewById(R.id.logo);
        BitmapDrawable bitmapDrawable = ImageFactory.ChangeImageSize(this, R.drawable.loginviewbackground);
        mainBackground.setBackgroundDrawable(bitmapDrawable);
        // The background is cached under "login_sms_background"; onDestroy checks this key to
        // decide whether to detach both drawables.
        OomUtils.getInstance().addBitmapToWeakCache("login_sms_background", bitmapDrawable);
        OomUtils.getInstance().addBitmapToWeakCache("login_logo", (BitmapDrawable) logo.getDrawable());

        headReturn.setOnClickListener(this);
        reSend.setOnClickListener(this);
        // inputComplete fires once the VerifyCodeView holds a full code, so no submit button is
        // needed; invalidContent is left empty.
        codeContent.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                //输入内容完成
                String editContent = codeContent.getEditContent();
                info.put("action","login");
                info.put("username",mobilePhone);
                info.put("smscode",editContent);
                info.put("vtype","smscode");
                info.put("logintype","worker");
                presenter.getLoginCode(info);
            }

            @Override
            public void invalidContent() {

            }
        });
    }
    private void startDown(){
        // Counts down from 60, passing the remaining seconds each tick: 45 shows "(45s)". At 0 the
        // label is hidden and reset to "(60s)" for the next run, and resend becomes clickable
        // again.
        SendSMSUtils.getInstance(this).countDown(60, new SendSMSUtils.CountDownListener() {
            @Override
            public void nowCount(int msg) {
                if(msg == 0){
                    seconds.setVisibility(View.GONE);
                    seconds.setText("(60s)");
                    reSend.setEnabled(true);
                }else {
                    seconds.setVisibility(View.VISIBLE);
                    seconds.setText("("+msg+"s)");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_return:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.resend:
                // Disables resend right after the request so repeated taps cannot send several
                // codes; SUCCESS or FAIL decides when it comes back.
                jwtUtils.sendSMS(mobilePhone);
                reSend.setEnabled(false);
                break;
        }
    }

    @Override
    public void getInfoSUCCESS(String msg) {
        //登录成功
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard state, used here to hide it before the screen
        // closes.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);//切换键盘显示
        // Result code 200 tells the activity that started this one that login succeeded.
        setResult(200);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void getListSUCCESS(List<String> mlist) {
        //请求图形验证码
        showLoginPicture();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);//切换键盘显示
    }
    /**
     * Builds a dialog with an image code loaded into a WebView from the worker endpoint, with the
     * saved "appid" appended; the change view reloads the same URL to get a new image.
     */
    private void showLoginPicture(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_login_picture_dialog, null);
        final EditText vcode = (EditText) view.findViewById(R.id.vcode);
        final WebView pirture = (WebView) view.findViewById(R.id.pirture);
        View change = view.findViewById(R.id.change);
        WebSettings settings = pirture.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置 图片 自适应
        settings.setUseWideViewPort(true); //将图片调整到适合 WebView 的大小
        settings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        pirture.getSettings().setSupportZoom(true);
        pirture.getSettings().setSupportMultipleWindows(true);
        // setInitialScale takes a percentage, so the image is drawn at 100–190% depending on
        // screen width.
        pirture.setInitialScale(getPictureSize());
        pirture.loadUrl("http://gateway.example/worker.do?action=vcode" + "&appid=" + SharedPreferencesUtils.getParam(this,"appid",""));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pirture.loadUrl("http://gateway.example/worker.do?action=vcode"  + "&appid=" + SharedPreferencesUtils.getParam(LoginSmsActivity.this, "appid", ""));
            }
        });
        LoginDialog.Builder builder = new LoginDialog.Builder(LoginSmsActivity.this);
        builder.setContentView(view);
        builder.setNegativeButtonText("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        String vcode1 = vcode.getText().toString();
                        // Only an entry of exactly 4 characters is sent. Otherwise a toast is
                        // shown and the dialog stays open, since dismiss is skipped.
                        if (TextUtils.isEmpty(vcode1) || vcode1.length() != 4) {
                            showToast("验证码格式有误");
                        } else {
                            presenter.loginBySMS(vcode1);
                            dialog.dismiss();
                        }
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Maps the screen width in pixels to a zoom percentage using strict thresholds. For example,
     * 1080 gives 190, 720 gives 120, and exactly 700 falls through to 100.
     */
    private int getPictureSize() {
        int screenWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        if (screenWidth > 1000) {
            return 190;
        }else if(screenWidth > 900){
            return 160;
        }else if(screenWidth > 800){
            return 140;
        }else if(screenWidth > 700){
            return 120;
        }else {
            return 100;
        }
    }
    @Override
    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Called through RegistAndSMSListener when the code was sent; only then does the countdown
     * start.
     */
    @Override
    public void SUCCESS() {
        startDown();
        showToast("验证码发送成功");
    }

    /**
     * Re-enables resend at once after a failed send so the user can retry without waiting.
     */
    @Override
    public void FAIL(String errorMsg) {
        showToast(errorMsg);
        reSend.setEnabled(true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The drawables are detached only while the weak cache still holds the background;
        // System.gc is just a request to collect the freed bitmaps.
        if(OomUtils.getInstance().getBitmapToWeakCache("login_sms_background")!=null){
            mainBackground.setBackgroundDrawable(null);
            logo.setImageBitmap(null);
            System.gc();
        }
        info.clear();
        // Cancels pending requests with these tags on the shared queue so their responses do not
        // reach this destroyed activity.
        MyApplication.getQueue().cancelAll("login");
        MyApplication.getQueue().cancelAll("checkphone");
        MyApplication.getQueue().cancelAll("smscode");
    }


    /**
     * The registration and timeout callbacks are required by the implemented interfaces and do
     * nothing on this screen.
     */
    @Override
    public void registSUCCESS() {

    }

    @Override
    public void registFAIL(String errorMsg) {

    }

    @Override
    public void loginOutTime() {

    }
}
