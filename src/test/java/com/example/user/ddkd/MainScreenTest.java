/*
 * Robolectric tests of the main order-pool screen, JieDanActivity: which orders it lists,
 * grabbing, detail dialogs, voice notes, push messages, the signed position socket, the update
 * prompt, the drawer, the permission chain, and the rules on order types and verification. Most
 * tests start from located, which logs in and confirms a position, and then find order rows
 * through row(), which matches a row by the createDate that host.server holds for the order.
 * until() mixes host time with short real sleeps, because push messages are handled on a thread of
 * their own. call() and otherPhoneLogin talk to the server over HTTP as a second phone. The tall
 * screen qualifier and the oversized layout in list() keep every row laid out as a child, which
 * row() and texts() rely on.
 */
package com.example.user.ddkd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.example.user.ddkd.GPSLocation.GetLocation_newActivity;
import com.example.user.ddkd.announceType.Announce;
import com.example.user.ddkd.balance.BalanceNewActivity;
import com.example.user.ddkd.dingdanType.DingDanNewActivity;
import com.example.user.ddkd.roborder.RobSettingActivity;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MainScreenTest {

    /**
     * Assigned at the start of each test; close() calls it unconditionally.
     */
    private AppHost host;

    @After
    public void close() {
        host.close();
    }

    // ---- jobs ----

    @Test
    public void orderPoolListsTheLocatedSchoolsOpenOrdersEachTypeWithItsRow() {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin("13800000001", "123456");
        host.run(500);
        // Before any locating, the main screen prompts the worker to locate first.
        assertTrue(AppHost.texts(main).contains("请先定位至您所在的高校"));
        locate(main, 23.1565, 113.35);

        assertEquals("sch-001", SharedPreferencesUtils.getParam(main, "did", ""));
        assertEquals("华南理工大学", ((TextView) main.findViewById(R.id.specaddress)).getText().toString());
        // The pool holds the five open orders of sch-001; o-2006 belongs to another school and so
        // has no row.
        assertEquals(5, list(main).getAdapter().getCount());
        assertNull(row(main, "o-2006"));                                   // another school's order
        // Each of o-2001 to o-2004 is checked through a view or text that only its row layout has,
        // so each order type is shown with its own row.
        assertTrue(texts(row(main, "o-2001")).contains("华南理工大学-北区菜鸟驿站"));   // jiedan_item
        assertNotNull(row(main, "o-2002").findViewById(R.id.playvoice_button));     // jiedan_wns_item
        assertNotNull(row(main, "o-2003").findViewById(R.id.get_type));            // jiedan_jkd_item
        assertTrue(texts(row(main, "o-2004")).contains("拿件地址：华南理工大学-西区-图书馆门口")); // jiedan_zrs_item
        assertTrue(texts(row(main, "o-2004")).contains("共 6.00 元"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_jiedang).getVisibility());

        // Located again, at a school without open orders: the empty view shows.
        LocationClient.setStandInPosition(23.134, 113.353);
        main.findViewById(R.id.againlocation).performClick();
        GetLocation_newActivity locate = host.runUntil(GetLocation_newActivity.class, 3000);
        until(() -> "暨南大学".equals(((TextView) locate.findViewById(R.id.locremind)).getText().toString()));
        locate.findViewById(R.id.surelocation).performClick();
        host.runUntil(JieDanActivity.class, 3000);
        // Gives the main screen 2000 ms to reload its pool for the new school.
        host.run(2000);
        assertEquals("暨南大学", ((TextView) main.findViewById(R.id.specaddress)).getText().toString());
        assertEquals(0, list(main).getAdapter().getCount());
        // With no open orders, the list is empty and the empty view becomes visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_jiedang).getVisibility());
    }

    @Test
    public void grabbingAssignsTheOrderToThisWorkerAndASecondGrabberIsRefused() throws Exception {
        host = new AppHost();
        JieDanActivity main = located("13800000001");

        TextView button = (TextView) row(main, "o-2001").findViewById(R.id.tv_qiangdan_button);
        button.performClick();
        // The button shows "等待" as soon as it is clicked, before the server replies.
        assertEquals("等待", button.getText().toString());
        until(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()) && row(main, "o-2001") == null);
        // The server records this worker, w-1001, as the taker.
        assertEquals("w-1001", host.server.order("o-2001").get("worker"));

        // Another courier's phone takes o-2005 first; this worker's grab is refused.
        String token = otherPhoneLogin("13800000002");
        call(token, "action=ks.worker.robOrder&orderId=o-2005");
        row(main, "o-2005").findViewById(R.id.tv_qiangdan_button).performClick();
        // The refused grab shows its own toast and still removes the row, and the server keeps
        // w-1002 as the worker.
        until(() -> "手速慢了，没抢到喔".equals(ShadowToast.getTextOfLatestToast()) && row(main, "o-2005") == null);
        assertEquals("w-1002", host.server.order("o-2005").get("worker"));
    }

    @Test
    public void orderDetailsShowAddressesDecodedRemarkAndTime() {
        host = new AppHost();
        JieDanActivity main = located("13800000001");

        row(main, "o-2001").findViewById(R.id.details).performClick();
        String detail = String.join("\n", AppHost.texts(main));
        assertTrue(detail, detail.contains("拿件地址：华南理工大学-北区菜鸟驿站"));
        assertTrue(detail, detail.contains("收件地址：华南理工大学C10栋305"));
        assertTrue(detail, detail.contains("期望送达时间：今天 18:00-19:00 (± 15分钟)"));
        // Dismissing the first detail dialog keeps its text out of the second read of the screen's
        // texts.
        ShadowDialog.getLatestDialog().dismiss();

        // Orders of this type open their detail dialog from open_destail rather than from details.
        row(main, "o-2002").findViewById(R.id.open_destail).performClick();
        detail = String.join("\n", AppHost.texts(main));
        assertTrue(detail, detail.contains("任务详情：少冰，不要珍珠"));
        assertTrue(detail, detail.contains("收货地址：华南理工大学C12栋502"));
    }

    @Test
    public void voiceNoteIsDownloadedWithTheTokenAndPlayedWithTheAnimation() {
        host = new AppHost();
        JieDanActivity main = located("13800000001");
        // The download is expected at FileUtils.SDPath + "voice/voice-<orderId>.mp3".
        File voice = new File(FileUtils.SDPath + "voice/voice-o-2002.mp3");
        // Registers a 3000 ms duration with no preparation delay for that path, so
        // ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        View row = row(main, "o-2002");
        row.findViewById(R.id.playvoice_button).performClick();
        ImageView image = (ImageView) row.findViewById(R.id.voice_image);
        // The animation starts as soon as the button is clicked, before the download finishes.
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
        until(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(voice.length() > 0);
        until(() -> "播放完成".equals(ShadowToast.getTextOfLatestToast()));
        // After playback ends, one frame is sampled, and the same frame 600 ms later shows the
        // animation is no longer advancing.
        host.run(1000);   // the animation's last round
        Drawable frame = image.getDrawable().getCurrent();
        host.run(600);
        assertTrue("the voice animation stops with the playback", frame == image.getDrawable().getCurrent());
    }

    @Test
    public void newOrderPushAddsTheRowOnTopWhileTheMainScreenIsInFront() {
        host = new AppHost();
        JieDanActivity main = located("13800000001");

        // A pushed order of type 0 raises the count from five to six and goes on top, so child 0
        // shows its express address.
        push(main, "newOrder", newOrder("o-9001", 0));
        until(() -> list(main).getAdapter().getCount() == 6);
        ListView list = list(main);
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(texts(list.getChildAt(0)).contains("华南理工大学-东区快递点"));
    }

    @Test
    public void socketSendsTheSignedPositionThatTheServerStores() {
        host = new AppHost();
        located("13800000001");   // the locate screen's return resumes the main screen: connected, it sends "loc"

        // Null would mean the server stored no position for this mobile; the coordinates are
        // compared with a tolerance of 1e-9.
        Map<String, Object> position = host.server.lastPosition("13800000001");
        assertNotNull(position);
        assertEquals(112.1254, ((Number) position.get("lng")).doubleValue(), 1e-9);
        assertEquals(85.1425, ((Number) position.get("lat")).doubleValue(), 1e-9);
    }

    @Test
    public void updatePromptShowsTheDescriptionAndDownloadsTheRelease() {
        host = new AppHost();
        // Announcing release 1.1 makes the app's start-up check show the update prompt with the
        // release description.
        host.server.setRelease("1.1");
        JieDanActivity main = host.launchAndLogin("13800000001", "123456");
        until(() -> AppHost.texts(main).contains("1. 修复已知问题\n2. 优化抢单速度"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("ver-100", SharedPreferencesUtils.getParam(main, "versionId", ""));

        // Clicking the negative button starts the download, which the "取消下载" text then shows.
        prompt.findViewById(R.id.negativeButton).performClick();
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("取消下载"));
        // The stand-in's package is not signed like the installed app: no install intent goes out.
        until(() -> "下载出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void drawerShowsTheProfileAndOpensTheScreensNothingElseStarts() {
        host = new AppHost();
        JieDanActivity main = located("13800000001");
        main.findViewById(R.id.personinfo).performClick();
        // Opening the drawer only starts its slide; frames() runs it to the end so the profile
        // texts can be read.
        frames(main.findViewById(R.id.drawerlayout));
        List<String> drawer = AppHost.texts(main);
        assertTrue(drawer.toString(), drawer.contains("张三") && drawer.contains("13800000001") && drawer.contains("华南理工大学"));

        // Parallel arrays of nine entries each: clicking entries[i] must open screens[i].
        int[] entries = {R.id.left_userinfo, R.id.left_dingdan, R.id.left_balance, R.id.left_withdraw,
                R.id.left_credit, R.id.left_announce, R.id.left_directive, R.id.left_setting, R.id.left_changemax};
        Class<?>[] screens = {UserInfoActivity.class, DingDanNewActivity.class, BalanceNewActivity.class,
                WithDrawActivity.class, CreditActivity.class, Announce.class, DirectiveActivity.class,
                SettingActivity.class, ChangeMaxActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            frames(main.findViewById(R.id.drawerlayout));
            assertEquals(screens[i], host.current().getClass());
            // Each screen is closed and the main screen waited for, so the next drawer click
            // starts from the main screen.
            host.current().finish();
            host.runUntil(JieDanActivity.class, 1000);
        }
    }

    @Test
    public void inviteButtonOpensRecommendOnATapButNotOnADrag() {
        host = new AppHost();
        JieDanActivity main = located("13800000001");
        View invite = main.findViewById(R.id.floatWindow);

        // A press moved 200 px down and released there counts as a drag, so the main screen stays
        // in front.
        touch(invite, MotionEvent.ACTION_DOWN, 100, 100);
        touch(invite, MotionEvent.ACTION_MOVE, 100, 300);
        touch(invite, MotionEvent.ACTION_UP, 100, 300);
        host.run(300);
        assertEquals(main, host.current());

        // A press released at the same point counts as a tap and opens RecommendActivity.
        touch(invite, MotionEvent.ACTION_DOWN, 100, 100);
        touch(invite, MotionEvent.ACTION_UP, 100, 100);
        host.run(300);
        assertTrue(host.current() instanceof RecommendActivity);
    }

    @Test
    public void startRunsThePermissionChainAndAsksForDisabledNotifications() {
        host = new AppHost();
        android.app.Application app = RuntimeEnvironment.getApplication();
        String write = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Write storage is denied and notifications are turned off, so the start-up chain both
        // asks for a permission and shows the notification prompt.
        shadowOf(app).denyPermissions(write);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        JieDanActivity main = host.launchAndLogin("13800000001", "123456");

        // Android's answer comes back through BaseActivity and moves the chain on.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The chain starts with request code 110 for write storage.
        assertEquals(110, asked.requestCode);
        assertEquals(write, asked.requestedPermissions[0]);
        // Refused, the chain still goes on (117, read storage, which the host reports held) to 121.
        main.onRequestPermissionsResult(110, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(121, asked.requestCode);
        assertEquals(android.Manifest.permission.WRITE_SETTINGS, asked.requestedPermissions[0]);

        dialogSaying("系统需要开启\"通知\"权限, 前往打开").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper until idle so the click's settings intent is started before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The intent opens this app's own details page, given as a package: URI.
        assertEquals("package:" + main.getPackageName(), settings.getData().toString());
    }

    // ---- rules ----

    @Test
    public void poolHidesTheTypesSwitchedOffInTheOrderSettings() {
        host = new AppHost();
        JieDanActivity main = located("13800000001");
        main.findViewById(R.id.specman).performClick();
        RobSettingActivity settings = host.runUntil(RobSettingActivity.class, 2000);
        until(() -> ((ListView) settings.findViewById(R.id.onsinfo)).getChildCount() > 0);
        // Turning off the express switch and the 找人送 row's switch hides those types: o-2001,
        // o-2004 and o-2005 disappear, while o-2002 and o-2003 stay.
        settings.findViewById(R.id.receiver_switch).performClick();        // 取快递 off
        host.run(100);
        ListView ons = (ListView) settings.findViewById(R.id.onsinfo);
        for (int i = 0; i < ons.getChildCount(); i++) {
            if (texts(ons.getChildAt(i)).contains("找人送")) {
                ons.getChildAt(i).findViewById(R.id.ons_switch).performClick();   // 找人送 off
            }
        }
        // Both preferences are read with true as the default, so the assertion fails unless the
        // switches actually stored false.
        assertEquals(false, SharedPreferencesUtils.getParam(main, "receiver", true));
        assertEquals(false, SharedPreferencesUtils.getParam(main, "zhaorensong", true));
        settings.findViewById(R.id.cancel).performClick();
        host.runUntil(JieDanActivity.class, 1000);
        until(() -> row(main, "o-2001") == null && row(main, "o-2002") != null);
        assertNull(row(main, "o-2001"));
        assertNull(row(main, "o-2005"));
        assertNull(row(main, "o-2004"));
        assertNotNull(row(main, "o-2002"));
        assertNotNull(row(main, "o-2003"));
        // The type 3 push is dropped and the type 1 push is taken, so the count goes from two to
        // three, with the newest row on top.
        push(main, "newOrder", newOrder("o-9003", 3));   // a pushed 找人送 order is dropped too,
        push(main, "newOrder", newOrder("o-9004", 1));   // a 万能捎 one is taken
        until(() -> list(main).getAdapter().getCount() == 3);
        assertTrue(texts(list(main).getChildAt(0)).contains("华南理工大学-C1栋-101-13900001111"));
    }

    @Test
    public void grabGateLetsOnlyVerifiedCouriersTrainedForTheTypeGrab() {
        host = new AppHost();
        // This account is verified but has only basic training, so an order type that needs
        // training is refused with the training toast.
        JieDanActivity main = located("13800000002");      // verified, basic training only
        row(main, "o-2002").findViewById(R.id.tv_qiangdan_button).performClick();
        assertEquals("您未进行该功能的捎客培训,请点击右上角进入培训", ShadowToast.getTextOfLatestToast());
        // 找人送 needs no training, so this grab reaches the server, which records w-1002.
        row(main, "o-2004").findViewById(R.id.tv_qiangdan_button).performClick();   // 找人送 needs no training
        until(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("w-1002", host.server.order("o-2004").get("worker"));

        // Under review, this account is refused with the review toast for o-2001 and with the
        // training toast for o-2003.
        main = switchAccount(main, "13800000004");        // under review
        row(main, "o-2001").findViewById(R.id.tv_qiangdan_button).performClick();
        assertEquals("您的捎客资料正在审核,审核通过后即可抢单", ShadowToast.getTextOfLatestToast());
        row(main, "o-2003").findViewById(R.id.tv_qiangdan_button).performClick();
        assertEquals("您未进行该功能的捎客培训,请点击右上角进入培训", ShadowToast.getTextOfLatestToast());

        main = switchAccount(main, "13800000003");        // never applied
        row(main, "o-2001").findViewById(R.id.tv_qiangdan_button).performClick();
        assertEquals("您未进行捎客认证,请点击右上角进入认证", ShadowToast.getTextOfLatestToast());
        // After 1500 ms the server still has no worker for either order, so the refusals were
        // decided on the phone.
        host.run(1500);
        assertNull(host.server.order("o-2001").get("worker"));
        assertNull(host.server.order("o-2003").get("worker"));
    }

    @Test
    public void eachPushTitleTakesItsOwnBranch() {
        host = new AppHost();
        JieDanActivity main = located("13800000001");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // A user cancel removes that order's row from the pool.
        push(main, "USERCANCEL", "{\"_id\":\"o-2003\"}");
        until(() -> row(main, "o-2003") == null);

        // The unread count is read before the push, so the check below can expect exactly one
        // more.
        int unread = SysMsgUtils.getInstance(main).selectMsgNumber();
        push(main, "SYSMSG", "{\"_id\":\"m-9\",\"title\":\"系统维护\",\"content\":\"今晚十点维护\",\"msgType\":1,\"pubDate\":1500000000000}");
        // A system message posts notification 3, which opens Announce, stores the message and
        // shows the drawer's unread badge.
        until(() -> shadowOf(nm).getNotification(3) != null
                && main.findViewById(R.id.left_anno_num).getVisibility() == View.VISIBLE);
        Notification message = shadowOf(nm).getNotification(3);
        assertEquals("系统维护", shadowOf(message).getContentTitle().toString());
        assertEquals(Announce.class.getName(), shadowOf(message.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(SysMsgUtils.getInstance(main).isExist("m-9"));
        assertEquals(unread + 1, SysMsgUtils.getInstance(main).selectMsgNumber());

        push(main, "POINT", "{\"_id\":\"o-2002\",\"num\":\"1\"}");
        // A pointed order posts notification 2, removes the row, stores waitingNum as "1" and
        // shows the waiting badge.
        until(() -> shadowOf(nm).getNotification(2) != null && row(main, "o-2002") == null
                && main.findViewById(R.id.waitingAir).getVisibility() == View.VISIBLE);
        assertEquals("1", SharedPreferencesUtils.getParam(main, "waitingNum", "0"));
        assertEquals("1", ((TextView) main.findViewById(R.id.waitingNum)).getText().toString());
        Notification point = shadowOf(nm).getNotification(2);
        assertEquals("您有一个指定订单", shadowOf(point).getContentTitle().toString());

        // Away from the main screen a new order only notifies.
        main.findViewById(R.id.specman).performClick();
        host.runUntil(RobSettingActivity.class, 2000);
        // With the settings screen in front, a new order posts notification 1 and adds no row.
        push(main, "newOrder", newOrder("o-9002", 0));
        until(() -> shadowOf(nm).getNotification(1) != null);
        assertEquals("您有一个新订单可抢", shadowOf(shadowOf(nm).getNotification(1)).getContentTitle().toString());

        try {
            // Sending the pointed order's content intent opens DingDanNewActivity.
            point.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        host.run(500);
        assertTrue(host.current() instanceof DingDanNewActivity);
    }

    @Test
    public void serverStoresOnlyPositionsSignedWithTheKeyItSent() {
        host = new AppHost();
        JieDanActivity main = located("13800000001");
        // The timestamp of the position stored at login is the baseline for the check below.
        Object sent = host.server.lastPosition("13800000001").get("timestamp");

        SharedPreferencesUtils.setParam(main, "socketKey", "0123456789abcdef");   // a key the server never sent
        main.findViewById(R.id.specman).performClick();
        // Leaving and returning resumes the main screen, which sends its position again, now
        // signed with the replaced key.
        host.runUntil(RobSettingActivity.class, 2000).findViewById(R.id.cancel).performClick();
        host.runUntil(JieDanActivity.class, 1000);
        host.run(1500);
        // An unchanged timestamp shows that the server stored nothing from that send.
        assertEquals(sent, host.server.lastPosition("13800000001").get("timestamp"));
    }

    // ---- helpers ----

    /** Logs in and locates at the worker's school (华南理工大学), as the main screen asks. */
    private JieDanActivity located(String mobile) {
        JieDanActivity main = host.launchAndLogin(mobile, "123456");
        // Gives the main screen 500 ms to show its locate-first prompt, which locate() looks for.
        host.run(500);
        locate(main, 23.1565, 113.35);
        return main;
    }

    /** Logs out in the settings (drawer, 设置, 退出) and logs in with another account. */
    private JieDanActivity switchAccount(JieDanActivity main, String mobile) {
        main.findViewById(R.id.personinfo).performClick();
        frames(main.findViewById(R.id.drawerlayout));
        main.findViewById(R.id.left_setting).performClick();
        host.runUntil(SettingActivity.class, 2000).findViewById(R.id.exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = host.runUntil(LoginActivity.class, 3000);
        ((TextView) login.findViewById(R.id.account)).setText(mobile);
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // Logging in can take several requests, so this allows up to 10000 ms before the extra
        // 2000 ms of settling.
        JieDanActivity next = host.runUntil(JieDanActivity.class, 10000);
        host.run(2000);
        return next;
    }

    /** Answers the main screen's "locate first" prompt and confirms the located school. */
    private void locate(JieDanActivity main, double lat, double lng) {
        // The position is set before the prompt is answered, because the locating screen reads it
        // when it opens.
        LocationClient.setStandInPosition(lat, lng);
        dialogSaying("请先定位至您所在的高校").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GetLocation_newActivity locate = host.runUntil(GetLocation_newActivity.class, 3000);
        // The confirm button becomes enabled only once a school is found; the loop allows up to
        // 100 rounds of 100 ms.
        for (int t = 0; t < 100 && !locate.findViewById(R.id.surelocation).isEnabled(); t++) {
            host.run(100);
        }
        locate.findViewById(R.id.surelocation).performClick();
        host.runUntil(JieDanActivity.class, 3000);
        // Lets the main screen load its pool for the confirmed school before callers read rows.
        host.run(2000);
    }

    /** Runs the app until the condition holds (the push service works on a thread of its own). */
    private void until(java.util.function.BooleanSupplier condition) {
        // Up to 50 rounds, each 100 ms of host time plus a 50 ms real sleep, so the other thread
        // gets about 2.5 s of real time in all; the final assert reports a timeout.
        for (int t = 0; t < 50 && !condition.getAsBoolean(); t++) {
            host.run(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the drawer's slide run as Android's frames would (each frame scrolls the drawer on). */
    private void frames(View drawer) {
        // Thirty rounds of computeScroll and 100 ms of host time let the drawer's scroll reach its
        // end.
        for (int t = 0; t < 30; t++) {
            drawer.computeScroll();
            host.run(100);
        }
    }

    private static AlertDialog dialogSaying(String message) {
        // Only a showing AlertDialog whose message equals the text exactly is returned; an earlier
        // dialog that was dismissed is skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no dialog saying " + message);
    }

    private static ListView list(JieDanActivity main) {
        ListView list = (ListView) main.findViewById(R.id.lv_jiedang);
        // Measuring and laying out at 1080 × 20000 on each call turns every adapter row into a
        // child, and reflects any changes to the adapter since the last call.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The pool's row of this order (its "单号" is the order's createDate), or null. */
    private View row(JieDanActivity main, String orderId) {
        // Rows carry "单号:" plus the order's createDate as a long; for a createDate of
        // 1500000000000 the text is "单号:1500000000000". A null is returned when no laid-out row
        // has that text.
        String no = "单号:" + ((Number) host.server.order(orderId).get("createDate")).longValue();
        ListView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(no)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An INVISIBLE or GONE view is skipped together with everything under it, so hidden rows
        // and closed dialogs add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts are trimmed before being added, so the assertions compare against trimmed
            // strings; empty texts are left out.
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The push service's message reaching the phone (the JPush stand-in's broadcast). */
    private static void push(Context context, String title, String extra) {
        // The send must report success, or the test fails here rather than in a later wait.
        assertTrue(JPushInterface.sendCustomMessage(context, title, extra));
    }

    private static String newOrder(String id, int type) {
        // createDate is the current time, and the addresses belong to 华南理工大学, so these rows land
        // in that school's pool; tests check them by position and text.
        return "{\"_id\":\"" + id + "\",\"orderType\":" + type + ",\"createDate\":" + System.currentTimeMillis()
                + ",\"expressType\":\"韵达快递\",\"expressAddr\":\"华南理工大学-东区快递点\",\"recAddr\":\"华南理工大学-C1栋-101-13900001111\","
                + "\"startAddr\":\"华南理工大学-东区\",\"goodsType\":\"%E6%96%87%E4%BB%B6\",\"spec\":\"小件\",\"remark\":\"\",\"fee\":1.0,"
                + "\"keepingDay\":1,\"receiverIncome\":1.0,\"ownerSex\":\"男\"}";
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same instant, with no meta state; the event is
        // recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Another courier's phone logging in to the server; returns its token. */
    private static String otherPhoneLogin(String mobile) throws Exception {
        // Login takes two requests, both without a token: the first fetches a login code and the
        // second sends it along with the credentials.
        String code = call(null, "action=logincode").getAsString();
        return call(null, "action=login&username=" + mobile + "&password=123456&logincode=" + code).getAsString();
    }

    private static com.google.gson.JsonElement call(String token, String query) throws Exception {
        // Requests go to the gateway.example host; the token, when present, travels as a Bearer
        // Authorization header.
        HttpURLConnection c = (HttpURLConnection) new URL("http://gateway.example/worker.do?" + query).openConnection();
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        // The \A delimiter reads the whole body as one token; an empty body makes next() throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            JsonObject reply = new JsonParser().parse(s.next()).getAsJsonObject();
            // Any errcode other than 0 fails with the full reply as the message; on success only
            // the data field is returned.
            assertEquals(reply.toString(), 0, reply.get("errcode").getAsInt());
            return reply.get("data");
        }
    }
}
