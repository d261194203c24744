/*
 * Exercises the order-detail screens for pick-up, errand, send-express and find-someone orders,
 * plus send-express billing, waybill printing and navigation, in Robolectric under HostRunner.
 * Each test builds its own AppHost, opens my-orders through MyOrdersTest's helpers, moves to a tab
 * and taps a row to reach a detail or billing screen. It then checks what the screen shows, the
 * dialogs it opens, the files it writes and the state held by the host's server. The shared host
 * field is set inside each test and closed after it.
 */
package com.example.user.ddkd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.example.user.ddkd.GPSLocation.NavigateInActivity;
import com.example.user.ddkd.dingdanType.DingDanNewActivity;
import com.example.user.ddkd.dingdanType.DingDan_JKD;
import com.example.user.ddkd.dingdanType.DingDan_ZRS;
import com.example.user.ddkd.dingdanType.Dingdan_JKD_Pay;
import com.example.user.ddkd.dingdanType.Dingdan_WNS;
import com.example.user.ddkd.dingdanType.Dingdan_itemActivity;
import com.example.user.ddkd.printOs.PrintMainActivity;
import com.example.user.ddkd.printOs.Print_ConnectBlueToothActivity;
import com.example.user.ddkd.utils.FileUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import HPRTAndroidSDK.HPRTPrinterHelper;

import static com.example.user.ddkd.MyOrdersTest.openMyOrders;
import static com.example.user.ddkd.MyOrdersTest.row;
import static com.example.user.ddkd.MyOrdersTest.tab;
import static com.example.user.ddkd.MyOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four order details, billing, printing, navigation. */
@RunWith(HostRunner.class)
public class OrderDetailTest {

    /**
     * Created fresh by each test or by startAtInProgressDetail, so close() depends on every test
     * assigning it before anything else.
     */
    private AppHost host;

    /**
     * Runs after every test to shut down the host the test created; the next test starts from a
     * new host.
     */
    @After
    public void close() {
        host.close();
    }

    /**
     * Taps the row's description area, waits up to 3000 ms for the given activity class to become
     * current, then runs 2000 ms more so its network-loaded fields and images can arrive before
     * assertions read them.
     */
    private <T extends android.app.Activity> T openDetail(DingDanNewActivity orders, String oid, Class<T> screen) {
        row(host, orders, oid).findViewById(R.id.orderDescript).performClick();
        T detail = host.runUntil(screen, 3000);
        host.run(2000);
        return detail;
    }

    /** Starts the app and opens an order's detail from my orders' in-progress tab. */
    private <T extends android.app.Activity> T startAtInProgressDetail(String oid, Class<T> screen) {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        tab(host, orders, R.id.tab_doing);
        return openDetail(orders, oid, screen);
    }

