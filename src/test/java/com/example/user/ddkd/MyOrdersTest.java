package com.example.user.ddkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.user.ddkd.bean.OrderInfo;
import com.example.user.ddkd.dingdanType.DingDanNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5, jobs 1 to 4: the my-orders list, starting and finishing, tracking numbers, contacting the customer. */
@RunWith(HostRunner.class)
public class MyOrdersTest {

    private AppHost host;

    @After
    public void close() {
        host.close();
    }

    /** Logs in as the trained worker and opens my orders from the drawer. */
    static DingDanNewActivity openMyOrders(AppHost host) {
        JieDanActivity main = host.launchAndLogin("13800000001", "123456");
        main.findViewById(R.id.left_dingdan).performClick();
        DingDanNewActivity orders = host.runUntil(DingDanNewActivity.class, 3000);
        host.run(1500);
        return orders;
    }

    static void tab(AppHost host, DingDanNewActivity orders, int id) {
        orders.findViewById(id).performClick();
        host.run(1500);
    }

    static List<String> ids(DingDanNewActivity orders) {
        ListView list = (ListView) orders.findViewById(R.id.lv_dingdan);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((OrderInfo) list.getAdapter().getItem(i)).get_id());
        }
        return ids;
    }

    /** The row of this order, scrolled into view. */
    static View row(AppHost host, DingDanNewActivity orders, String oid) {
        ListView list = (ListView) orders.findViewById(R.id.lv_dingdan);
        int pos = ids(orders).indexOf(oid);
        assertTrue(oid + " not in " + ids(orders), pos >= 0);
        list.setSelection(pos);
        host.run(100);
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersListsTheWorkersOrdersInEachMode() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        assertEquals("[o-3001]", ids(orders).toString());
        View row = row(host, orders, "o-3001");
        assertEquals("收件地址:华南理工大学-C10栋-305", text(row, R.id.receiveAddress));
        assertEquals("快递姓名:陈晓  13912345678", text(row, R.id.receiverName));

        tab(host, orders, R.id.tab_doing);
        assertEquals("[o-3005, o-3004, o-3003, o-3002]", ids(orders).toString());
        assertEquals("合计: 待计费", text(row(host, orders, "o-3003"), R.id.money));

        tab(host, orders, R.id.tab_finish);
        assertEquals("[o-3006]", ids(orders).toString());
        assertEquals(View.GONE, row(host, orders, "o-3006").findViewById(R.id.callPhone).getVisibility());
    }

    @Test
    public void startedOrderMovesToInProgressAndFinishedOrderToFinished() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        row(host, orders, "o-3001").findViewById(R.id.orderIng).performClick();
        host.run(1500);
        assertEquals(2.0, host.server.order("o-3001").get("mode"));
        assertTrue(ids(orders).isEmpty());

        tab(host, orders, R.id.tab_doing);
        TextView finish = (TextView) row(host, orders, "o-3001").findViewById(R.id.orderIng);
        assertEquals("完  成", finish.getText().toString().trim());
        finish.performClick();
        host.run(300);
        assertEquals("o-3001", ids(orders).get(ids(orders).size() - 1));
        assertEquals("待 确 认", text(row(host, orders, "o-3001"), R.id.orderIng).trim());
        host.run(1500);
        assertEquals(3.0, host.server.order("o-3001").get("mode"));

        tab(host, orders, R.id.tab_finish);
        assertTrue(ids(orders).toString(), ids(orders).contains("o-3001"));
    }

    @Test
    public void trackingNumberFromTheScannerIsStoredAndClosesTheDialog() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        tab(host, orders, R.id.tab_doing);
        row(host, orders, "o-3004").findViewById(R.id.orderIng).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView no = (TextView) dialog.findViewById(R.id.expressNo);
        no.setText("12345678");
        dialog.findViewById(R.id.sureChange).performClick();
        assertEquals("快递单号格式有误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.scanner).performClick();
        Intent scan = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(orders).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "75312345678901"));
        assertEquals("75312345678901", no.getText().toString());
        dialog.findViewById(R.id.sureChange).performClick();
        host.run(1500);
        assertEquals("75312345678901", host.server.order("o-3004").get("expressNo"));
        assertFalse(dialog.isShowing());
        assertFalse(ids(orders).contains("o-3004"));
    }

    @Test
    public void callOffersLongAndShortNumberAndSmsNamesTheWorker() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        row(host, orders, "o-3001").findViewById(R.id.callPhone).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("短号:654321", choice.getListView().getAdapter().getItem(1).toString());
        shadowOf(choice).clickOnItem(1);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:654321", call.getDataString());

        row(host, orders, "o-3001").findViewById(R.id.sendSms).performClick();
        Intent sms = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912345678", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith("张三"));
    }
}
