/*
 * Shows the worker's orders in three tabs (waiting, running and finished), chosen by xuanzhe and
 * reloaded from DingDanModelImpl on every resume and every tab switch. Row buttons in
 * NewDingdanAdapter call back through StaticListener, and this screen passes the start, finish and
 * express-number requests on to the model. Replies come back through DingDanListener: order lists
 * are parsed with Gson into the list the adapter draws, and failures show a toast and reload.
 * Scanning an express number launches an external scanner whose result goes to the adapter, and
 * pending requests are cancelled by tag in onDestroy.
 */
package com.example.user.ddkd.dingdanType;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.Model.DingDanModelImpl;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.adapter.NewDingdanAdapter;
import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的订单：待执行（1）、执行中（2）、已完成（3）三个列表，行的按钮由 NewDingdanAdapter 处理，
 * 开始执行、完成、上传快递单号的请求在这里发出。
 */
public class DingDanNewActivity extends BaseActivity implements View.OnClickListener,
        NewDingdanAdapter.StaticListener, DingDanModelImpl.DingDanListener {

    /**
     * 扫码：调用扫码应用（ZXing Barcode Scanner 的 Intent 接口），结果在 SCAN_RESULT 里。
     */
    private static final int REQUEST_SCAN = 102;
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    /**
     * Extra key that onActivityResult reads to get the scanned text.
     */
    private static final String SCAN_RESULT = "SCAN_RESULT";

    private ImageView tv_head_fanghui;
    private TextView tab_start, tab_doing, tab_finish;
    private ListView listView;
    /**
     * Shared with the adapter: changeItem hands this same list to each new adapter, and the reply
     * callbacks clear and refill it in place, so it must never be replaced by a new list.
     */
    private List<OrderInfo> list;
    private NewDingdanAdapter adapter;
    /**
     * Created with this activity as both context and listener, so its replies arrive through the
     * DingDanListener methods below.
     */
    private DingDanModelImpl model;
    private Gson gson;
    // 当前列表：1 待执行，2 执行中，3 已完成
    private int xuanzhe = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dingdan_new);
        gson = new Gson();
        list = new ArrayList<>();
        model = new DingDanModelImpl(this, this);
        initView();
        // Builds the first tab's adapter before onResume fires, because the reply to onResume's
        // request notifies that adapter.
        changeItem(1);
    }

    private void initView() {
        tv_head_fanghui = (ImageView) findViewById(R.id.tv_head_fanghui);
        tab_start = (TextView) findViewById(R.id.tab_start);
        tab_doing = (TextView) findViewById(R.id.tab_doing);
        tab_finish = (TextView) findViewById(R.id.tab_finish);
        listView = (ListView) findViewById(R.id.lv_dingdan);
        listView.setEmptyView(findViewById(R.id.tv_dingdan_empty));
        tv_head_fanghui.setOnClickListener(this);
        tab_start.setOnClickListener(this);
        tab_doing.setOnClickListener(this);
        tab_finish.setOnClickListener(this);
    }

    /**
     * 每次回到本界面都重新获取当前列表，所以从计费（101）、短信（1000）、订单详情返回后列表都是最新的。
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrderList();
    }

    /**
     * Requests the tab held in xuanzhe. The reply lands in getOrderListSUCCESS or
     * getOrderListFAIL.
     */
    private void getOrderList() {
        model.getMyOrders(xuanzhe);
    }

    /**
     * 切换列表：适配器按列表类型显示按钮，所以每个列表用新的适配器。
     */
    private void changeItem(int state) {
        xuanzhe = state;
        setTabStyle(tab_start, state == 1);
        setTabStyle(tab_doing, state == 2);
        setTabStyle(tab_finish, state == 3);
        // Empties the list so the new adapter starts blank until the reload arrives, rather than
        // showing the old tab's rows with the new tab's buttons.
        list.clear();
        adapter = new NewDingdanAdapter(this, list, xuanzhe, this);
        listView.setAdapter(adapter);
    }

    /**
     * The selected tab gets the enabled background and dark text, and the others get the pressed
     * background and text7.
     */
    private void setTabStyle(TextView tab, boolean selected) {
        if (selected) {
            tab.setBackgroundResource(R.drawable.background_jiedan_enable);
            tab.setTextColor(getResources().getColor(R.color.dark));
        } else {
            tab.setBackgroundResource(R.drawable.background_jiedan_press);
            tab.setTextColor(getResources().getColor(R.color.text7));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.tab_start:
                // Tapping the current tab does nothing. Otherwise, for example going from 1 to 2,
                // xuanzhe becomes 2, the list is reset and my orders are requested for state 2.
                if (xuanzhe != 1) {
                    changeItem(1);
                    getOrderList();
                }
                break;
            case R.id.tab_doing:
                if (xuanzhe != 2) {
                    changeItem(2);
                    getOrderList();
                }
                break;
            case R.id.tab_finish:
                if (xuanzhe != 3) {
                    changeItem(3);
                    getOrderList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds a row by order id rather than by a stored position, because the list can be refilled
     * between a request and its reply. Returns -1 when the order is absent.
     */
    private int indexOf(String oid) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).get_id(), oid)) {
                return i;
            }
        }
        return -1;
    }

    /* ---------------- 列表行的按钮（NewDingdanAdapter.StaticListener） ---------------- */

    @Override
    public void xuanzhe1Change2(OrderInfo orderInfo, int position, String id) {
        // The row stays until the server confirms; startOrderSUCCESS then removes it by id.
        model.startOrder(id);
    }

    /**
     * 适配器已把该行标为“已执行”并移到末尾，这里只通知服务器。
     */
    @Override
    public void xuanzhe2Change3(int position, String id) {
        model.finishOrder(id);
    }

    @Override
    public void startScanner() {
        try {
            // The scan result returns to onActivityResult under REQUEST_SCAN.
            startActivityForResult(new Intent(SCAN_ACTION), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            showToast("未找到扫码应用，请手动输入快递单号");
        }
    }

    @Override
    public void addExpressNo(String oid, String expressNo, int position) {
        // The reply arrives in addExpressNoSUCCESS, which closes the adapter's dialog and reloads
        // the tab.
        model.addExpressNo(oid, expressNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled scans and other request codes, and an empty scan leaves the adapter
        // untouched.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String orderNo = data.getStringExtra(SCAN_RESULT);
            if (!TextUtils.isEmpty(orderNo)) {
                adapter.setExpressNo(orderNo);
            }
        }
    }

    /* ---------------- 请求结果（DingDanModelImpl.DingDanListener） ---------------- */

    @Override
    public void getOrderListSUCCESS(String result) {
        // Expects a JSON array of orders. fromJson gives null for an empty reply, so the check
        // below leaves the list empty then.
        List<OrderInfo> orderInfos = gson.fromJson(result, new TypeToken<LinkedList<OrderInfo>>() {
        }.getType());
        list.clear();
        if (orderInfos != null) {
            list.addAll(orderInfos);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getOrderListFAIL(String message) {
        // Clears the rows so a failed load never leaves stale orders on screen under the current
        // tab's buttons.
        list.clear();
        adapter.notifyDataSetChanged();
        showToast(message);
    }

    @Override
    public void startOrderSUCCESS(String oid) {
        // Looks the order up by id because the list may have been refilled since the request. If
        // it is gone, only the toast shows.
        int index = indexOf(oid);
        if (index >= 0) {
            adapter.remove(index);
        }
        showToast("订单已开始执行，可在“执行中”查看");
    }

    @Override
    public void finishOrderSUCCESS(String oid) {
        // No list change here, since the adapter already marked the row when the button was
        // pressed.
        showToast("订单已完成，等待用户确认");
    }

    @Override
    public void addExpressNoSUCCESS(String oid, String expressNo) {
        // Closes the adapter's dialog, then reloads the current tab so the rows match the server.
        adapter.clearDialog();
        showToast("快递单号已提交");
        getOrderList();
    }

    /**
     * 操作被拒绝时重新获取列表，撤销适配器先行显示的状态（如“已执行”）。
     */
    @Override
    public void changeOrderFAIL(String message) {
        showToast(message);
        getOrderList();
    }

    @Override
    public void showToastERROR() {
        showToast(getResources().getString(R.string.network_error));
    }

    @Override
    public void yididenglu() {
        // Skipped while the activity is finishing, so a reply that arrives after the screen closes
        // does not start OutTimeUtils.LoginOutTime.
        if (!isFinishing()) {
            OutTimeUtils.getInstance(this).LoginOutTime(this, true);
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog the adapter holds so it does not outlive the window.
        adapter.clearDialog();
        // Cancels pending requests under these four tags so late replies do not call back into a
        // destroyed activity.
        MyApplication.getQueue().cancelAll("ks.worker.my_orders");
        MyApplication.getQueue().cancelAll("ks.worker.startOrder");
        MyApplication.getQueue().cancelAll("ks.worker.finishOrder");
        MyApplication.getQueue().cancelAll("ks.worker.addExpressNo");
    }
}
