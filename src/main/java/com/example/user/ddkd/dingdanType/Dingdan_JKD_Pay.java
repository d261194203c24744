/*
 * Calculates and uploads the fee for an express order from the weight the courier enters. onCreate
 * asks JKDPayPresenter for the carrier's rate card, and the reply reaches the UI through
 * getExpressInfo, which posts to the handler. The handler fills the labels and only then attaches
 * the weight watcher, which shows a live local price estimate. Tapping the complete button asks
 * the presenter for the official amount; calculationSUCCESS opens a confirmation dialog, its
 * positive button uploads the weight, and uploadexpressSUCCESS closes the activity. onDestroy
 * cancels the three request tags the presenter's calls use.
 */
package com.example.user.ddkd.dingdanType;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.Presenter.JKDPayPresenter;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IJKDPayView;
import com.example.user.ddkd.bean.ExpressInfo;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
* 近快递支付类
* */
public class Dingdan_JKD_Pay extends BaseActivity implements View.OnClickListener, IJKDPayView {
    private OrderInfo orderInfo;
    private ExpressInfo expressInfo;
    private TextView jkd_company,get_money,calculation_money,handchooseIn,voluntaryIn;
    private EditText really_weight;
    private LinearLayout calculation_complete;
    private JKDPayPresenter jkdPreserent;
    private DecimalFormat decimalFormat;
    private static final int GETEXPRESSINFO = 1;
    private ImageView setExit;
    private SharedPreferences sharedPreferences;
    /**
     * Because the leading character class is optional, find() succeeds whenever the input contains
     * any Latin letter; the watcher uses this to reject such input.
     */
    String regEx = "[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\-]*[a-zA-Z]";
    /**
     * Posting the rate-card reply through this handler makes the view updates run on the looper of
     * the thread that created the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GETEXPRESSINFO:
                    jkd_company.setText(orderInfo.getExpressType());
                    get_money.setText("收费标准：首重"+expressInfo.getPrice()+"元/"+expressInfo.getWeight()+"公斤"+"，续重"+expressInfo.getReprice()+"元/"+expressInfo.getWeight()+"公斤");
                    // The watcher is attached only after expressInfo is stored, so the price
                    // calculation never runs before a rate card exists.
                    really_weight.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            try {

                                // Clearing the field also resets the shown amount to "0.00".
                                if (s.length() < 0 || TextUtils.isEmpty(s)) {
                                    calculation_money.setText("0.00");
                                    return;
                                }
                                String str = String.valueOf(s); // 输入的数字
                                Pattern p1 = Pattern.compile(regEx);
                                Matcher m = p1.matcher(str);
                                if (m.find()) {
                                    showToast("您输入的数据有误，请重新输入！");
                                    // setText("") fires this watcher again; the second pass hits
                                    // the empty branch above and leaves "0.00".
                                    really_weight.setText("");
                                    calculation_money.setText("0.00");
                                   return;
                                }
                                // The weight is rounded up to whole units, e.g. 2.3 becomes 3;
                                // input that Double cannot parse, such as ".", throws and is only
                                // logged, leaving the previous amount shown.
                                int a = (int) Math.ceil(Double.valueOf(str));
                                    // Up to the first-weight limit the fee is units times the
                                    // first-weight price; a weight equal to the limit takes this
                                    // branch.
                                    if(a>=0&&a<=expressInfo.getWeight()){
                                    calculation_money.setText(String.valueOf(decimalFormat.format(a*expressInfo.getPrice())));
                                }else if(a>=expressInfo.getWeight()){
                                    // Example with limit 1, price 10, reprice 5 and input 2.3: a =
                                    // 3, fee = 1*10 + (3-1)*5 = 20, shown as "20.00".
                                    calculation_money.setText(String.valueOf(decimalFormat.format(expressInfo.getWeight()*expressInfo.getPrice()+ (a-expressInfo.getWeight())*expressInfo.getReprice())));
                            }else {
                                    showToast("您输入的数据有误，请重新输入！");
                                    really_weight.setText("");
                                    calculation_money.setText("0.00");
                                }
                            }catch (Exception e){
                                Log.e(">>>>>>","Calculatiuon_Money input Exception");
                            }
                        }
                    });
                    break;
            }
        }
    };
    private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case AlertDialog.BUTTON_POSITIVE:
                    // The positive button parses the weight from the field again at tap time and
                    // uploads it with the order id, so an edit made after calculation is what gets
                    // sent.
                    jkdPreserent.upLoadExpressInfo(orderInfo.get_id(),Double.parseDouble(really_weight.getText().toString()));
                    dialog.dismiss();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_jkd_pay);
        // The order arrives under the "orderinfo" extra key; the rate-card request uses its
        // express company and id.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderinfo");
        sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
        decimalFormat=new DecimalFormat("0.00");
        jkdPreserent =new JKDPayPresenter(this);
        jkdPreserent.getExpressInfo(orderInfo.getExpressCompany(),orderInfo.get_id());
        initView();
        // The loading dialog is opened after the request is sent; getExpressInfo and showToast
        // both close it.
        WiteUtils.showDialogAnyWhere(this,"正在加载...");
    }
    private void initView(){
        jkd_company = (TextView) findViewById(R.id.jkd_company);
        get_money = (TextView) findViewById(R.id.get_money);
        calculation_money =(TextView) findViewById(R.id.calculation_money);
        really_weight = (EditText) findViewById(R.id.really_weight);
        handchooseIn = (TextView) findViewById(R.id.handchooseIn);
        voluntaryIn = (TextView) findViewById(R.id.voluntaryIn);
        calculation_complete = (LinearLayout) findViewById(R.id.calculation_complete);
        setExit = (ImageView) findViewById(R.id.setExit);
        // Limits the keyboard to unsigned decimal numbers, which is why the watcher mainly guards
        // against letters and malformed numbers.
        really_weight.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL );
        handchooseIn.setOnClickListener(this);
        voluntaryIn.setOnClickListener(this);
        calculation_complete.setOnClickListener(this);
        setExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handchooseIn:
                break;
            case R.id.voluntaryIn:
                showToast("该功能即将开放，请耐心等待");
                break;
            case R.id.calculation_complete:
                try {
                    WiteUtils.closeDialogAnyWhere();
                    if (!TextUtils.isEmpty(really_weight.getText().toString())) {
                        // The "did" value stored in the "config" preferences (empty string if
                        // missing) is sent with the parsed weight and the order id.
                        jkdPreserent.calculationExpressInfo(sharedPreferences.getString("did", ""), Double.parseDouble(really_weight.getText().toString()), orderInfo.get_id());
                    } else {
                        WiteUtils.closeDialogAnyWhere();
                        showToast("请输入快件对应的重量");
                    }
                } catch (Exception e) {
                    WiteUtils.closeDialogAnyWhere();
                    showToast("您输入的重量有误，请修改后重新输入");
                    really_weight.setText("");
                    Log.e(">>>>>>>", "Dingdan_JKD_Pay Exception:" + e.getMessage());
                }
                break;
            case R.id.setExit:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
    /**
     * Shows the server-calculated amount; both buttons share listener, which branches on the
     * button that was pressed.
     */
    private void createDialog(double money){
       AlertDialog builder= new AlertDialog.Builder(this).create();
        builder.setTitle("确认金额");
        builder.setMessage("当前计算出的金额为:"+money);
        builder.setButton("确定",listener);
        builder.setButton2("取消",listener);
        builder.show();

    }
    @Override
    public void showToast(String msg) {
        WiteUtils.closeDialogAnyWhere();
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getExpressInfo(ExpressInfo expressInfo) {
        WiteUtils.closeDialogAnyWhere();
        this.expressInfo = expressInfo;
        handler.sendEmptyMessage(GETEXPRESSINFO);
    }

    @Override
    public void getExpressFAIL(String msg) {
        // Without a rate card the complete button is disabled, so no calculation request can be
        // made.
        calculation_complete.setEnabled(false);
        showToast(msg);
    }

    @Override
    public void calculationSUCCESS(double money) {
        WiteUtils.closeDialogAnyWhere();
        createDialog(money);
    }

    @Override
    public void calculationFAIL(String msg) {
        WiteUtils.closeDialogAnyWhere();
        showToast(msg);
    }

    @Override
    public void uploadexpressSUCCESS(String msg) {
        // Success shows the message and then finishes the activity; a failed upload only shows the
        // message and keeps the screen open.
        showToast(msg);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void uploadexpressFAIL(String msg) {
        showToast(msg);

    }

    @Override
    public void loginOutTime() {
        // Session expiry is handed to OutTimeUtils, which receives this activity as context and a
        // true flag.
        OutTimeUtils.getInstance(this).LoginOutTime(this,true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps queued rate-card, calculation and upload requests from calling
        // back into a destroyed activity.
        MyApplication.getQueue().cancelAll("ks.worker.expressCompany");
        MyApplication.getQueue().cancelAll("ks.worker.modifyOrderInfo");
        MyApplication.getQueue().cancelAll("ks.worker.calcu_price");
    }
}
