/*
 * Withdrawal screen: reads the stored balance once at creation, enables the confirm button in
 * onResume only when the balance is at least 30, and on confirm validates the form in checkData
 * before handing a request map to GetMoneyPresenter. Results come back through the IBaseView
 * methods: getInfoSUCCESS shows the message and closes the screen, showToast closes the progress
 * dialog opened before submitting, and loginOutTime hands over to OutTimeUtils. onDestroy cancels
 * queued requests tagged with the withdrawal action name.
 */
package com.example.user.ddkd;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.GetMoneyPresenter;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现界面
 */

public class WithDrawActivity extends BaseActivity implements View.OnClickListener,IBaseView<String> {

    private TextView textView,sure,yue;// textView: 返回键
    private EditText getmoney,counter,Tname;
    private LinearLayout enoughreminde,balancereminde;
    /**
     * Loaded only in onCreate; onResume does not reload it, so a changed stored value shows only
     * once the activity is created again.
     */
    private float balance;
    private GetMoneyPresenter presenter;
    private DecimalFormat decimalFormat;
    /**
     * One map reused for every submission and cleared first, so nothing from an earlier attempt
     * remains.
     */
    private Map<String, String> info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_getmoney);
        // Default 0.00f, so a missing "money" entry gives 0, which is below 30 and disables
        // confirming; the cast needs the stored value to be a float.
        balance = (float)SharedPreferencesUtils.getParam(this,"money",0.00f);
        info = new HashMap<>();
        presenter = new GetMoneyPresenter(this);
        // Always two decimals: 45.5 shows as "45.50" and 30 as "30.00".
        decimalFormat = new DecimalFormat("0.00");
        initView();
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.tv_head_fanghui);
        sure = (TextView) findViewById(R.id.sure);
        yue = (TextView) findViewById(R.id.yue);//账户余额
        getmoney = (EditText) findViewById(R.id.getmoney);//提现金额
        counter = (EditText) findViewById(R.id.counter);//提现账户
        Tname = (EditText) findViewById(R.id.Tname);//账户名字
        enoughreminde = (LinearLayout) findViewById(R.id.enoughreminde);//余额不足
        balancereminde = (LinearLayout) findViewById(R.id.balanceremind);//提现

        sure.setOnClickListener(this);
        textView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The threshold includes 30: a balance of 29.99 hides the balance view and disables the
        // button, while 30.00 shows it and enables the button.
        if (balance < 30) {//余额太小
            enoughreminde.setVisibility(View.VISIBLE);
            balancereminde.setVisibility(View.GONE);
            sure.setEnabled(false);
        } else {
            // The balance text is only filled in this branch; below 30 it is never set.
            yue.setText(decimalFormat .format((double)balance));
            enoughreminde.setVisibility(View.GONE);
            balancereminde.setVisibility(View.VISIBLE);
            sure.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_head_fanghui://返回键
               AppManager.getInstance().finishActivity(this);
                break;
            case R.id.sure://确认提现
                checkData();
                break;
        }
    }

    /**
     * 检查数据是否符合要求
     */
    private void checkData() {
        String money = getmoney.getText().toString();
        String acc   = counter.getText().toString();
        String username = Tname.getText().toString();
        // Checks run in order: account, name, amount text, balance, number format, upper bound,
        // lower bound; the first failure shows its toast and stops.
        if (TextUtils.isEmpty(acc)) {
            showToast("提现账户不能为空");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            showToast("账户人不能为空");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            showToast("提现金额不能为空");
            return;
        }
        if (balance < 30) {
            showToast("亲，您的余额需要大于30元才能提现哦!");
            return;
        }
        // Accepted amounts lie from 30 up to the balance, both ends included: with a balance of
        // 45.00, 30 and 45 pass, 29.99 and 45.01 do not. Text that is no number, such as ".", is
        // refused.
        double amount;
        try {
            // Only the parsed value is checked; the request carries the text exactly as typed, so
            // "050" is sent as "050".
            amount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            showToast("您输入的金额有误");
            return;
        }
        if (amount > balance) {
            showToast("余额不足");
            return;
        }
        if (amount < 30) {
            showToast("提现金额不能小于30元");
            return;

        }
        try {
            // Opened before the request; showToast closes it, so every outcome reported through
            // showToast also dismisses it.
            WiteUtils.showDialogAnyWhere(this,"正在提交.....");
            String realName = username;
            // Only the account holder's name is URL-encoded as UTF-8; money and acc go as typed.
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            String chineseName = URLEncoder.encode(realName, "utf-8");
            info.clear();
            // The same action string is the tag passed to cancelAll in onDestroy.
            info.put("action","ks.worker.withdrawal");
            info.put("money",money);
            info.put("acc",acc);
            info.put("username",chineseName);
            presenter.CommitRequest(info);
        } catch (UnsupportedEncodingException e) {
            Log.e(">>>>>>>>>>>>>>>","getmoney decode realName exception:"+e.getMessage());
        }
    }

    @Override
    public void getInfoSUCCESS(String info) {
        // Through showToast, the progress dialog is closed before the message appears and the
        // screen is finished.
        showToast(info);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void getListSUCCESS(List<String> info) {

    }

    @Override
    public void showToast(String info) {
        WiteUtils.closeDialogAnyWhere();
        Toast.makeText(this,info,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginOutTime() {
        // Hands session timeout handling to OutTimeUtils with this activity and the flag true.
        OutTimeUtils.getInstance(this).LoginOutTime(this,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests in the app's shared queue tagged with the withdrawal action name.
        MyApplication.getQueue().cancelAll("ks.worker.withdrawal");
    }

}
