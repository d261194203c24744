/*
 * Tests the worker-facing settings, profile edits, order-receiving settings, appointed-courier
 * counts, credit dial and bands, evaluations, withdrawal and balance details under HostRunner.
 * Each test calls enter() to build an AppHost, set a fixed position, log in a test account and
 * confirm the location step, and it ends on the main screen. Drawer entries are reached through
 * open(), and dialog buttons through button(). A test that switches accounts calls clearData(),
 * which closes the host and empties the stored preferences, before calling enter() again.
 * Assertions read views, toasts, SharedPreferences values and the state held by the host's server.
 */
package com.example.user.ddkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.example.user.ddkd.GPSLocation.GetLocation_newActivity;
import com.example.user.ddkd.balance.BalanceNewActivity;
import com.example.user.ddkd.myView.DegreeView;
import com.example.user.ddkd.roborder.RobSettingActivity;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jiguang.share.android.api.JShareInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, profile, order-receiving settings, appointed courier, credit, evaluations, money. */
@RunWith(HostRunner.class)
public class SettingsMoneyTest {

    private AppHost host;
    /**
     * The main screen returned by the latest enter(); it serves as the Context for preference
     * reads and clearing, and as the place the drawer and order pool are found.
     */
    private JieDanActivity main;

    @After
    public void close() {
        host.close();
    }

    /** Logs in and locates at the first school, as the main screen asks; returns the main screen. */
    private JieDanActivity enter(String mobile) {
        // Each call builds a new host, so calling enter() again without clearData() would replace
        // this one without closing it.
        host = new AppHost();
        // Places the device inside the first school's area, so the location screen can resolve a
        // school and enable its confirm button.
        LocationClient.setStandInPosition(23.1565, 113.35);
        main = host.launchAndLogin(mobile, "123456");
        host.run(1000);
        // After login the main screen asks to locate, and accepting that dialog opens the location
        // screen.
        button(DialogInterface.BUTTON_POSITIVE);
        GetLocation_newActivity locate = host.runUntil(GetLocation_newActivity.class, 3000);
        // The confirm button stays disabled until a location is resolved, so tapping it earlier
        // would do nothing.
        MyOrdersTest.waitFor(host, () -> locate.findViewById(R.id.surelocation).isEnabled());
        locate.findViewById(R.id.surelocation).performClick();
        host.runUntil(JieDanActivity.class, 3000);
        // Gives the main screen time to load its order pool and drawer data before the test uses
        // them.
        host.run(2000);
        return main;
    }

    /** Ends the run and clears the app's stored data, so that another account logs in afresh. */
    private void clearData() {
        // The host is closed before the preferences are wiped, so the wipe cannot be overwritten
        // by screens still running, and the next login finds no saved session.
        host.close();
        main.getSharedPreferences("config", 0).edit().clear().commit();
    }

    /** Opens the drawer and taps one of its entries. */
    private <T extends Activity> T open(int entry, Class<T> screen) {
        // The drawer entries can be tapped only after the avatar opens the drawer; a 2000 ms run
        // then lets the opened screen load its data.
        main.findViewById(R.id.personinfo).performClick();
        main.findViewById(entry).performClick();
        T a = host.runUntil(screen, 3000);
        host.run(2000);
        return a;
    }

