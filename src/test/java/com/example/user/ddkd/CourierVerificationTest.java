/*
 * Drives the courier app through AppHost the way a user would, then checks what reached the
 * server, the shared preferences and the toasts. Each test builds its own host and reaches its
 * starting screen through a chain of helpers. located logs in and confirms the location, settings
 * opens the order-receiving settings, and verificationForm or passExam go on from there into
 * SkProve_Activity. fillForm, toExam, answer and submitExam then act inside that screen in that
 * order. Every helper reads the shared host field, so a test must assign it before calling any of
 * them, and close() releases it after each test.
 */
package com.example.user.ddkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.example.user.ddkd.GPSLocation.GetLocation_newActivity;
import com.example.user.ddkd.GPSLocation.HandChoose_Operation;
import com.example.user.ddkd.roborder.RobSettingActivity;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courier verification (SkProve step 1), training and exam (steps 2 to 4), and where both show. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CourierVerificationTest {

    /** The right option of each question, per bank (isStyle 0, 1, 3). */
    private static final int[] BASIC = {2, 0, 0, 3, 3, 2, 0, 0, 3, 2};
    /**
     * Each entry is a zero-based option index that answer() taps inside question i's lly_answer
     * group. WNS is used for the 万能捎 row and ZRS for the 找人送 row.
     */
    private static final int[] WNS = {0, 0, 2, 0, 0, 0, 2, 0, 0, 3};
    private static final int[] ZRS = {2, 0, 0, 2, 0, 3, 2, 1, 3, 2};

    /**
     * Assigned as the first statement of every test rather than in a setup method; close() below
     * depends on that.
     */
    private AppHost host;

    @After
    public void close() {
        // Runs after each test so the next test starts with a fresh host and server.
        host.close();
    }

    // ---- jobs ----

    @Test
    public void identityVerificationUploadsBothPhotosAndRecordsThePendingVerification() throws Exception {
        host = new AppHost();
        SkProve_Activity prove = verificationForm(located("13800000003"));
        fillForm(prove, true, picture("id.png", 900, 600));
        prove.findViewById(R.id.submit_all).performClick();
        // Only 100 ms of app time, so the progress text is still on screen before the uploads
        // finish.
        host.run(100);
        assertTrue(AppHost.texts(prove).contains("上传信息中..."));
        MyOrdersTest.waitFor(host, () -> "提交成功,请继续完成以下步骤".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppHost.texts(prove).contains("已 阅 读"));         // step 2, the rules
        Map<String, Object> w = host.server.worker("13800000003");
        // Numbers come back from the server's JSON as doubles, hence 1.0; an account that never
        // submitted stays at -1.0.
        assertEquals(1.0, w.get("state"));                            // pending until the reviewer
        assertEquals("王五", w.get("realname"));
        // Set by the et_girl tap in fillForm.
        assertEquals(2.0, w.get("sex"));
        assertEquals("sch-001", w.get("school"));
        // The picker in fillForm is given month index 8, which is stored one-based as month 9.
        assertEquals("2017/9/1", w.get("schoolTime"));
        assertEquals("661234", w.get("stel"));
        // The server holds exactly the compressed bytes the form kept under ksphoto, not the
        // larger original picture.
        assertArrayEquals(local("StudentCard"), served((String) w.get("stuCard")));
        assertArrayEquals(local("IdCard"), served((String) w.get("idCard")));
    }

    @Test
    public void trainingExamWithReviewPassesTheAddOnAndItsOrdersCanBeGrabbed() {
        host = new AppHost();
        JieDanActivity main = located("13800000002");                // verified, basic exam only
        RobSettingActivity settings = settings(main);
        // The question mark on the add-on row opens SkProve_Activity directly at the rules (step
        // 2), skipping the form.
        onsRow(settings, "万能捎").findViewById(R.id.ons_question).performClick();
        SkProve_Activity prove = host.runUntil(SkProve_Activity.class, 3000);
        host.run(300);
        assertTrue(AppHost.texts(prove).contains("捎客须知"));
        toExam(prove);
        assertTrue(prove.jcvideoPlay.url.endsWith("%E4%B8%87%E8%83%BD%E5%B8%AE.mp4"));   // 万能帮's video

        // Copies the key and changes question 3 (index 2) from option 0 to option 1, so one answer
        // in ten is wrong and the score is 90.
        int[] oneWrong = WNS.clone();
        oneWrong[2] = 1;
        answer(prove, oneWrong);
        submitExam(prove);
        assertTrue(AppHost.texts(prove).containsAll(Arrays.asList("90", "很遗憾，考试未通过，需全部答对才能通过", "重新答题")));
        // The wrong question is remembered by its one-based number as a string.
        assertEquals(Collections.singleton("3"), prove.getSharedPreferences("config", 0).getStringSet("quesition_errorNum", null));

        // "重新答题" reopens the exam in review mode, where the wrong question is marked "错误" and
        // cleared.
        AppHost.shown(prove.getWindow().getDecorView(), R.id.again).performClick();
        host.run(300);
        assertTrue(AppHost.texts(prove).contains("错误"));
        submitExam(prove);                                            // review: only question 3 is blank
        assertEquals("您第3题没有答完", ShadowToast.getTextOfLatestToast());
        // Only index 2 is answered; the other nine keep their earlier right answers.
        answer(prove, new int[]{-1, -1, 2, -1, -1, -1, -1, -1, -1, -1});
        submitExam(prove);
        assertTrue(AppHost.texts(prove).containsAll(Arrays.asList("100", "恭喜您，考试通过！", "确认通过")));
        AppHost.shown(prove.getWindow().getDecorView(), R.id.surepass).performClick();
        host.runUntil(RobSettingActivity.class, 3000);
        // After the pass, the add-on row shows its switch once the settings screen has refreshed.
        MyOrdersTest.waitFor(host, () -> onsRow(settings, "万能捎").findViewById(R.id.ons_switch).getVisibility() == View.VISIBLE);

        assertTrue(prove.isFinishing());
        assertTrue(((List<?>) host.server.worker("13800000002").get("exams")).contains("addon-wns"));
        // The pass is also kept locally under "ons:" plus the exam's isStyle, 1 for this bank.
        assertEquals(true, SharedPreferencesUtils.getParam(settings, "ons:1", false));

        leave(settings);
        host.run(1500);
        // Only now, with the add-on exam passed, is the grab taken by the server.
        orderRow(main, "o-2002").findViewById(R.id.tv_qiangdan_button).performClick();
        MyOrdersTest.waitFor(host, () -> "w-1002".equals(host.server.order("o-2002").get("worker")));
    }

    @Test
    public void approvedVerificationShowsInTheSettingsAndOpensTheGrabGate() {
        host = new AppHost();
        JieDanActivity main = located("13800000004");                // verification under review
        // Grabbing before approval is refused on the client with a toast.
        orderRow(main, "o-2001").findViewById(R.id.tv_qiangdan_button).performClick();
        assertEquals("您的捎客资料正在审核,审核通过后即可抢单", ShadowToast.getTextOfLatestToast());
        RobSettingActivity settings = settings(main);
        assertEquals("审核中", ((TextView) AppHost.shown(settings.getWindow().getDecorView(), R.id.receiver)).getText().toString());
        leave(settings);
        // Approval happens on the server side only; the app learns of it through the refresh
        // below.
        host.server.approveWorker("13800000004");
        settings = settings(main);                                    // the screen's resume refreshes userinfo
        MyOrdersTest.waitFor(host, () -> Integer.valueOf(2).equals(SharedPreferencesUtils.getParam(main, "register_status", 0)));
        leave(settings);
        // Opened again so that the visibility checks run on a screen created after register_status
        // reached 2.
        settings = settings(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.receiver_switch).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.receiver_yz).getVisibility());
        leave(settings);
        host.run(1500);
        // With approval stored, the same grab that was refused above now assigns the order.
        orderRow(main, "o-2001").findViewById(R.id.tv_qiangdan_button).performClick();
        MyOrdersTest.waitFor(host, () -> "w-1004".equals(host.server.order("o-2001").get("worker")));
    }

    @Test
    public void theBasicExamTakenFromTheSettingsShowsTheCourierSwitchOnReturn() {
        host = new AppHost();
        host.server.approveWorker("13800000003");                   // verified, no exam yet
        RobSettingActivity settings = settings(located("13800000003"));
        View top = settings.getWindow().getDecorView();
        // Takes the basic exam from the settings' own question entry, using the BASIC key.
        passExam(AppHost.shown(top, R.id.receiver_quesition), BASIC);
        host.run(300);
        assertTrue(AppHost.shown(top, R.id.receiver_switch) != null);
        // AppHost.shown gives null for a view that is not visible, so the exam entry is hidden
        // once passed.
        assertNull(AppHost.shown(top, R.id.receiver_quesition));
    }

    // ---- rules ----

    @Test
    public void formIsRefusedUntilEveryRequiredFieldIsSet() throws Exception {
        host = new AppHost();
        SkProve_Activity prove = verificationForm(located("13800000003"));
        // An empty form is refused at once.
        prove.findViewById(R.id.submit_all).performClick();
        host.run(200);
        assertEquals("请完善信息后再提交", ShadowToast.getTextOfLatestToast());
        fillForm(prove, false, picture("id.png", 900, 600));                                       // all but the enrolment date
        // Cleared so the assertion below must see a new toast, not the one left from the first
        // attempt.
        ShadowToast.reset();
        prove.findViewById(R.id.submit_all).performClick();
        host.run(1000);
        assertEquals("请完善信息后再提交", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.texts(prove).contains("上传信息中..."));
        // Nothing was sent, so the account keeps its unsubmitted state.
        assertEquals(-1.0, host.server.worker("13800000003").get("state"));
    }

    @Test
    public void aCancelledUploadLeavesNothingBehindAndTheRetryLabelsEachPhotoRight() throws Exception {
        host = new AppHost();
        SkProve_Activity prove = verificationForm(located("13800000003"));
        fillForm(prove, true, picture("id.png", 900, 600));
        prove.findViewById(R.id.submit_all).performClick();
        // The user cancels while the student card is still going up.
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the cancel, a long wait shows the progress text gone and no record written.
        host.run(3000);
        assertFalse(AppHost.texts(prove).contains("上传信息中..."));
        assertEquals(-1.0, host.server.worker("13800000003").get("state"));

        // The retry reuses the same filled form without picking the photos again.
        prove.findViewById(R.id.submit_all).performClick();
        MyOrdersTest.waitFor(host, () -> "提交成功,请继续完成以下步骤".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> w = host.server.worker("13800000003");
        // Each id must hold its own photo; a mix-up between the two uploads would fail one of
        // these two comparisons.
        assertArrayEquals(local("StudentCard"), served((String) w.get("stuCard")));
        assertArrayEquals(local("IdCard"), served((String) w.get("idCard")));
    }

    @Test
    public void singleChoiceGradingAndTheBasicExamSendsAddOnZero() throws Exception {
        host = new AppHost();
        SkProve_Activity prove = verificationForm(located("13800000003"));
        fillForm(prove, true, picture("id.png", 900, 600));
        prove.findViewById(R.id.submit_all).performClick();
        MyOrdersTest.waitFor(host, () -> "提交成功,请继续完成以下步骤".equals(ShadowToast.getTextOfLatestToast()));
        toExam(prove);                                                // verification flows on, isStyle 0

        int[] choices = BASIC.clone();
        choices[9] = -1;
        // Taps B (index 1) on question 1, then the next call taps the right C (index 2); passing
        // at 100 shows the later tap replaces the earlier one.
        answer(prove, new int[]{1, -1, -1, -1, -1, -1, -1, -1, -1, -1});   // B first, then the right C
        answer(prove, choices);
        submitExam(prove);
        // The toast counts from one: index 9 is reported as question 10.
        assertEquals("您第10题没有答完", ShadowToast.getTextOfLatestToast());
        answer(prove, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, BASIC[9]});
        submitExam(prove);
        assertTrue(AppHost.texts(prove).contains("100"));
        AppHost.shown(prove.getWindow().getDecorView(), R.id.surepass).performClick();
        host.runUntil(RobSettingActivity.class, 3000);
        // The basic exam is sent as add-on id "0".
        assertEquals(Collections.singletonList("0"), host.server.worker("13800000003").get("exams"));
        assertEquals(true, SharedPreferencesUtils.getParam(prove, "ons:0", false));
    }

    @Test
    public void anAddOnExamSendsTheAddOnIdItsRowStored() {
        host = new AppHost();
        RobSettingActivity settings = settings(located("13800000002"));
        passExam(onsRow(settings, "找人送").findViewById(R.id.ons_question), ZRS);
        // The row stored its add-on id under ZrsId, and the same id is what the server records.
        assertEquals("addon-zrs", SharedPreferencesUtils.getParam(settings, "ZrsId", ""));
        assertTrue(((List<?>) host.server.worker("13800000002").get("exams")).contains("addon-zrs"));
        assertEquals(true, SharedPreferencesUtils.getParam(settings, "ons:3", false));
    }

    // ---- a user's steps ----

    /** Logs in and, as the main screen asks, locates at the school; returns the main screen. */
    private JieDanActivity located(String mobile) {
        // Fixes the position the location client reports, so the locate screen can enable its
        // confirm button.
        LocationClient.setStandInPosition(23.1565, 113.35);
        JieDanActivity main = host.launchAndLogin(mobile, "123456");
        host.run(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GetLocation_newActivity locate = host.runUntil(GetLocation_newActivity.class, 3000);
        // Polls up to 100 × 100 ms, that is 10 s of app time, for the confirm button; after that
        // it taps regardless.
        for (int t = 0; t < 100 && !locate.findViewById(R.id.surelocation).isEnabled(); t++) {
            host.run(100);
        }
        locate.findViewById(R.id.surelocation).performClick();
        host.runUntil(JieDanActivity.class, 3000);
        // Lets the main screen finish loading its order list after the location is confirmed.
        host.run(2000);
        return main;
    }

    /** The order-receiving settings ("接单设置") from the main screen. */
    private RobSettingActivity settings(JieDanActivity main) {
        main.findViewById(R.id.specman).performClick();
        RobSettingActivity settings = host.runUntil(RobSettingActivity.class, 3000);
        // Waits for the service rows so that onsRow and the switches are present.
        SettingsMoneyTest.servicesLoaded(host, settings);
        return settings;
    }

    /**
     * "返回" from the order-receiving settings to the main screen. The closed screen is gone before a user taps
     * again: its onDestroy cancels the requests of its tags, a reopened settings screen's too.
     */
    private void leave(RobSettingActivity settings) {
        settings.findViewById(R.id.cancel).performClick();
        host.runUntil(JieDanActivity.class, 3000);
        MyOrdersTest.waitFor(host, settings::isDestroyed);
    }

    /** Settings → "申请激活" → the verification form (step 1). */
    private SkProve_Activity verificationForm(JieDanActivity main) {
        settings(main).findViewById(R.id.receiver).performClick();
        SkProve_Activity prove = host.runUntil(SkProve_Activity.class, 3000);
        host.run(300);
        return prove;
    }

    /** Fills in the form as a user does (the ID card photo only when given). */
    private void fillForm(SkProve_Activity prove, boolean withDate, Uri idCard) throws Exception {
        ((EditText) prove.findViewById(R.id.username)).setText("王五");
        ((EditText) prove.findViewById(R.id.et_shortphone)).setText("661234");
        // Chooses the female option, recorded by the server as sex 2.
        prove.findViewById(R.id.et_girl).performClick();
        prove.findViewById(R.id.schoolname).performClick();
        HandChoose_Operation schools = host.runUntil(HandChoose_Operation.class, 3000);
        schools.findViewById(R.id.refalsh).performClick();           // loads the schools
        ListView all = (ListView) schools.findViewById(R.id.list_view);
        // Waits up to 10 s of app time until the school list has items and the search input is
        // enabled.
        for (int t = 0; t < 100 && (all.getAdapter().getCount() == 0 || !schools.findViewById(R.id.input).isEnabled()); t++) {
            host.run(100);
        }
        ((EditText) schools.findViewById(R.id.input)).setText("华南");
        ListView found = (ListView) schools.findViewById(R.id.search_result);
        // The shadow makes the ListView build its item views, so getChildAt(0) is not null without
        // a layout pass.
        shadowOf(found).populateItems();
        // The first search hit is the school that is then recorded for the worker.
        found.getChildAt(0).findViewById(R.id.cityitem).performClick();
        host.runUntil(SkProve_Activity.class, 3000);
        host.run(300);
        if (withDate) {
            prove.findViewById(R.id.inschool_time).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, so 8 is the ninth month.
            date.updateDate(2017, 8, 1);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The student card is always picked; the ID card only when the caller passes one.
        pick(prove, R.id.upload_stuinfo, picture("stu.png", 1200, 900));
        if (idCard != null) {
            pick(prove, R.id.upload_perinfo, idCard);
        }
    }

    /** A picture in the phone's gallery: a real PNG of the given size. */
    private static Uri picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes an all-black RGB PNG of the given size into the app's cache directory, which the
        // app can read back through a file Uri.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Taps the photo row; the gallery hands back the picture. */
    private void pick(SkProve_Activity prove, int row, Uri picture) {
        prove.findViewById(row).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(prove).getNextStartedActivityForResult();
        // Checks that the row asks the system gallery for an image before the result is handed
        // back.
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, asked.intent.getData());
        shadowOf(prove).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Gives the form time to compress and store the picked photo.
        host.run(1000);
    }

    /** Step 2 "已 阅 读", then step 3 with the mobile-data confirm answered "确定". */
    private void toExam(SkProve_Activity prove) {
        // On step 2 the same submit_all button is the "已 阅 读" confirm.
        prove.findViewById(R.id.submit_all).performClick();
        host.run(300);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The video player asks before playing without WiFi; accepting it is what reaches the
        // exam.
        assertEquals("当前处于非WIFI状态，是否继续播放？", String.valueOf(shadowOf((AlertDialog) ask).getMessage()));
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
    }

    /** Taps option choices[i] of question i (-1: leaves it). */
    private void answer(SkProve_Activity prove, int[] choices) {
        ViewGroup questions = (ViewGroup) AppHost.shown(prove.getWindow().getDecorView(), R.id.lly_test);
        // Every bank has exactly ten questions, matching the length of the answer keys.
        assertEquals(10, questions.getChildCount());
        for (int i = 0; i < choices.length; i++) {
            if (choices[i] >= 0) {
                ViewGroup options = (ViewGroup) questions.getChildAt(i).findViewById(R.id.lly_answer);
                options.getChildAt(choices[i]).performClick();
            }
        }
    }

    /** Taps a training's question mark, answers its exam right, confirms the pass and is back in the settings. */
    private void passExam(View question, int[] right) {
        question.performClick();
        SkProve_Activity prove = host.runUntil(SkProve_Activity.class, 3000);
        host.run(300);
        toExam(prove);
        answer(prove, right);
        submitExam(prove);
        AppHost.shown(prove.getWindow().getDecorView(), R.id.surepass).performClick();
        // passExam returns only after the settings screen is current again.
        host.runUntil(RobSettingActivity.class, 3000);
    }

    private void submitExam(SkProve_Activity prove) {
        AppHost.shown(prove.getWindow().getDecorView(), R.id.submit).performClick();
        host.run(300);
    }

    private static View onsRow(RobSettingActivity settings, String name) {
        ListView rows = (ListView) settings.findViewById(R.id.onsinfo);
        // Scans only the row views the ListView currently has, so the wanted row must already be
        // built.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.ons_name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + AppHost.texts(settings));
    }

    private View orderRow(JieDanActivity main, String orderId) {
        // Order rows show the creation time as their number; longValue drops the ".0" that a JSON
        // double would print.
        String no = "单号:" + ((Number) host.server.order(orderId).get("createDate")).longValue();
        ListView list = (ListView) main.findViewById(R.id.lv_jiedang);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches only rows whose grab button is visible and whose text contains that number.
            if (AppHost.shown(list.getChildAt(i), R.id.tv_qiangdan_button) != null
                    && String.valueOf(texts(list.getChildAt(i))).contains(no)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /**
     * Joins all TextView texts depth-first, each followed by '|', so a contains check can span the
     * whole row.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The compressed photo the form kept (ksphoto/<name>.png). */
    private static byte[] local(String name) throws Exception {
        // The path the form writes its compressed photos to, under FileUtils.SDPath.
        return Files.readAllBytes(new File(FileUtils.SDPath + "ksphoto/" + name + ".png").toPath());
    }

    /** The file the stand-in server keeps under this upload id. */
    private static byte[] served(String id) throws Exception {
        // Reads back over HTTP the bytes the server stored under this upload id.
        try (InputStream in = new URL("http://gateway.example/files/" + id).openStream()) {
            return in.readAllBytes();
        }
    }
}
