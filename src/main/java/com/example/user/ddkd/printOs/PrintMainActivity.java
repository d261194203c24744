/*
 * Shows one shipping order's sender and receiver details, connects to a Bluetooth printer through
 * the HPRTPrinterHelper SDK, and sends the order to it as a label. The connect button either asks
 * the system to enable Bluetooth or opens Print_ConnectBlueToothActivity. onActivityResult chains
 * a successful enable into that picker, and on result code 3 opens the printer port with the
 * returned address. The print button turns the OrderInfo into eight lines, splits them into
 * 23-character chunks in printData, and hands them to startPrinter for layout. The connected
 * device name is kept in the "config" preferences and cleared in onDestroy.
 */
package com.example.user.ddkd.printOs;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.utils.PerMissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The "config" file holds "bluetoothName": it is written on a successful connect and blanked
     * in onDestroy.
     */
    SharedPreferences sharedPreferences;
    private Context thisCon = null;
    private TextView express_name;
    private TextView send_name;
    private TextView send_mobile;
    private TextView send_address;
    private TextView receiver_name;
    private TextView receiver_mobile;
    private TextView receiver_address;
    private TextView startconnect;
    private LinearLayout startPrint;
    private ImageView tv_head_fanhui;
    private BluetoothAdapter blueAdapter;
    private TextView connect_state;
    /**
     * Replaced on each connect and each print; the port itself is opened through the static
     * PortOpen.
     */
    private HPRTPrinterHelper HPRTPrint;
    public static final boolean D = true;

    /**
     * Cleared and refilled on every print click with Splint's chunks in order.
     */
    private List<String> printData = new ArrayList<>();
    private OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_printos);

