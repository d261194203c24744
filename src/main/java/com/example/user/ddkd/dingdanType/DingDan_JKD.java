/*
 * Shows the details of one send-express order received in the launching Intent, and offers one
 * action chosen by the xuanze extra: paying, printing, or showing a pickup QR code. onCreate binds
 * views, reads the order and calls initData, which fills the texts and picks which controls are
 * visible. Taps go through onClick: paying hands the order to Dingdan_JKD_Pay and closes this
 * screen. Printing opens PrintMainActivity, whose result onActivityResult uses to open a Bluetooth
 * printer port. The QR view runs createJson and then showDialog, which share the bitmap field.
 */
package com.example.user.ddkd.dingdanType;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.myView.diyDialog.RechargeDialog;
import com.example.user.ddkd.printOs.PrintMainActivity;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.example.user.ddkd.utils.ZXingUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

//我的物流
public class DingDan_JKD extends BaseActivity {
    @BindView(R.id.tv_head_fanghui)
    public TextView tv_head_fanghui;//返回
    @BindView(R.id.sender_address)
    public TextView sender_address;//发件人地址
    @BindView(R.id.sender)
    public TextView sender;//发件人
    @BindView(R.id.receiver_address)
    public TextView receiver_address;//收件人地址
    @BindView(R.id.receiver)
    public TextView receiver;//收件人
    @BindView(R.id.usersex)
    public ImageView usersex;//当前订单用户性别
    @BindView(R.id.company)
    public TextView company;//快递公司
    @BindView(R.id.tv_dingdang_id)
    public TextView tv_dingdang_id;//订单号
    @BindView(R.id.get_type)
    public TextView get_type;//物品种类
    @BindView(R.id.get_time)
    public TextView get_time;//上门取件
    @BindView(R.id.underTime)
    public TextView underTime;//下单时间
    @BindView(R.id.weight)
    public TextView weight;//物品重量
    @BindView(R.id.expressPrice)
    public TextView expressPrice;//快递价格
    @BindView(R.id.wnsTips)
    public TextView wnsTips;//网点收益
   @BindView(R.id.remind_item)
    public LinearLayout remind_item;//提醒打印
   @BindView(R.id.packageprice)
   public TextView packageprice;//包装费用
   @BindView(R.id.goPay)
    public TextView goPay;//付款按钮
   @BindView(R.id.idCardNo)
   public TextView idCardNo;//证件号
   @BindView(R.id.expressNo)
   public TextView expressNo;//快递单号
    @BindView(R.id.vcode)
    public ImageView qrCode;//快递验证码
    /**
     * Picks the action shown. 2 shows the pay button and QR view, 3 shows the print reminder, and
     * any other value (0 when the extra is absent) hides all three.
     */
    private int xuanze;
    private OrderInfo orderInfo;
    /**
     * QR image made by createJson and shown by showDialog. It is set back to null when the
     * dialog's button is pressed and in onDestroy.
     */
    private Bitmap bitmap;
    private HPRTPrinterHelper printerHelper;
    /**
     * The pattern 0.00 gives two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat decimalFormat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_jkd_initem);
        ButterKnife.bind(this);
        xuanze=getIntent().getIntExtra("xuanze",0);
        // The extras bundle must be present with the key "Orderinfo". A missing bundle throws
        // here, and initData assumes the order is non-null.
        orderInfo = (OrderInfo)getIntent().getExtras().getSerializable("Orderinfo");
        printerHelper = new HPRTPrinterHelper();
        decimalFormat = new DecimalFormat("0.00");
        initData();
    }
    /**
     * Empty goods type, ID card number and express number are replaced in the order object itself,
     * not only on screen. The placeholder text therefore travels with the object into the pay and
     * print screens.
     */
    private void initData() {
        sender_address.setText(orderInfo.getRecAddr());
        sender.setText(orderInfo.getRecUser()+ "-" +orderInfo.getRecMobile());
        receiver_address.setText(orderInfo.getExpressAddr());
        receiver.setText(orderInfo.getExpressUser() + "-" + orderInfo.getExpressTel());
        tv_dingdang_id.setText("订单号:"+String.valueOf(orderInfo.getCreateDate()));
        company.setText(orderInfo.getExpressType());
        if (TextUtils.isEmpty(orderInfo.getGoodsType())) {
            orderInfo.setGoodsType("无");
        }
        get_type.setText("寄件类型：" + orderInfo.getGoodsType());
        get_time.setText("期望上门时间：" + orderInfo.getExpectTime());
        // createDate is divided by 1000 with integer division before TimeUtil.getStrTime formats
        // it, so 1500000123456 becomes 1500000123.
        underTime.setText("下单时间：" + TimeUtil.getStrTime(orderInfo.getCreateDate() / 1000));
        if(TextUtils.isEmpty(orderInfo.getId_card_no())){
            orderInfo.setId_card_no("无");
        }
        idCardNo.setText(orderInfo.getId_card_no());
        if (TextUtils.isEmpty(orderInfo.getExpressNo())){
            orderInfo.setExpressNo("未填写");
        }
        expressNo.setText("快递单号："+orderInfo.getExpressNo());
        // ownerSex must be non-null here. "未知" hides the icon, while a value that is neither 男 nor
        // 女 keeps the layout's default image.
        if (!orderInfo.getOwnerSex().equals("未知")){
            if (orderInfo.getOwnerSex().equals("男")){
                usersex.setImageResource(R.drawable.user_man);
            }else if (orderInfo.getOwnerSex().equals("女")){
                usersex.setImageResource(R.drawable.user_gril);
            }
        }else{usersex.setVisibility(View.GONE);}
        if (xuanze == 2){
            goPay.setVisibility(View.VISIBLE);
            remind_item.setVisibility(View.GONE);
            qrCode.setVisibility(View.VISIBLE);
        }else if (xuanze == 3){
            goPay.setVisibility(View.GONE);
            remind_item.setVisibility(View.VISIBLE);
            qrCode.setVisibility(View.GONE);
        }else {
            goPay.setVisibility(View.GONE);
            remind_item.setVisibility(View.GONE);
            qrCode.setVisibility(View.GONE);
        }
        // There are three price displays. payState 1 shows formatted paid amounts, payState 0 with
        // a positive price shows amounts marked as awaiting payment, and payState 0 with a price
        // of 0 or less shows 待计费 everywhere. Any other payState leaves the texts as the layout set
        // them. The express price is price minus packFee, so 15 and 3 give "¥ 12.00元".
        if (orderInfo.getPayState()==1){
            weight.setText(decimalFormat.format(orderInfo.getWeight()) + "公斤");
            expressPrice.setText("¥ " + decimalFormat.format((orderInfo.getPrice() - orderInfo.getPackFee())) + "元");
            wnsTips.setText("¥ " + decimalFormat.format(orderInfo.getReceiverIncome()) + "元");
            packageprice.setText("¥ " + decimalFormat.format(orderInfo.getPackFee()) + "元");
        }else if (orderInfo.getPayState()==0&&orderInfo.getPrice()>0.0){
            // Unlike the paid branch, weight is concatenated unformatted here, so 2.0 shows as
            // "2.0公斤".
            weight.setText(orderInfo.getWeight() + "公斤");
            expressPrice.setText("¥ " + decimalFormat.format((orderInfo.getPrice() - orderInfo.getPackFee())) + "(待支付)");
            wnsTips.setText("¥ " + decimalFormat.format(orderInfo.getReceiverIncome()) + "(支付后可得)");
            packageprice.setText("¥  " + decimalFormat.format(orderInfo.getPackFee()) + "(待支付)" );
        }else if(orderInfo.getPayState() == 0){
            weight.setText("待计费");
            expressPrice.setText("待计费");
            wnsTips.setText("待计费");
            packageprice.setText("待计费");
        }
    }
    @OnClick({R.id.tv_head_fanghui,R.id.vcode,R.id.remind_item,R.id.goPay})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.goPay:
                // The key "orderinfo" here is lowercase, unlike the "Orderinfo" key this screen
                // reads. The current screen closes after the pay screen starts.
                Intent intent=new Intent(DingDan_JKD.this, Dingdan_JKD_Pay.class);
                intent.putExtra("orderinfo",orderInfo);
                startActivity(intent);
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.vcode:
                createJson();
                break;
            case R.id.remind_item:
                Intent printOs = new Intent(DingDan_JKD.this, PrintMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderinfo", orderInfo);
                printOs.putExtra("bundle", bundle);
                // Uses request code 3, but onActivityResult checks the result code for 3, not this
                // request code.
                startActivityForResult(printOs, 3);
                break;
        }

    }
    /**
     * Encodes the order id, the worker id saved in SharedPreferences under "_id" (empty if never
     * saved) and the creation time as a JSON string. It renders that as a 150 by 150 QR bitmap and
     * only then opens the dialog, so a JSONException skips the dialog.
     */
    private void createJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oid",orderInfo.get_id());
            jsonObject.put("wid", SharedPreferencesUtils.getParam(this,"_id",""));
            jsonObject.put("date",orderInfo.getCreateDate());
            bitmap = ZXingUtil.createQrCode(jsonObject.toString(),150,150);
            showDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void showDialog(){
        // The dialog inflates its own layout. The local qrCode here is that layout's image view,
        // not the bound field of the same name.
        final View codeView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_sendexpress_qrcode, null);
        final ImageView qrCode = (ImageView) codeView.findViewById(R.id.qrcode);
        qrCode.setImageBitmap(bitmap);
        RechargeDialog.Builder builder = new RechargeDialog.Builder(DingDan_JKD.this);
        builder.setContentView(codeView);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the dialog image and drops the bitmap reference before dismissing.
                bitmap = null;
                qrCode.setImageBitmap(bitmap);
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == 3) {
                if (!data.getExtras().getString("is_connected").equals("NO")) {
                    String blueAddress = data.getExtras().getString("BTAddress");
                    if (blueAddress == null || !blueAddress.contains(":")
                            || blueAddress.length() != 17) {
                        return;
                    }
                    printerHelper = new HPRTPrinterHelper(DingDan_JKD.this, "Connect State");
                    // A return of 0 from PortOpen counts as connected, and any other value is
                    // reported as a failure.
                    int iReturn = HPRTPrinterHelper.PortOpen("Bluetooth," + blueAddress);
                    if (iReturn != 0) {
                        showToast("connect fail");
                    } else {
                        showToast("connect success");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(">>>>>>>", "Connect BlueTooth exception:" + e.getMessage());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onDestroy() {
        // Clears the bitmap and the bound QR view's image after the base teardown.
        super.onDestroy();
        bitmap = null;
        qrCode.setImageBitmap(bitmap);
    }
}