    /**
     * Delegates to MyOrdersTest's polling helper on this test's host, because images, downloads
     * and toasts arrive asynchronously.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        MyOrdersTest.waitFor(host, condition);
    }

    /**
     * True only when the view holds a BitmapDrawable with a decoded bitmap; an empty view or a
     * placeholder drawable of another type counts as no image yet.
     */
    private static boolean hasImage(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    @Test
    public void pickUpDetailShowsTheOrderAndTheZoomableCardImage() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        // Acting on the pick-up order in the first tab moves it out of that list, which the next
        // line waits for by polling until the tab has no ids left.
        row(host, orders, "o-3001").findViewById(R.id.orderIng).performClick();
        waitFor(() -> MyOrdersTest.ids(orders).isEmpty());
        tab(host, orders, R.id.tab_doing);
        Dingdan_itemActivity detail = openDetail(orders, "o-3001", Dingdan_itemActivity.class);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("5-2-1031"));
        assertTrue(AppHost.texts(detail).contains("华南理工大学-C10栋-305-13912345678(654321)"));
        ImageView card = (ImageView) detail.findViewById(R.id.StuCardImage);
        // The card image loads asynchronously, so the test polls for a bitmap before checking the
        // reminder view and tapping to zoom.
        waitFor(() -> hasImage(card));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.card_remind1).getVisibility());
        card.performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        // The zoom window has the card's own proportions.
        Bitmap shown = ((BitmapDrawable) card.getDrawable()).getBitmap();
        android.view.WindowManager.LayoutParams window = zoom.getWindow().getAttributes();
        // Compares width/height ratios with a 0.02 tolerance to allow for integer rounding of the
        // window size; a 600x400 card gives 1.5, so a 450x300 window passes.
        assertEquals((double) shown.getWidth() / shown.getHeight(), (double) window.width / window.height, 0.02);
    }

    @Test
    public void errandDetailShowsTheGoodsImageAndPlaysTheVoiceNote() {
        Dingdan_WNS detail = startAtInProgressDetail("o-3002", Dingdan_WNS.class);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("少冰，不要珍珠"));
        // The goods image is fetched after the detail opens, hence the wait rather than a direct
        // assertion.
        waitFor(() -> hasImage((ImageView) detail.findViewById(R.id.goods_img)));
        detail.findViewById(R.id.voice_play_btn).performClick();
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The note is saved under the SD path's voice folder and named after the order id; a
        // non-empty file shows the download actually wrote bytes.
        assertTrue(new File(FileUtils.SDPath + "voice/voice-o-3002.mp3").length() > 0);
    }

    @Test
    public void aVoiceNoteThatCannotBeFetchedSaysSo() {
        Dingdan_WNS detail = startAtInProgressDetail("o-3002", Dingdan_WNS.class);
        // Deleting any cached copy first forces the click to go to the network instead of reusing
        // the file from an earlier run.
        new File(FileUtils.SDPath + "voice/voice-o-3002.mp3").delete();
        // With the server stopped the download request fails, which should produce the error toast
        // instead of the success one.
        host.server.stop();
        detail.findViewById(R.id.voice_play_btn).performClick();
        waitFor(() -> "下载出错".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendExpressDetailShowsTheQrCodeOfTheOrderAndGoesToBilling() throws Exception {
        DingDan_JKD detail = startAtInProgressDetail("o-3003", DingDan_JKD.class);
        // Before billing, the price field shows the not-yet-billed text rather than a number.
        assertEquals("待计费", ((TextView) detail.findViewById(R.id.expressPrice)).getText().toString());
        assertTrue(AppHost.texts(detail).contains("寄件类型：文件"));
        detail.findViewById(R.id.vcode).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        // The dialog's QR image is read back as pixels, turned into a ZXing luminance source,
        // binarized with HybridBinarizer and decoded, so the test checks the encoded content and
        // not just that an image exists.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The payload must carry both the order id and the worker id as JSON fields; a code for
        // the wrong order or worker fails here.
        assertTrue(payload, payload.contains("\"oid\":\"o-3003\"") && payload.contains("\"wid\":\"w-1001\""));
        qr.dismiss();
        // Lets the dialog's dismissal settle before the billing button is tapped on the detail
        // screen.
        host.run(100);

        detail.findViewById(R.id.goPay).performClick();
        host.runUntil(Dingdan_JKD_Pay.class, 3000);
        // Moving to billing finishes the detail, so going back from billing does not return to a
        // stale detail.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void billingStoresWeightAndPriceAndThePaidOrderAsksForTheTrackingNumber() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        tab(host, orders, R.id.tab_doing);
        // An unbilled send-express row offers billing on its action button; the label's
        // surrounding spaces are trimmed before comparing.
        assertEquals("去 计 费", text(row(host, orders, "o-3003"), R.id.orderIng).trim());
        row(host, orders, "o-3003").findViewById(R.id.orderIng).performClick();
        Dingdan_JKD_Pay pay = host.runUntil(Dingdan_JKD_Pay.class, 3000);
        // Waits for the price rule text, which arrives from the server, before typing a weight.
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.get_money).startsWith("收费标准"));
        assertEquals("收费标准：首重12.0元/1公斤，续重2.0元/1公斤", text(pay.getWindow().getDecorView(), R.id.get_money));
        ((TextView) pay.findViewById(R.id.really_weight)).setText("2.5");
        // 2.5 kg costs 12.00 for the first kilogram plus 2.00 for each started extra kilogram:
        // ceil(1.5) = 2 extra, so 12 + 4 = 16.00.
        assertEquals("16.00", text(pay.getWindow().getDecorView(), R.id.calculation_money));
        pay.findViewById(R.id.calculation_complete).performClick();
        // ProgressDialog is itself an AlertDialog, so the wait excludes it to land on the
        // confirmation dialog rather than the loading indicator.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前计算出的金额为:16.0", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.runUntil(DingDanNewActivity.class, 3000);
        // After confirming, the screen returns to my orders; the row must reappear with its amount
        // marked as awaiting payment, showing the server accepted the bill.
        waitFor(() -> MyOrdersTest.ids(orders).contains("o-3003")
                && text(row(host, orders, "o-3003"), R.id.money).endsWith("(待付款)"));
        assertEquals(16.0, host.server.order("o-3003").get("price"));
        assertEquals(2.5, host.server.order("o-3003").get("weight"));
        assertEquals("合计: ¥17.00(待付款)", text(row(host, orders, "o-3003"), R.id.money));
        // A billed but unpaid order offers re-billing on the same button.
        assertEquals("重新计费", text(row(host, orders, "o-3003"), R.id.orderIng).trim());

        // Marks the order paid on the server; switching to another tab and back reloads the
        // in-progress list so the row reflects the payment.
        host.server.payOrder("o-3003");
        tab(host, orders, R.id.tab_start);
        tab(host, orders, R.id.tab_doing);
        row(host, orders, "o-3003").findViewById(R.id.orderIng).performClick();
        // Tapping the action of a paid order opens a dialog with a tracking-number field instead
        // of the billing screen.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.expressNo));
    }

    @Test
    public void billingPriceRule() {
        host = new AppHost();
        DingDanNewActivity orders = openMyOrders(host);
        tab(host, orders, R.id.tab_doing);
        row(host, orders, "o-3003").findViewById(R.id.orderIng).performClick();
        Dingdan_JKD_Pay pay = host.runUntil(Dingdan_JKD_Pay.class, 3000);
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.get_money).startsWith("收费标准"));
        TextView weight = (TextView) pay.findViewById(R.id.really_weight);
        TextView money = (TextView) pay.findViewById(R.id.calculation_money);
        // Weights of 1 kg or less cost the first-kilogram price only: 0.4 and 1 both give 12.00,
        // while 1.01 starts a second kilogram and gives 12 + 2 = 14.00.
        weight.setText("0.4");
        assertEquals("12.00", money.getText().toString());
        weight.setText("1");
        assertEquals("12.00", money.getText().toString());
        weight.setText("1.01");
        assertEquals("14.00", money.getText().toString());
        // Non-numeric input is rejected with a toast, the field is cleared and the total falls
        // back to 0.00.
        weight.setText("3kg");
        assertEquals("您输入的数据有误，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals("", weight.getText().toString());
        assertEquals("0.00", money.getText().toString());
    }

    @Test
    public void finishedSendExpressOrderPrintsItsWaybillOnThePairedPrinter() {
        host = new AppHost();
        // The printing path needs Bluetooth LE support, an enabled adapter and one bonded device
        // whose name the picker shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("HM-A300");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        // Clears the recorded printer commands so the later check sees only what this test prints.
        HPRTPrinterHelper.clearRecordedCpcl();

        DingDanNewActivity orders = openMyOrders(host);
        tab(host, orders, R.id.tab_doing);
        row(host, orders, "o-3004").findViewById(R.id.orderIng).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.expressNo)).setText("75312345678901");
        // Confirming the tracking number moves o-3004 to the finished tab, where its detail offers
        // printing.
        dialog.findViewById(R.id.sureChange).performClick();
        waitFor(() -> !dialog.isShowing());
        tab(host, orders, R.id.tab_finish);
        DingDan_JKD detail = openDetail(orders, "o-3004", DingDan_JKD.class);
        detail.findViewById(R.id.remind_item).performClick();
        PrintMainActivity print = host.runUntil(PrintMainActivity.class, 3000);
        assertTrue(AppHost.texts(print).toString(), AppHost.texts(print).contains("北京市海淀区中关村大街1号"));

        // The connect button opens the device picker, which lists bonded devices in its history
        // list.
        print.findViewById(R.id.bt_connect).performClick();
        Print_ConnectBlueToothActivity pick = host.runUntil(Print_ConnectBlueToothActivity.class, 3000);
        assertTrue(AppHost.texts(pick).toString(), AppHost.texts(pick).contains("HM-A300"));
        // Taps the shown item for the bonded printer; the picker then closes and returns to the
        // print screen, which the next line waits for.
        AppHost.shown(pick.findViewById(R.id.historybluetooch), R.id.bluetooth_item).performClick();
        waitFor(() -> host.current() == print);
        assertEquals("已连接", text(print.getWindow().getDecorView(), R.id.bt_connect_state));

        // Printing sends CPCL text to the printer helper, which records it for the checks below.
        print.findViewById(R.id.startPrint).performClick();
        String cpcl = HPRTPrinterHelper.recordedCpcl();
        // The sender address (31 characters) is cut after 23 characters; the receiver's fits one line.
        String address = "寄件地址：华南理工大学-C3栋-210-13977778888";
        // Each address line starts with a space and ends with CRLF, so the split sender address
        // gives two separate lines: characters 0 to 22 and 23 onward.
        assertTrue(cpcl, cpcl.contains(" " + address.substring(0, 23) + "\r\n"));
        assertTrue(cpcl, cpcl.contains(" " + address.substring(23) + "\r\n"));
        assertTrue(cpcl, cpcl.contains(" 收件地址：北京市海淀区中关村大街1号\r\n"));
        assertTrue(cpcl, cpcl.contains("寄件人：黄磊"));
        assertTrue(cpcl, cpcl.contains(" 寄件人联系方式：139****8888\r\n"));
        // The waybill carries a Code 128 barcode command, and the job must end with the PRINT
        // command that makes the printer emit the label.
        assertTrue(cpcl, cpcl.contains("BARCODE 128 2 1 50 0 "));
        assertTrue(cpcl, cpcl.trim().endsWith("PRINT"));

        // The header's back control returns to the detail screen it was opened from.
        print.findViewById(R.id.tv_head_fanghui).performClick();
        host.run(300);
        assertEquals(detail, host.current());
        assertEquals("connect success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findSomeoneDetailNavigatesFromTheFixToThePickUpPoint() {
        host = new AppHost();
        // Sets the position LocationClient reports, so the route's first step is predictable.
        LocationClient.setStandInPosition(23.150, 113.340);
        DingDanNewActivity orders = openMyOrders(host);
        tab(host, orders, R.id.tab_doing);
        DingDan_ZRS detail = openDetail(orders, "o-3005", DingDan_ZRS.class);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("华南理工大学-西区-图书馆门口"));
        detail.findViewById(R.id.toHere).performClick();
        NavigateInActivity navi = host.runUntil(NavigateInActivity.class, 3000);
        String route = text(navi.getWindow().getDecorView(), R.id.navi_route);
        // The current position appears rounded to two decimals: 23.150 and 113.340 are shown as
        // 23.15 and 113.34, followed by the pick-up point with its own coordinates.
        assertTrue(route, route.startsWith("1. 当前位置（23.15，113.34）"));
        assertTrue(route, route.contains("2. 华南理工大学-西区-图书馆门口（23.154，113.347）"));
        // Resets the reported position so later tests fall back to the default location behaviour.
        LocationClient.clearStandInPosition();
    }
}