    /**
     * Casts the latest dialog, so it must be an AlertDialog or the cast fails.
     */
    private void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    private void back(Activity a) {
        a.onBackPressed();
        host.run(500);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns only the children the view group has laid out; for a list that means rows currently
     * on screen, not every adapter item.
     */
    private static List<View> rows(ViewGroup list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** Lets order-receiving settings load its service rows (the network runs in real time). */
    static void servicesLoaded(AppHost host, RobSettingActivity rob) {
        MyOrdersTest.waitFor(host, () -> ((ListView) rob.findViewById(R.id.onsinfo)).getChildCount() > 0);
    }

    /** The service row of order-receiving settings with this name. */
    private static View row(RobSettingActivity screen, String name) {
        // Matches rows by their displayed service name and fails the test if none is found, so a
        // missing service is reported by name.
        for (View r : rows((ListView) screen.findViewById(R.id.onsinfo))) {
            if (name.equals(text(r, R.id.ons_name))) {
                return r;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void settingsVoiceUpdateAboutFeedbackShareAndPassword() {
        enter("13800000001");
        SettingActivity s = open(R.id.left_setting, SettingActivity.class);
        Switch voice = (Switch) s.findViewById(R.id.Static);
        // Voice prompts start on, and one tap stores false under the voice key, read with a true
        // default so a missing key would fail.
        assertTrue(voice.isChecked());
        voice.performClick();
        assertEquals(false, SharedPreferencesUtils.getParam(main, "voice", true));

        s.findViewById(R.id.updateApp).performClick();
        MyOrdersTest.waitFor(host, () -> AppHost.texts(s).contains("当前已是最新版本"));
        ShadowDialog.getLatestDialog().dismiss();
        // Raising the server's release makes the next update check find a newer version and show
        // the update dialog with its notes.
        host.server.setRelease("1.1");
        s.findViewById(R.id.updateApp).performClick();
        MyOrdersTest.waitFor(host, () -> ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(text(update.getWindow().getDecorView(), R.id.message).startsWith("1. 修复已知问题"));
        // The update check stores the offered version's id in preferences.
        assertEquals("ver-100", SharedPreferencesUtils.getParam(main, "versionId", ""));
        update.findViewById(R.id.delete).performClick();
        assertFalse(update.isShowing());

        s.findViewById(R.id.Share).performClick();
        assertEquals("功能维护中", toast());

        s.findViewById(R.id.aboutDD).performClick();
        AboutKSActivity about = host.runUntil(AboutKSActivity.class, 2000);
        assertTrue(AppHost.texts(about).contains("版本号：1.0"));
        back(about);

        host.runUntil(SettingActivity.class, 2000).findViewById(R.id.cline).performClick();
        FeedbackActivity feedback = host.runUntil(FeedbackActivity.class, 2000);
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("抢单按钮太小");
        // Submitting returns to settings; the newest feedback on the server must hold exactly the
        // typed text.
        feedback.findViewById(R.id.feedback_submit).performClick();
        host.runUntil(SettingActivity.class, 3000);
        List<Map<String, Object>> kept = host.server.feedback();
        assertEquals("抢单按钮太小", kept.get(kept.size() - 1).get("content"));

        s.findViewById(R.id.updatepwd).performClick();
        host.runUntil(ForgetActivity.class, 2000);
    }

    @Test
    public void profileShowsTheStoredUserData() {
        enter("13800000001");
        UserInfoActivity u = open(R.id.left_userinfo, UserInfoActivity.class);
        List<String> texts = AppHost.texts(u);
        for (String shown : new String[]{"张三", "男", "华南理工大学", "2016/9/1", "661001", "13800000001"}) {
            assertTrue(texts.toString(), texts.contains(shown));
        }
    }

    @Test
    public void changeAvatarPicksCropsUploadsAndShowsTheNewHead() throws Exception {
        enter("13800000001");
        UserInfoActivity u = open(R.id.left_userinfo, UserInfoActivity.class);
        // Changing the image first asks for confirmation; its positive button starts the gallery
        // pick.
        u.findViewById(R.id.changeimage).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        host.run(200);
        // The gallery offers the user's own photos (shared storage).
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Robolectric delivers this result to the request whose started intent matches the one
        // given, so action, data and type must equal those the screen used.
        shadowOf(u).receiveResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                Activity.RESULT_OK, new Intent().setData(picked));
        // The crop screen writes its 300x300 result into the file the app named.
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.SDPath + "ksphoto/UserImage.png"))) {
            // A blank 300x300 PNG is enough; the upload needs a real file at the path the crop
            // request pointed to.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(u).receiveResult(new Intent("com.android.camera.action.CROP").setDataAndType(picked, "image/*"),
                Activity.RESULT_OK, new Intent());
        // The upload runs in the background; the stored image address changes only after the
        // server accepts the file.
        MyOrdersTest.waitFor(host, () -> ((String) SharedPreferencesUtils.getParam(u, "imageuri", "")).startsWith("http://cdn.ddkd.example/"));

        String imageuri = (String) SharedPreferencesUtils.getParam(u, "imageuri", "");
        assertTrue(imageuri, imageuri.startsWith("http://cdn.ddkd.example/"));
        String headicon = (String) host.server.worker("13800000001").get("headicon");
        // The server keeps only the file name, which must be the tail of the full address stored
        // on the phone.
        assertTrue(headicon, imageuri.endsWith(headicon));
        assertTrue(MyApplication.isChangeImage);

        // Back on the main screen the drawer shows the account's new head icon.
        back(u);
        host.run(2000);
        // The main screen's preferences hold the new address as well.
        assertTrue(((String) SharedPreferencesUtils.getParam(main, "imageuri", "")).endsWith(headicon));
    }

    @Test
    public void changeMobileNeedsTheSmsCodeOfTheNewNumber() throws Exception {
        enter("13800000001");
        UserInfoActivity u = open(R.id.left_userinfo, UserInfoActivity.class);
        String code = null;
        // Two passes through the same dialog: the first asks for a code and enters a wrong one,
        // the second enters the real code received.
        for (int attempt = 0; attempt < 2; attempt++) {
            u.findViewById(R.id.changeMobile).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.newphone)).setText("13900000009");
            ((EditText) d.findViewById(R.id.newshortphone)).setText("669999");
            if (code == null) {
                d.findViewById(R.id.tv_button_yanzhengma).performClick();
                MyOrdersTest.waitFor(host, () -> host.server.lastSmsCode("13900000009") != null);
                code = host.server.lastSmsCode("13900000009");
                // A wrong code is refused.
                ((EditText) d.findViewById(R.id.vcode)).setText(code.equals("111111") ? "222222" : "111111");
            } else {
                ((EditText) d.findViewById(R.id.vcode)).setText(code);
            }
            d.findViewById(R.id.sureChange).performClick();
            host.run(1500);
            // After the refused attempt nothing changes: the stored phone is still the old number
            // and the server has no worker under the new one.
            if (attempt == 0) {
                assertEquals("13800000001", SharedPreferencesUtils.getParam(u, "phone", ""));
                assertTrue(host.server.worker("13900000009") == null);
            }
        }
        MyOrdersTest.waitFor(host, () -> "修改成功".equals(toast()));
        assertEquals("13900000009", SharedPreferencesUtils.getParam(u, "phone", ""));
        assertEquals("13900000009", text(u.getWindow().getDecorView(), R.id.phone));
        // The short number typed in the dialog is saved on the server under the new mobile.
        assertEquals("669999", host.server.worker("13900000009").get("stel"));

        // Once the account has logged in elsewhere, the next change ends this session.
        loginElsewhere("13900000009");
        u.findViewById(R.id.changeMobile).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.newphone)).setText("13900000010");
        d.findViewById(R.id.tv_button_yanzhengma).performClick();
        MyOrdersTest.waitFor(host, () -> host.server.lastSmsCode("13900000010") != null);
        ((EditText) d.findViewById(R.id.vcode)).setText(host.server.lastSmsCode("13900000010"));
        d.findViewById(R.id.sureChange).performClick();
        host.runUntil(LoginActivity.class, 3000);
        // The change made from the replaced session is not applied.
        assertTrue(host.server.worker("13900000010") == null);
    }

    /** The same account logs in on another phone (through the gateway, as that phone's app would). */
    private static void loginElsewhere(String mobile) throws Exception {
        // Fetches a fresh login code from the gateway, reading the data field of its JSON reply,
        // then logs in with it; an errcode of 0 means that login succeeded.
        String code = new com.google.gson.JsonParser().parse(get("action=logincode")).getAsJsonObject().get("data").getAsString();
        assertTrue(get("action=login&username=" + mobile + "&password=123456&logincode=" + code).contains("\"errcode\":0"));
    }

    private static String get(String query) throws Exception {
        java.net.URLConnection c = new java.net.URL("http://gateway.example/worker.do?" + query).openConnection();
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void orderReceivingSettingsApplyForSendExpressSwitchAndBindWechat() {
        enter("13800000002");
        main.findViewById(R.id.specman).performClick();
        RobSettingActivity rob = host.runUntil(RobSettingActivity.class, 3000);
        servicesLoaded(host, rob);
        TextView warrant = (TextView) rob.findViewById(R.id.warrant);
        assertEquals("立即授权", warrant.getText().toString());

        Switch receiver = (Switch) rob.findViewById(R.id.receiver_switch);
        receiver.performClick();
        // Compares with the switch's new state, read with the opposite default, so the check fails
        // unless the new value was actually stored.
        assertEquals(receiver.isChecked(), SharedPreferencesUtils.getParam(rob, "receiver", !receiver.isChecked()));

        View jkd = row(rob, "寄快递");
        jkd.findViewById(R.id.apply_state).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        MyOrdersTest.waitFor(host, () -> "您的申请已提交，请等待审核通过".equals(toast()));
        assertEquals(true, SharedPreferencesUtils.getParam(rob, "isApplyCourier", false));
        assertEquals(true, host.server.worker("13800000002").get("applyCourier"));
        // Applying for send-express sets a local flag and a server flag, and the row then shows
        // the under-review state.
        assertEquals("审核中", text(row(rob, "寄快递"), R.id.ons_state));
        // Back from another screen the rows are drawn anew, and still show the application.
        View applied = row(rob, "寄快递");
        row(rob, "万能捎").findViewById(R.id.ons_question).performClick();
        host.runUntil(SkProve_Activity.class, 3000).onBackPressed();
        RobSettingActivity resumed = host.runUntil(RobSettingActivity.class, 3000);
        MyOrdersTest.waitFor(host, () -> {
            List<View> drawn = rows((ListView) resumed.findViewById(R.id.onsinfo));
            return !drawn.isEmpty() && !drawn.contains(applied);
        });
        // The rebuilt row still shows the review state and hides the apply button, so it reads the
        // stored application and not only in-memory state.
        assertTrue(visible(row(resumed, "寄快递"), R.id.ons_state) && !visible(row(resumed, "寄快递"), R.id.apply_state));

        // Supplies the profile the share interface returns on authorization; its openid is what
        // the server should store.
        JShareInterface.setStandInProfile("{\"openid\":\"wx-open-2\",\"unionid\":\"wx-union-2\",\"nickname\":\"小李\","
                + "\"sex\":1,\"headimgurl\":\"http://wx.example/h.png\",\"language\":\"zh_CN\",\"city\":\"Guangzhou\","
                + "\"province\":\"Guangdong\",\"country\":\"CN\"}");
        warrant.performClick();
        MyOrdersTest.waitFor(host, () -> "立即关注".equals(warrant.getText().toString()));
        // Binding stores state 1 and changes the button to its follow prompt.
        assertEquals(1, SharedPreferencesUtils.getParam(rob, "bindState", 0));
        assertEquals("wx-open-2", ((Map<?, ?>) host.server.worker("13800000002").get("ids")).get("workerOpenId"));

        // The stored state is read back on the next visit.
        back(rob);
        main.findViewById(R.id.specman).performClick();
        rob = host.runUntil(RobSettingActivity.class, 3000);
        assertEquals("立即关注", text(rob.getWindow().getDecorView(), R.id.warrant));
    }

    @Test
    public void serviceRowsFollowRegisterStatusAndTraining() {
        // Verified and fully trained: every row has its switch, which stores the pool filter.
        enter("13800000001");
        ListView pool = (ListView) main.findViewById(R.id.lv_jiedang);
        // The first account's pool starts with five orders.
        MyOrdersTest.waitFor(host, () -> pool.getAdapter().getCount() == 5);
        main.findViewById(R.id.specman).performClick();
        RobSettingActivity rob = host.runUntil(RobSettingActivity.class, 3000);
        servicesLoaded(host, rob);
        assertTrue(visible(rob.getWindow().getDecorView(), R.id.receiver_switch));
        String[][] rows = {{"万能捎", "wannengshao"}, {"寄快递", "jikuaidi"}, {"找人送", "zhaorensong"}};
        for (String[] r : rows) {
            View v = row(rob, r[0]);
            assertTrue(r[0], visible(v, R.id.ons_switch) && visible(v, R.id.ons_yz));
            v.findViewById(R.id.ons_switch).performClick();
            // Each switch stores false under its service key; the true default makes a missing key
            // fail the check.
            assertEquals(r[1], false, SharedPreferencesUtils.getParam(rob, r[1], true));
        }
        // The order pool's next refresh keeps only the express pick-ups (type 0).
        back(rob);
        // Runs 30 seconds of clock time so the pool's periodic refresh can happen with the new
        // filters.
        host.run(30000);
        MyOrdersTest.waitFor(host, () -> pool.getAdapter().getCount() == 2);
        // Switching accounts within one test needs clearData() so the next enter() logs in afresh.
        clearData();

        // Verified, basic exam only: the trainings' question marks, and "申请" for send-express.
        enter("13800000002");
        main.findViewById(R.id.specman).performClick();
        rob = host.runUntil(RobSettingActivity.class, 3000);
        servicesLoaded(host, rob);
        assertTrue(visible(rob.getWindow().getDecorView(), R.id.receiver_switch));
        assertTrue(visible(row(rob, "万能捎"), R.id.ons_question));
        assertTrue(visible(row(rob, "找人送"), R.id.ons_question));
        View jkd = row(rob, "寄快递");
        assertTrue(visible(jkd, R.id.apply_state) && !visible(jkd, R.id.ons_switch));
        clearData();

        // Under review with the basic exam: the courier row and send-express say "审核中".
        enter("13800000004");
        main.findViewById(R.id.specman).performClick();
        rob = host.runUntil(RobSettingActivity.class, 3000);
        servicesLoaded(host, rob);
        View top = rob.getWindow().getDecorView();
        // While the courier review is pending, the receiving switch is hidden and its label shows
        // the review state.
        assertFalse(visible(top, R.id.receiver_switch));
        assertEquals("审核中", text(top, R.id.receiver));
        assertEquals("审核中", text(row(rob, "寄快递"), R.id.ons_state));
        assertTrue(visible(row(rob, "万能捎"), R.id.ons_question));
    }

    @Test
    public void appointedCourierShowsTheCountsKeepsTheMaxSwitchClosedAndShowsTheGuide() {
        enter("13800000001");
        ChangeMaxActivity max = open(R.id.left_changemax, ChangeMaxActivity.class);
        View root = max.getWindow().getDecorView();
        // The server counts the orders taken since midnight; o-3001 to o-3005 were taken 45 to 85 minutes
        // before it started, so soon after midnight some of them fall on the day before.
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int today = 0;
        for (int id = 3001; id <= 3005; id++) {
            today += (Double) host.server.order("o-" + id).get("robAt") >= midnight ? 1 : 0;
        }
        String todayText = today + "单";
        MyOrdersTest.waitFor(host, () -> todayText.equals(text(root, R.id.todayamount)));
        assertEquals("0单", text(root, R.id.maxamount));
        // Today's, total and cancelled counts are also stored in preferences; totals are fixed at
        // 6 and 1.
        assertEquals(today, SharedPreferencesUtils.getParam(max, "Todayamount", 0));
        assertEquals(6, SharedPreferencesUtils.getParam(max, "Sumamount", 0));
        assertEquals(1, SharedPreferencesUtils.getParam(max, "Cancelamount", 0));
        MyOrdersTest.waitFor(host, () -> AppHost.texts(max).containsAll(java.util.Arrays.asList("万能捎", "寄快递", "找人送")));

        Switch status = (Switch) max.findViewById(R.id.status);
        status.performClick();
        host.run(200);
        // The maximum-orders switch refuses to turn on and shows a paused notice, so it is still
        // unchecked after the tap.
        assertFalse(status.isChecked());
        assertEquals("此功能暂停开放", toast());

        max.findViewById(R.id.specman).performClick();
        SpecialActivity guide = host.runUntil(SpecialActivity.class, 2000);
        guide.findViewById(R.id.sure).performClick();
        host.runUntil(ChangeMaxActivity.class, 2000);
    }

    @Test
    public void creditShowsTheStoredScoreOnTheDial() {
        enter("13800000001");
        CreditActivity credit = open(R.id.left_credit, CreditActivity.class);
        // The stored score of 680 lies in the 650 to 899 band, so the title uses the light green
        // colour.
        assertEquals(680, ((DegreeView) credit.findViewById(R.id.dialview_two)).mCreditScore);
        assertEquals(credit.getResources().getColor(R.color.lightgreen),
                ((ColorDrawable) credit.findViewById(R.id.degree_title).getBackground()).getColor());
        credit.findViewById(R.id.addscore).performClick();
        host.runUntil(EvaluationActivity.class, 2000);
    }

    @Test
    public void creditBandsIncludeTheirLowerBound() {
        enter("13800000001");
        // Each pair is a score and its expected colour, tested at both edges: 449 is pink, 450 to
        // 649 orange, 650 to 899 light green, 900 to 1199 deep green and 1200 the head colour.
        int[][] bands = {{449, R.color.pink}, {450, R.color.orange}, {649, R.color.orange}, {650, R.color.lightgreen},
                {899, R.color.lightgreen}, {900, R.color.deepgreen}, {1199, R.color.deepgreen}, {1200, R.color.head}};
        for (int[] band : bands) {
            // Writes the score into preferences before opening the screen, which reads it when it
            // starts.
            SharedPreferencesUtils.setParam(main, "credit", band[0]);
            CreditActivity credit = open(R.id.left_credit, CreditActivity.class);
            View title = credit.findViewById(R.id.degree_title);
            assertTrue(band[0] + "", title.getBackground() instanceof ColorDrawable);
            assertEquals(band[0] + "", credit.getResources().getColor(band[1]), ((ColorDrawable) title.getBackground()).getColor());
            // Returning to the main screen each time lets the next iteration reopen credit through
            // the drawer.
            credit.findViewById(R.id.head_return).performClick();
            host.runUntil(JieDanActivity.class, 2000);
        }
    }

    private EvaluationActivity evaluations(String mobile) {
        enter(mobile);
        CreditActivity credit = open(R.id.left_credit, CreditActivity.class);
        credit.findViewById(R.id.addscore).performClick();
        EvaluationActivity e = host.runUntil(EvaluationActivity.class, 2000);
        // Waits for the list to show at least one evaluation or for the no-evaluations remark,
        // whichever the account's data leads to.
        MyOrdersTest.waitFor(host, () -> !evaluationRows(e).isEmpty() || visible(e.getWindow().getDecorView(), R.id.evaluation_remind));
        return e;
    }

    /**
     * Keeps only children that contain an evaluation text view, so header and footer views of the
     * list are not counted.
     */
    private static List<View> evaluationRows(EvaluationActivity e) {
        List<View> out = new ArrayList<>();
        for (View r : rows((ViewGroup) e.findViewById(R.id.myrecycleview))) {
            if (r.findViewById(R.id.evaluation_content) != null) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void evaluationsShowStarsSpeedAndPagedRowsOrTheRemark() {
        EvaluationActivity e = evaluations("13800000001");
        View root = e.getWindow().getDecorView();
        MyOrdersTest.waitFor(host, () -> "27分钟".equals(text(root, R.id.speedTime)));
        int shown = 0;
        for (int id : new int[]{R.id.evalueation1, R.id.evalueation2, R.id.evalueation3, R.id.evalueation4, R.id.evalueation5}) {
            shown += visible(root, id) ? 1 : 0;
        }
        // The average rating is shown as four visible stars out of five.
        assertEquals(4, shown);
        LRecyclerView list = (LRecyclerView) e.findViewById(R.id.myrecycleview);
        assertEquals(3, evaluationRows(e).size());
        // A pull-to-refresh reloads the first page and must replace the rows, not append
        // duplicates.
        list.forceToRefresh();
        host.run(1500);
        assertEquals(3, evaluationRows(e).size());
        // An idle scroll asks for the next page; with no more evaluations the count stays at
        // three.
        list.onScrollStateChanged(LRecyclerView.SCROLL_STATE_IDLE);
        host.run(1500);
        assertEquals(3, evaluationRows(e).size());
        assertFalse(visible(root, R.id.evaluation_remind));
        clearData();

        e = evaluations("13800000002");
        assertTrue(visible(e.getWindow().getDecorView(), R.id.evaluation_remind));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void evaluationRowsSplitTagsFromTheCommentAndMapTheRateToCreditAndStars() {
        EvaluationActivity e = evaluations("13800000001");
        List<View> rows = evaluationRows(e);
        // Newest first: rate 5, then 4, then 3.
        View best = rows.get(0);
        assertEquals("准时", text(best, R.id.evaContent1));
        assertEquals("态度好", text(best, R.id.evaContent2));
        assertEquals("很快就送到了", text(best, R.id.evaluation_content));
        assertTrue(visible(best, R.id.evaContentItem1));
        assertFalse(visible(best, R.id.evaContentItem2));
        // The rating maps to a credit change: 5 gives +3, 4 gives +2 and 3 gives -2.
        assertEquals("信用分 +3", text(best, R.id.creditFraction));
        assertEquals("信用分 +2", text(rows.get(1), R.id.creditFraction));
        assertEquals("信用分 -2", text(rows.get(2), R.id.creditFraction));
        assertEquals("但是很细心", text(rows.get(2), R.id.evaluation_content));
        assertTrue(text(rows.get(2), R.id.arriveTime).endsWith("分钟送达"));
        // A rate r paints r stars yellow.
        int[] stars = {R.id.evalueation1, R.id.evalueation2, R.id.evalueation3, R.id.evalueation4, R.id.evalueation5};
        int[] yellow = {5, 4, 3};
        for (int r = 0; r < 3; r++) {
            int n = 0;
            for (int id : stars) {
                // A star counts as yellow when its background was created from the yellow drawable
                // resource, which Robolectric's shadow records.
                n += shadowOf(rows.get(r).findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.evaluation_yellow ? 1 : 0;
            }
            assertEquals("row " + r, yellow[r], n);
        }
    }

    @Test
    public void withdrawalLowersTheBalanceOnTheServerAndRecordsIt() {
        enter("13800000001");
        WithDrawActivity w = open(R.id.left_withdraw, WithDrawActivity.class);
        assertEquals("128.50", text(w.getWindow().getDecorView(), R.id.yue));
        ((EditText) w.findViewById(R.id.counter)).setText("zhangsan@example.com");
        ((EditText) w.findViewById(R.id.Tname)).setText("张三");
        ((EditText) w.findViewById(R.id.getmoney)).setText("50");
        w.findViewById(R.id.sure).performClick();
        host.runUntil(JieDanActivity.class, 3000);
        assertEquals("申请已提交", toast());
        // 128.50 minus 50 leaves 78.5 on the server.
        assertEquals(78.5, ((Number) host.server.worker("13800000001").get("money")).doubleValue(), 1e-9);
        // The balance details list it once, beside the earlier one.
        BalanceNewActivity b = open(R.id.left_balance, BalanceNewActivity.class);
        // Expects two equal withdrawal lines: the one already in the account's history and the one
        // just made.
        MyOrdersTest.waitFor(host, () -> count(AppHost.texts(b), "- ¥50.00") == 2);
    }

    @Test
    public void withdrawalChecksRunInOrder() {
        enter("13800000001");
        WithDrawActivity w = open(R.id.left_withdraw, WithDrawActivity.class);
        // Each step fills exactly the fields the earlier checks need, so only the next check fails
        // and its toast is the one expected.
        String[][] steps = {
                {"", "", "", "提现账户不能为空"},
                {"a@example.com", "", "", "账户人不能为空"},
                {"a@example.com", "张三", "", "提现金额不能为空"},
                {"a@example.com", "张三", ".", "您输入的金额有误"},
                {"a@example.com", "张三", "128.51", "余额不足"},
                {"a@example.com", "张三", "29.99", "提现金额不能小于30元"}};
        for (String[] s : steps) {
            ((EditText) w.findViewById(R.id.counter)).setText(s[0]);
            ((EditText) w.findViewById(R.id.Tname)).setText(s[1]);
            ((EditText) w.findViewById(R.id.getmoney)).setText(s[2]);
            w.findViewById(R.id.sure).performClick();
            assertEquals(s[3], toast());
        }
        host.run(1000);
        // No step passes validation, so the screen stays open and the server balance is unchanged.
        assertEquals(w, host.current());
        assertEquals(128.5, ((Number) host.server.worker("13800000001").get("money")).doubleValue(), 1e-9);
        clearData();

        // Below 30 the screen says so and the button stays disabled.
        enter("13800000002");
        w = open(R.id.left_withdraw, WithDrawActivity.class);
        // With a balance below the minimum, a reminder shows and the submit button is disabled.
        assertTrue(visible(w.getWindow().getDecorView(), R.id.enoughreminde));
        assertFalse(w.findViewById(R.id.sure).isEnabled());
    }

    @Test
    public void balanceDetailsListIncomeAndEachWithdrawalOnce() {
        enter("13800000001");
        BalanceNewActivity b = open(R.id.left_balance, BalanceNewActivity.class);
        MyOrdersTest.waitFor(host, () -> AppHost.texts(b).contains("- ¥50.00"));
        List<String> amounts = new ArrayList<>();
        for (String t : AppHost.texts(b)) {
            if (t.contains("¥")) {
                amounts.add(t);
            }
        }
        // Natural string order puts "+" before "-", so the income line always comes first.
        amounts.sort(null);
        assertEquals(java.util.Arrays.asList("+ ¥2.00", "- ¥50.00"), amounts);
        clearData();

        enter("13800000002");
        open(R.id.left_balance, BalanceNewActivity.class);
        // An account with no records gets a toast instead of a list.
        MyOrdersTest.waitFor(host, () -> "暂时无收支明细".equals(toast()));
    }

    /**
     * Counts list entries equal to the text, not entries that merely contain it.
     */
    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            n += t.equals(text) ? 1 : 0;
        }
        return n;
    }
}
