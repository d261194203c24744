/*
 * Tests the worker's my-orders screen against the fake server's seeded orders: which orders each
 * tab lists, how a row's labels and buttons depend on the order's state, the call and SMS intents,
 * the start-then-finish flow, the tracking-number dialog with its scanner result, and the
 * notification for an assigned order. Each test logs in through openMyOrders, which waits until
 * the default tab has rows. The static helpers are package-visible, and MessagesInviteHelpTest
 * reuses waitFor. Server-side state is read back through host.server.order to confirm what the app
 * sent.
 */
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my-orders list, starting and finishing, tracking numbers, contacting the customer. */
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
        // The list loads asynchronously, so the activity is returned only once it has rows.
        waitFor(host, () -> !ids(orders).isEmpty());
        return orders;
    }

    /** Opens a tab whose list is not empty. */
    static void tab(AppHost host, DingDanNewActivity orders, int id) {
        orders.findViewById(id).performClick();
        // Only usable for tabs the seed data fills, because it waits for at least one row.
        waitFor(host, () -> !ids(orders).isEmpty());
    }

    /** Lets the app run until the condition holds; gives up after 10 s of the app's time and as many of real time (the network runs in real time). */
    static void waitFor(AppHost host, java.util.function.BooleanSupplier condition) {
        long start = System.currentTimeMillis();
        // The loop ends when the condition holds, or only after both 100 steps of 100 ms (10 s of
        // app time) and 10 s of wall time have passed. The condition is then checked once more, so
        // a timeout fails the test; conditions are evaluated repeatedly and must have no side
        // effects.
        for (int i = 0; (i < 100 || System.currentTimeMillis() - start < 10000) && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<String> ids(DingDanNewActivity orders) {
        ListView list = (ListView) orders.findViewById(R.id.lv_dingdan);
        List<String> ids = new ArrayList<>();
        // Reads the adapter's OrderInfo items in adapter order, so rows that are off screen are
        // included too.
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
        // setSelection scrolls the row into view, and the child index is its position minus the
        // first visible position. For example, position 5 with the first visible at 3 gives child
        // 2.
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
        // The default tab lists a single order, the one not yet started.
        assertEquals("[o-3001]", ids(orders).toString());
        View row = row(host, orders, "o-3001");
        assertEquals("收件地址:华南理工大学-C10栋-305", text(row, R.id.receiveAddress));
        assertEquals("快递姓名:陈晓  13912345678", text(row, R.id.receiverName));

        tab(host, orders, R.id.tab_doing);
        assertEquals("[o-3005, o-3004, o-3003, o-3002]", ids(orders).toString());

        tab(host, orders, R.id.tab_finish);
        assertEquals("[o-3006]", ids(orders).toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "de")
    public void aPickUpRowShowsItsIncomeWhereTheDecimalMarkIsAComma() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        assertEquals("合计: ¥2.0", text(row(host, orders, "o-3001"), R.id.money));
    }

    @Test
    public void assignedOrderNotificationOpensMyOrders() throws Exception {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin("13800000001", "123456");
        // A POINT custom push carrying an order id must raise a notification whose content intent
        // opens my orders.
        cn.jpush.android.api.JPushInterface.sendCustomMessage(main, "POINT", "{\"_id\":\"o-3001\",\"num\":\"1\"}");
        android.app.NotificationManager manager = (android.app.NotificationManager)
                main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        waitFor(host, () -> !shadowOf(manager).getAllNotifications().isEmpty());
        android.app.Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您有一个指定订单", shadowOf(notice).getContentTitle().toString());
        notice.contentIntent.send();
        DingDanNewActivity orders = host.runUntil(DingDanNewActivity.class, 3000);
        waitFor(host, () -> ids(orders).contains("o-3001"));
    }

    @Test
    public void rowsFollowTheListModeAndTheSendExpressPayState() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        assertEquals("开始执行", text(row(host, orders, "o-3001"), R.id.orderIng).trim());

        tab(host, orders, R.id.tab_doing);
        View unbilled = row(host, orders, "o-3003");
        // A row's button label and total depend on its state: an unbilled order offers billing and
        // shows a pending total, while a paid one offers finishing.
        assertEquals("去 计 费", text(unbilled, R.id.orderIng).trim());
        assertEquals("合计: 待计费", text(unbilled, R.id.money));
        View paid = row(host, orders, "o-3004");
        assertEquals("完  成", text(paid, R.id.orderIng).trim());
        assertEquals("合计: ¥14.00", text(paid, R.id.money));

        tab(host, orders, R.id.tab_finish);
        View finished = row(host, orders, "o-3006");
        // On finished rows the phone number is masked and the action views are gone.
        assertEquals("快递姓名:陈晓  139****5678", text(finished, R.id.receiverName));
        for (int id : new int[]{R.id.orderIng, R.id.sendSms, R.id.callPhone, R.id.operatorItem}) {
            assertEquals(View.GONE, finished.findViewById(id).getVisibility());
        }
    }

    @Test
    public void callChoicesComeFromTheAddressOrTheFindSomeoneParties() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        tab(host, orders, R.id.tab_doing);
        // No "(short)" after the mobile: the long number only.
        row(host, orders, "o-3002").findViewById(R.id.callPhone).performClick();
        assertEquals("[长号:13922223333]", choices());
        // Find-someone: the sender and the receiver.
        row(host, orders, "o-3005").findViewById(R.id.callPhone).performClick();
        assertEquals("[拿件人:13944445555, 收件人:13933334444]", choices());
    }

    private static String choices() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            items.add(dialog.getListView().getAdapter().getItem(i).toString());
        }
        // Dismissing clears the dialog before the next row is clicked.
        dialog.dismiss();
        return items.toString();
    }

    @Test
    public void startedOrderMovesToInProgressAndFinishedOrderToFinished() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        row(host, orders, "o-3001").findViewById(R.id.orderIng).performClick();
        // Starting the order moves it off the default tab, so that tab becomes empty, and the
        // server records mode 2.
        waitFor(host, () -> ids(orders).isEmpty());
        assertEquals(2.0, host.server.order("o-3001").get("mode"));

        tab(host, orders, R.id.tab_doing);
        TextView finish = (TextView) row(host, orders, "o-3001").findViewById(R.id.orderIng);
        assertEquals("完  成", finish.getText().toString().trim());
        finish.performClick();
        host.run(300);
        // After finishing, the order moves to the end of the in-progress list and reads as
        // awaiting confirmation until the server reaches mode 3.
        assertEquals("o-3001", ids(orders).get(ids(orders).size() - 1));
        assertEquals("待 确 认", text(row(host, orders, "o-3001"), R.id.orderIng).trim());
        waitFor(host, () -> Double.valueOf(3).equals(host.server.order("o-3001").get("mode")));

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
        // An 8-digit number is rejected with a toast and the dialog stays open.
        no.setText("12345678");
        dialog.findViewById(R.id.sureChange).performClick();
        assertEquals("快递单号格式有误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.scanner).performClick();
        // The scanner is launched for a result with the barcode scan action; feeding back a
        // SCAN_RESULT fills the number field.
        Intent scan = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(orders).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "75312345678901"));
        assertEquals("75312345678901", no.getText().toString());
        dialog.findViewById(R.id.sureChange).performClick();
        // Confirming a valid number closes the dialog, takes the order off this tab, and stores
        // the number on the server.
        waitFor(host, () -> !dialog.isShowing() && !ids(orders).contains("o-3004"));
        assertEquals("75312345678901", host.server.order("o-3004").get("expressNo"));
    }

    @Test
    public void callOffersLongAndShortNumberAndSmsNamesTheWorker() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        row(host, orders, "o-3001").findViewById(R.id.callPhone).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the call choices is the short number, and picking it starts an ACTION_CALL to
        // that number.
        assertEquals("短号:654321", choice.getListView().getAdapter().getItem(1).toString());
        shadowOf(choice).clickOnItem(1);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:654321", call.getDataString());

        row(host, orders, "o-3001").findViewById(R.id.sendSms).performClick();
        // The SMS is started for a result as ACTION_SENDTO to the customer's mobile, with a body
        // ending in the logged-in worker's name.
        Intent sms = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912345678", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith("张三"));
    }
}