//判断当前版本和蓝牙连接动态权限
        PerMissionUtils.getInstance(this).GET_BLUETOOCH();
        // Only the Bluetooth LE feature is checked; finishing here does not return, so the rest of
        // onCreate still runs.
        if (!this.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "当前设备不支持蓝牙功能", Toast.LENGTH_SHORT).show();
            AppManager.getInstance().finishActivity(this);
        }
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        thisCon = this;
        // The launching intent must carry a Bundle extra "bundle" holding a serializable
        // "orderinfo", or a NullPointerException follows.
        orderInfo = (OrderInfo) getIntent().getExtras().getBundle("bundle").getSerializable("orderinfo");
        initView();
    }

    private void initView() {
        connect_state = (TextView) findViewById(R.id.bt_connect_state);
        startconnect = (TextView) findViewById(R.id.bt_connect);
        express_name = (TextView) findViewById(R.id.express_name);
        send_name = (TextView) findViewById(R.id.send_name);
        send_mobile = (TextView) findViewById(R.id.send_mobile);
        send_address = (TextView) findViewById(R.id.send_address);
        receiver_name = (TextView) findViewById(R.id.receiver_name);
        receiver_mobile = (TextView) findViewById(R.id.receiver_mobile);
        receiver_address = (TextView) findViewById(R.id.receiver_address);
        startPrint = (LinearLayout) findViewById(R.id.startPrint);
        tv_head_fanhui = (ImageView) findViewById(R.id.tv_head_fanghui);
        express_name.setText(orderInfo.getExpressType());
        // The sender fields come from the rec* getters and the receiver fields from the express*
        // getters, the same pairing the printed lines use.
        send_name.setText(orderInfo.getRecUser());
        send_mobile.setText(orderInfo.getRecMobile());
        send_address.setText(orderInfo.getRecAddr());
        receiver_name.setText(orderInfo.getExpressUser());
        receiver_mobile.setText(orderInfo.getExpressTel());
        receiver_address.setText(orderInfo.getExpressAddr());

        tv_head_fanhui.setOnClickListener(this);
        startPrint.setOnClickListener(this);
        startconnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_connect:
                blueAdapter = BluetoothAdapter.getDefaultAdapter();
                // If Bluetooth is off, the system enable dialog is shown (request 1001) and
                // onActivityResult opens the picker on RESULT_OK. Otherwise the picker (request
                // 1002) opens directly.
                if (!blueAdapter.isEnabled()) {
                    Intent enable_bt = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    enable_bt.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                    startActivityForResult(enable_bt, 1001);
                } else {
                    startActivityForResult(new Intent(this, Print_ConnectBlueToothActivity.class), 1002);
                }
                break;
            case R.id.startPrint:
                // Lines: a header, three sender lines, three receiver lines and the creation date.
                String[] strData = new String[8];
                strData[0] = "快捎--快人一步，捎你所需";
                strData[1] = "寄件人：" + orderInfo.getRecUser();
                strData[2] = "寄件地址：" + orderInfo.getRecAddr();
                strData[3] = "寄件人联系方式：" + orderInfo.getRecMobile();
                strData[4] = "收件人：" + orderInfo.getExpressUser();
                strData[5] = "收件地址：" + orderInfo.getExpressAddr();
                strData[6] = "收件人联系方式：" + orderInfo.getExpressTel();
                // Concatenating with "" turns a null date into "null", so this entry is never
                // empty and always supplies the last printed chunk.
                strData[7] = orderInfo.getCreateDate() + "";

                printData.clear();
                for (int i = 0; i < strData.length; i++) {
                    // Empty lines are skipped; each other line may add several chunks.
                    if (!TextUtils.isEmpty(strData[i])) {
                        Splint(strData[i]);
                    }
                }
                startPrinter(printData.toArray(new String[0]));
                break;
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branches on resultCode, not requestCode, so RESULT_OK from either request opens the
        // picker again.
        switch (resultCode) {
            case Activity.RESULT_OK:
                startActivityForResult(new Intent(this, Print_ConnectBlueToothActivity.class), 1002);

                break;
            case 3:
                // Passes the picker's result data on as this activity's own result.
                setResult(3, data);
                String isConnected = data.getExtras().getString("is_connected");
                // "NO" means no device was found, so no connection is attempted.
                if (isConnected.equals("NO")) {
                    connect_state.setText("未扫描到蓝牙设备");
                    return;
                }

                String address = data.getExtras().getString("BTAddress");
                //打印机 MAC 地址
                if ((address == null) || !address.contains(":") || (address.length() != 17)) {
                    return;
                }

                btPrinter(address, data);

                break;
        }
        // Skipped by the two early returns above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void btPrinter(String address, Intent data) {
        HPRTPrint = new HPRTPrinterHelper(thisCon, "当前蓝牙的连接状态");
        // PortOpen takes "Bluetooth," plus the address and returns 0 on success; any other value
        // shows the error text.
        int connect = HPRTPrinterHelper.PortOpen("Bluetooth," + address);
        if (connect != 0) {
            connect_state.setText("连接出错，请重试");
        } else {
            connect_state.setText("已连接");
            String devName = data.getExtras().getString("BTName");
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // The saved name is blanked again in onDestroy.
            edit.putString("bluetoothName", devName);
            edit.commit();
        }
    }

    // 视图显示
    public void showToast(String mess) {
        Toast.makeText(this, mess, Toast.LENGTH_SHORT).show();
    }

    /**
     * 分割字符串 ------START-------
     */
    private void Splint(String s) {

        // Newlines and spaces are removed before cutting into 23-character pieces. For example, 50
        // characters give d≈2.17 and k=3: pieces 0–23, 23–46, and 46–50 plus a newline.
        s = s.replaceAll("\\n", "").replaceAll(" ", "");

        double num = 23;

        double length = s.length();
        double d = length / num;
        // d > 1 means more than 23 characters. Strings of 23 or fewer are added whole, with no
        // trailing newline.
        if (d > 1) {
            int k = (int) Math.ceil(d);

            for (int i = 0; i < k; i++) {
                if (i == 0) {
                    printData.add(s.substring(0, 23));
                } else if (i == k - 1) {
                    printData.add(s.substring(i * 23, s.length()) + "\n");
                } else {
                    printData.add(s.substring(i * 23, (i + 1) * 23));
                }
            }
        } else {
            printData.add(s);
        }
    }
    /** 分割字符串 --------END----- */

    /**
     * 打印机启动函数------------------START----开始
     */
    private void startPrinter(String[] str) {

        try {
            HPRTPrint = new HPRTPrinterHelper();
            // PrintAreaSize (x, y, width, height, qty)
            HPRTPrinterHelper.printAreaSize("10", "200", "200", (str.length + 4) * 30 + "", "1");

            // 设置页面宽度
            HPRTPrinterHelper.PageWidth("600");

            // Each entry's y is i*30, matching the 30 per line reserved in the area height.
            for (int i = 0; i < str.length; i++) {
                // The first entry is always the header, centred. The last is the date's final
                // chunk, drawn as a Code 128 barcode.
                if (i == 0) {
                    HPRTPrint.Align(HPRTPrint.CENTER);//缓冲对齐
                    HPRTPrint.Text(HPRTPrint.TEXT, "24", "30", "0", (i * 30) + "", str[i]);
                    continue;
                } else if (i == str.length - 1) {
                    HPRTPrint.Underline(true);
                    HPRTPrint.Align(HPRTPrint.CENTER);//缓冲对齐
                    HPRTPrint.Barcode(HPRTPrint.BARCODE, HPRTPrint.code128, "2", "1", "50", "0", (i * 30) + "", true, "7", "0", "5", str[i]);
                    continue;
                }
                HPRTPrint.Align(HPRTPrint.LEFT);
                // Middle lines are left-aligned and wrapped at the 600 page width set above.
                HPRTPrint.AutLine("0", (i * 30) + "", 600, 1, str[i]);
            }

            // Form then Print send the buffered commands. Any exception in this method is only
            // logged, with no message to the user.
            HPRTPrint.Form();

            HPRTPrint.Print();


        } catch (Exception ex) {
            Log.e(">>>>>>>>>", "PrintData Exception");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // If connect was never tapped, blueAdapter is null. The catch then logs, and the
            // preference blanking below is skipped.
            if (blueAdapter.isEnabled()) {
                // Bluetooth is switched off on exit whenever it is on.
                blueAdapter.disable();
                blueAdapter.cancelDiscovery();
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("bluetoothName", "");
            edit.commit();
        } catch (Exception ex) {
            Log.e(">>>>>>>>", "当前设备不支持蓝牙功能");
        }
    }


}
