/*
 * Drives the account flows through the real screens: password and SMS login, registration,
 * forgotten password, logout and exit. An AppHost starts the activities and services and advances
 * time, and the tests read its server's records (workers, SMS codes, captcha texts) to type the
 * right values and check the results. Each test builds its own host and the @After method closes
 * it, so server records and the app's static flags start fresh for every test. The wait helpers
 * step the host in 100 ms slices until a toast, dialog or condition appears, and on timeout they
 * fail with the texts of the screen in front. loginElsewhere and get call the server over HTTP
 * directly, outside the app.
 */
package com.example.user.ddkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.user.ddkd.service.AppService;
import com.example.user.ddkd.utils.RequestUtil;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account: login by password and by SMS, registration, forgotten password, logout, exit. */
@RunWith(HostRunner.class)
public class AccountTest {

    /**
     * Every test assigns this as its first step, and close() relies on that.
     */
    private AppHost host;

    @After
    public void close() {
        // Ends the run as the process would end: screens, services and the server go, and
        // MyApplication's static int and boolean fields return to 0 or false, so
        // MyApplication.state starts over in the next test.
        host.close();
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordWithTheServersWordsThenOpensTheMainScreen() {
        host = new AppHost();
        LoginActivity login = toLogin();
        type(login, R.id.account, "13800000001");
        type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        waitForToast("账号或密码错误");
        // The refusal leaves the same login screen in front, with no navigation.
        assertTrue(login == host.current());

        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        // Waits up to 10 s of both app time and real time, since the login request runs on a
        // network thread that sleeps in real time.
        host.runUntil(JieDanActivity.class, 10000);
        // The app stores the server's token with a "Bearer " prefix. Matching it against the
        // worker record shows it is the token this login just issued.
        assertEquals("Bearer " + host.server.worker("13800000001").get("token"), pref("token", ""));
        assertEquals("1", pref("loginstatic", "0"));
        assertEquals(1, MyApplication.state);
        // Without "remember", no password stays on the device.
        assertEquals("", pref("password", "") + pref("password1", ""));
    }

    @Test
    public void afterTwoFailuresLoginAsksForTheCaptchaDrawnForThisInstallsAppid() {
        host = new AppHost();
        LoginActivity login = toLogin();
        type(login, R.id.account, "13800000002");
        // Two refused attempts in a row. The third attempt, even with the right password, must
        // then bring up the captcha instead of logging in.
        for (int i = 0; i < 2; i++) {
            // Reset each round because waitForToast compares only the latest text, and the same
            // refusal text would otherwise count as already shown.
            ShadowToast.reset();
            type(login, R.id.password, "bad" + i + "pwd");
            login.findViewById(R.id.login).performClick();
            waitForToast("账号或密码错误");
        }
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        Dialog captcha = waitForCaptcha();
        String url = shadowOf((WebView) captcha.findViewById(R.id.pirture)).getLastLoadedUrl();
        String appid = pref("appid", "");
        // The appid is a per-install value kept in preferences. Its 16 characters appear in the
        // picture URL, which ties the captcha to this install.
        assertEquals(16, appid.length());
        assertEquals("http://gateway.example/worker.do?action=vcode&appid=" + appid, url);

        // Fewer than 4 letters are not sent; a wrong text is refused by the server.
        type(captcha, R.id.vcode, "ab");
        captcha.findViewById(R.id.sureChange).performClick();
        // This refusal is asserted with no wait, so it comes from the screen's own check before
        // any request, and the dialog stays open.
        assertEquals("您的验证码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(captcha.isShowing());
        get(url);
        // The get(url) just above fetches the picture as the WebView would, which makes the server
        // draw a text for this appid, so the typed answer is then checked against it.
        type(captcha, R.id.vcode, "0000");
        captcha.findViewById(R.id.sureChange).performClick();
        waitForToast("图形验证码错误");

        // Clicking login again after the wrong answer opens a fresh captcha dialog, and its
        // picture is fetched again before the right text is typed.
        login.findViewById(R.id.login).performClick();
        captcha = waitForCaptcha();
        get(shadowOf((WebView) captcha.findViewById(R.id.pirture)).getLastLoadedUrl());
        // captchaText(appid) reads back the text the server drew for this install, as a user
        // reading the picture would.
        type(captcha, R.id.vcode, host.server.captchaText(appid));
        captcha.findViewById(R.id.sureChange).performClick();
        host.runUntil(JieDanActivity.class, 10000);
    }

    @Test
    public void smsLoginSendsTheCodeOnOpenCountsDownAndLogsInWithTheTypedCode() {
        host = new AppHost();
        LoginActivity login = toLogin();
        // Switches the login pager to page 1, the SMS page.
        login.findViewById(R.id.smsItem).performClick();
        assertEquals(1, ((ViewPager) login.findViewById(R.id.operatorPage)).getCurrentItem());

        // A send the server refuses leaves resend usable.
        type(login, R.id.mobile, "1380000000x");
        // The mobile number ends in a letter, so it is malformed. The SMS screen still opens and
        // asks for the code on its own, with no further click.
        login.findViewById(R.id.nextView).performClick();
        LoginSmsActivity sms = host.runUntil(LoginSmsActivity.class, 2000);
        waitForToast("手机号格式有误");
        assertTrue(sms.findViewById(R.id.resend).isEnabled());
        // Going back brings up the same LoginActivity instance, so its fields can simply be
        // retyped.
        sms.findViewById(R.id.head_return).performClick();
        host.runUntil(LoginActivity.class, 2000);

        type(login, R.id.mobile, "13800000002");
        login.findViewById(R.id.nextView).performClick();
        sms = host.runUntil(LoginSmsActivity.class, 2000);
        waitForToast("验证码发送成功");
        String code = host.server.lastSmsCode("13800000002");
        // After a successful send, resend stays locked while the countdown runs.
        assertFalse(sms.findViewById(R.id.resend).isEnabled());
        // After 2 s of app time the label shows 58s, so the countdown starts at 60 and ticks once
        // a second. Another 58.5 s takes it to 60.5 s, past its end, and resend is enabled again.
        host.run(2000);
        assertTrue(AppHost.texts(sms).toString(), AppHost.texts(sms).contains("(58s)"));
        host.run(58500);
        assertTrue(sms.findViewById(R.id.resend).isEnabled());

        EditText input = editIn((ViewGroup) sms.findViewById(R.id.codeContent));
        // Makes a wrong code of the same length by changing only the sixth character (9 wraps to
        // 0, anything else goes up by one), e.g. 123459 becomes 123450. No button is clicked:
        // setting the text alone leads to the check.
        input.setText(code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1)));
        waitForToast("短信验证码错误");
        // Cleared first, so the next setText is a fresh full entry of the right code.
        input.setText("");
        input.setText(code);
        host.runUntil(JieDanActivity.class, 10000);
        assertEquals("Bearer " + host.server.worker("13800000002").get("token"), pref("token", ""));
        // The SMS login keeps the number under phone1.
        assertEquals("13800000002", pref("phone1", ""));
    }

    @Test
    public void registrationCreatesTheAccountEvenAfterTheForgetScreenWasOpenedAndItLogsIn() {
        host = new AppHost();
        LoginActivity login = toLogin();
        // The forget screen takes the registration presenter first.
        login.findViewById(R.id.forget).performClick();
        // Back from the forget screen to the same login screen, from which registration is opened.
        host.runUntil(ForgetActivity.class, 2000).findViewById(R.id.tv_head_fanghui).performClick();
        host.runUntil(LoginActivity.class, 2000).findViewById(R.id.regist).performClick();
        RegistActivity regist = host.runUntil(RegistActivity.class, 2000);
        TextView codeButton = (TextView) regist.findViewById(R.id.tv_button_yanzhengma);

        // Typing the number alone starts the registered-number check. A number that is already
        // registered gets a toast and keeps the code button disabled.
        type(regist, R.id.et_phone_number, "13800000001");
        waitForToast("手机号码已注册");
        assertFalse(codeButton.isEnabled());
        type(regist, R.id.et_phone_number, "13900000009");
        // An unregistered number enables the code button only after the server answers, hence the
        // wait.
        waitFor(codeButton::isEnabled);
        // Registering waits for the agreement box.
        assertFalse(regist.findViewById(R.id.register).isEnabled());
        regist.findViewById(R.id.cb_xieyi).performClick();
        // The 100 ms run lets the checkbox change reach the register button before the button is
        // checked.
        host.run(100);
        assertTrue(regist.findViewById(R.id.register).isEnabled());

        regist.findViewById(R.id.tv_button_yuedu).performClick();
        WebActivity agreement = host.runUntil(WebActivity.class, 2000);
        assertTrue(AppHost.texts(agreement).contains("快捎服务协议"));
        // The agreement opens in a WebActivity whose WebView loads the protocol page from the
        // gateway.
        assertEquals("http://gateway.example/view.do?html=worker.protocol",
                shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Back from the agreement to the same RegistActivity instance that the rest of the test
        // uses.
        agreement.findViewById(R.id.web_back).performClick();
        host.runUntil(RegistActivity.class, 2000);

        codeButton.performClick();
        // The button's text turns to a countdown once the send succeeds, so the server holds the
        // SMS code after this wait.
        waitFor(() -> codeButton.getText().toString().startsWith("剩余"));
        type(regist, R.id.et_yanzhengma, host.server.lastSmsCode("13900000009"));
        type(regist, R.id.et_one_password, "abc123");
        type(regist, R.id.et_two_password, "abc123");
        regist.findViewById(R.id.register).performClick();
        waitForToast("注册成功，请登录");
        login = host.runUntil(LoginActivity.class, 2000);
        // The server's worker record keeps the password exactly as it was typed.
        assertEquals("abc123", host.server.worker("13900000009").get("password"));
        // The new account took an id of its own: the seeded account it would have replaced is still there.
        assertNotNull(host.server.worker("13800000001"));

        type(login, R.id.account, "13900000009");
        type(login, R.id.password, "abc123");
        login.findViewById(R.id.login).performClick();
        host.runUntil(JieDanActivity.class, 10000);
    }

    @Test
    public void registrationNamesTheFirstMissingOrWrongField() {
        host = new AppHost();
        toLogin().findViewById(R.id.regist).performClick();
        RegistActivity regist = host.runUntil(RegistActivity.class, 2000);
        regist.findViewById(R.id.cb_xieyi).performClick();
        host.run(100);
        assertTrue(regist.findViewById(R.id.register).isEnabled());

        // register() clears the toasts and returns the one the click shows. Each step fills one
        // more field so the next check is reached: phone, code, password, match, length.
        assertEquals("手机号不能为空", register(regist));
        type(regist, R.id.et_phone_number, "13900000009");
        assertEquals("验证码不能为空", register(regist));
        type(regist, R.id.et_yanzhengma, "123456");
        type(regist, R.id.et_two_password, "abc123");
        assertEquals("密码不能为空", register(regist));
        type(regist, R.id.et_one_password, "abc124");
        assertEquals("两次输入的密码不一致", register(regist));
        type(regist, R.id.et_one_password, "abc12");
        type(regist, R.id.et_two_password, "abc12");
        // "abc12" has 5 characters, one short of 6, and both fields match, so only the length
        // check fails.
        assertEquals("密码长度不能小于6位", register(regist));
        // A code the server never sent: its refusal is shown.
        type(regist, R.id.et_one_password, "abc123");
        type(regist, R.id.et_two_password, "abc123");
        regist.findViewById(R.id.register).performClick();
        waitForToast("短信验证码错误");
        // The refused code creates no account for the number.
        assertNull(host.server.worker("13900000009"));
    }

    @Test
    public void forgottenPasswordIsChangedOnTheServerSoOnlyTheNewOneLogsIn() {
        host = new AppHost();
        LoginActivity login = toLogin();
        login.findViewById(R.id.forget).performClick();
        ForgetActivity forget = host.runUntil(ForgetActivity.class, 2000);
        TextView codeButton = (TextView) forget.findViewById(R.id.tv_button_yanzhengma);
        type(forget, R.id.et_phone_number, "13800000002");
        waitFor(codeButton::isEnabled);
        codeButton.performClick();
        // Nothing on the screen is waited on here; the wait is for the server to record the sent
        // code, which is then typed in.
        waitFor(() -> host.server.lastSmsCode("13800000002") != null);
        type(forget, R.id.et_yanzhengma, host.server.lastSmsCode("13800000002"));
        type(forget, R.id.et_new_password, "newpwd1");
        type(forget, R.id.et_new_password2, "newpwd1");
        forget.findViewById(R.id.commitpassword).performClick();
        waitForToast("密码修改成功");
        login = host.runUntil(LoginActivity.class, 2000);

        type(login, R.id.account, "13800000002");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        // After the change the old password 123456 is refused.
        waitForToast("账号或密码错误");
        type(login, R.id.password, "newpwd1");
        login.findViewById(R.id.login).performClick();
        host.runUntil(JieDanActivity.class, 10000);
    }

    @Test
    public void forgetScreenGivesCodesOnlyToRegisteredNumbersAndChecksItsFields() {
        host = new AppHost();
        toLogin().findViewById(R.id.forget).performClick();
        ForgetActivity forget = host.runUntil(ForgetActivity.class, 2000);
        TextView codeButton = (TextView) forget.findViewById(R.id.tv_button_yanzhengma);
        // The code button starts disabled and stays so until a registered number is typed.
        assertFalse(codeButton.isEnabled());
        type(forget, R.id.et_phone_number, "13900000009");
        waitForToast("手机号码未注册");
        assertFalse(codeButton.isEnabled());

        // Emptying the number makes the first check fail.
        type(forget, R.id.et_phone_number, "");
        assertEquals("手机号不能为空", commit(forget));
        type(forget, R.id.et_phone_number, "13800000002");
        assertEquals("验证码不能为空", commit(forget));
        type(forget, R.id.et_yanzhengma, "123456");
        // Two empty fields pass as equal and fail on length.
        assertEquals("密码长度不能少于6位", commit(forget));
        type(forget, R.id.et_new_password2, "newpwd1");
        // With only the repeat field filled the two differ, yet the message names the empty field
        // rather than the mismatch.
        assertEquals("密码不能为空", commit(forget));
        type(forget, R.id.et_new_password, "newpwd2");
        assertEquals("两次输入的密码不一致", commit(forget));
        // A code the server never sent: the server's words are replaced by the screen's own.
        type(forget, R.id.et_new_password, "newpwd1");
        forget.findViewById(R.id.commitpassword).performClick();
        waitForToast("密码修改失败，请重试");
        // The refused code leaves the seeded password unchanged on the server.
        assertEquals("123456", host.server.worker("13800000002").get("password"));
    }

    @Test
    public void logoutFromSettingsClearsTheSessionAndTheLoginPageOffersTheRememberedAccount() {
        host = new AppHost();
        LoginActivity login = toLogin();
        type(login, R.id.account, "13800000001");
        type(login, R.id.password, "123456");
        // Ticks the remember box, so the account and password are offered again after logout.
        login.findViewById(R.id.rembpwd).performClick();
        login.findViewById(R.id.login).performClick();
        JieDanActivity main = host.runUntil(JieDanActivity.class, 10000);
        // One second lets the main screen finish starting after login, before push is checked.
        host.run(1000);
        assertFalse(JPushInterface.isPushStopped(main));

        main.findViewById(R.id.left_setting).performClick();
        SettingActivity setting = host.runUntil(SettingActivity.class, 2000);
        setting.findViewById(R.id.updatepwd).performClick();
        // Opens the change-password screen from settings and backs out of it, then exits from the
        // same settings screen.
        host.runUntil(ForgetActivity.class, 2000).findViewById(R.id.tv_head_fanghui).performClick();
        host.runUntil(SettingActivity.class, 2000).findViewById(R.id.exit).performClick();
        // Exit asks for confirmation in an AlertDialog, and its positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(setting).contains("确定要退出吗?"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        login = host.runUntil(LoginActivity.class, 3000);
        // Half a second more lets the host destroy the finished screens.
        host.run(500);
        // The logout finished both screens that were above the login screen.
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertEquals("0", pref("loginstatic", ""));
        assertEquals("", pref("token", "x"));
        assertEquals(0, MyApplication.state);
        assertTrue(JPushInterface.isPushStopped(login));
        // stoppedAppService drains every stop request recorded so far, so it reports whether
        // AppService was stopped at any point in this test.
        assertTrue(stoppedAppService());

        // Remembered account and password, which the clear button empties.
        assertEquals("13800000001", text(login, R.id.account));
        assertEquals("123456", text(login, R.id.password));
        // The clear button empties both fields and the saved password1.
        login.findViewById(R.id.deleteUser).performClick();
        assertEquals("", text(login, R.id.account));
        assertEquals("", text(login, R.id.password));
        assertEquals("", pref("password1", "x"));

        // A relaunch after logout reaches the login screen within 3 s, with no welcome-page
        // clicks.
        host.launch();
        host.runUntil(LoginActivity.class, 3000);
    }

    @Test
    public void aRequestWithATokenSupersededByALoginElsewhereLogsOutAndSaysWhy() throws Exception {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin("13800000001", "123456");
        host.run(1000);
        // Logs the same account in over HTTP, so the server issues a new token and the one stored
        // on the device is superseded.
        loginElsewhere("13800000001", "123456");

        // The main screen's requests on coming back to it get the superseded answer.
        main.findViewById(R.id.left_setting).performClick();
        host.runUntil(SettingActivity.class, 2000).findViewById(R.id.setExit).performClick();
        // The superseded answer closes the main screen and opens login with its own message. The
        // extra second checks that no other screen comes up after it.
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        assertEquals("您的账号已在别处登录，请重新登录", ShadowToast.getTextOfLatestToast());
        host.run(1000);
        assertTrue(login == host.current());
        assertTrue(main.isFinishing());
        assertEquals("0", pref("loginstatic", ""));
        assertEquals("", pref("token", "x"));
    }

    @Test
    public void backTwiceWithinASecondStopsAppServiceAndClosesEveryScreen() {
        host = new AppHost();
        LoginActivity login = toLogin();
        // The first back shows the hint. After 1.5 s the window has passed, so the second back
        // only shows the hint again and the screen stays. The third back comes 100 ms after the
        // second and exits.
        login.onBackPressed();
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
        host.run(1500);
        login.onBackPressed();
        host.run(100);
        assertTrue(login == host.current());
        login.onBackPressed();
        host.run(100);
        assertNull(host.current());
        assertTrue(stoppedAppService());

        // Same from the main screen after login: two backs with no time between them close
        // everything and stop AppService again.
        JieDanActivity main = host.launchAndLogin("13800000001", "123456");
        main.onBackPressed();
        main.onBackPressed();
        host.run(100);
        assertNull(host.current());
        assertTrue(stoppedAppService());
    }

    @Test
    public void requestUtilHandsOnDataRefusalsSupersededTokensAndNetworkErrors() throws Exception {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin("13800000001", "123456");
        List<String> calls = new ArrayList<>();
        // Records each callback as one line. request() clears the list, waits for the first entry
        // and returns it, so each assertion sees a single callback.
        RequestUtil.RequestListener recorder = new RequestUtil.RequestListener() {
            @Override
            public void success(String result) {
                calls.add("success " + result);
            }

            @Override
            public void fail(String result) {
                calls.add("fail " + result);
            }

            @Override
            public void error() {
                calls.add("error");
            }

            @Override
            public void yididenglu() {
                calls.add("yididenglu");
            }
        };
        // The stored token goes along; the data comes back as JSON text.
        assertEquals(host.server.worker("13800000001").get("_id"), JsonParser.parseString(
                request(main, "GET", recorder, calls, "action", "ks.worker.userinfo").substring(8))
                .getAsJsonObject().get("_id").getAsString());
        // substring(8) above strips the 8-character "success " prefix so the rest parses as JSON.
        // A forgot request for an unregistered number reaches fail with the server's text.
        assertEquals("fail 该手机号未注册", request(main, "POST", recorder, calls,
                "action", "forgot", "mobile", "13900000009", "password", "abc123", "smscode", "1"));
        // After a login elsewhere the same request goes to yididenglu instead of fail. Once the
        // server is stopped, the failed connection goes to error.
        loginElsewhere("13800000001", "123456");
        assertEquals("yididenglu", request(main, "GET", recorder, calls, "action", "ks.worker.userinfo"));
        host.server.stop();
        assertEquals("error", request(main, "GET", recorder, calls, "action", "ks.worker.userinfo"));
    }

    // ---- a user's steps ----

    /** Starts the app and goes on to the login screen (through the welcome pages on a fresh install). */
    private LoginActivity toLogin() {
        // Polls up to 50 steps of 100 ms until either the welcome pages (on a fresh install) or
        // the login screen is in front.
        host.launch();
        for (int t = 0; t < 50 && !(host.current() instanceof WelcomeNewActivity)
                && !(host.current() instanceof LoginActivity); t++) {
            host.run(100);
        }
        if (host.current() instanceof WelcomeNewActivity) {
            ViewPager pager = (ViewPager) host.current().findViewById(R.id.myViewPager);
            // Jumps to the last welcome page, where the enter button is. shown() picks the visible
            // button among pages that may repeat the id.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            host.run(100);
            AppHost.shown(pager, R.id.welcome_enter).performClick();
        }
        return host.runUntil(LoginActivity.class, 3000);
    }

    /**
     * Clears the toasts first, so the text read back can only come from this click. The validation
     * toasts are read at once, with no wait.
     */
    private String register(RegistActivity regist) {
        ShadowToast.reset();
        regist.findViewById(R.id.register).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private String commit(ForgetActivity forget) {
        ShadowToast.reset();
        forget.findViewById(R.id.commitpassword).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Two overloads, because Activity and Dialog both find views but share no type that declares
     * findViewById.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first EditText directly inside the group and fails the test if there is none.
     */
    private static EditText editIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        throw new AssertionError("no input in " + group);
    }

    /**
     * A showing dialog that holds the picture WebView marks it as the captcha rather than some
     * other dialog.
     */
    private Dialog waitForCaptcha() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pirture) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Compares only the latest toast, so an identical text still showing from before passes at
     * once; callers reset toasts where that matters.
     */
    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Up to 100 steps of 100 ms of app time (10 s), each with its own short real sleep. On timeout
     * the assertion message carries the front screen's texts and the last toast.
     */
    private void waitFor(BooleanSupplier condition) {
        for (int t = 0; t < 100 && !condition.getAsBoolean(); t++) {
            host.run(100);
        }
        assertTrue("in front: " + AppHost.texts(host.current()) + " toast: " + ShadowToast.getTextOfLatestToast(),
                condition.getAsBoolean());
    }

    private String request(Activity screen, String method, RequestUtil.RequestListener recorder, List<String> calls,
                           String... keyValues) {
        // keyValues must be an even count of alternating keys and values. The recorder adds to
        // calls from the app's callbacks, and only the first entry is returned.
        calls.clear();
        RequestUtil.Builder builder = new RequestUtil(screen).builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            builder.add(keyValues[i], keyValues[i + 1]);
        }
        builder.request(method, recorder);
        waitFor(() -> !calls.isEmpty());
        return calls.get(0);
    }

    /**
     * String.valueOf turns whatever the preference helper returns into text, so the assertions can
     * compare strings.
     */
    private static String pref(String key, Object otherwise) {
        return String.valueOf(SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, otherwise));
    }

    private boolean stoppedAppService() {
        Intent stopped;
        boolean found = false;
        // Each stop request is consumed as it is read, so a second call sees only stops made after
        // the first.
        while ((stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            found |= stopped.getComponent().getClassName().equals(AppService.class.getName());
        }
        return found;
    }

    // ---- another device, straight to the server ----

    /** The same account logs in on another device, which supersedes this one's token. */
    private static void loginElsewhere(String mobile, String password) throws Exception {
        // Gets a fresh login code first, since the login post must carry one. An errcode of 0 in
        // the reply marks the login as accepted.
        String code = JsonParser.parseString(get("http://gateway.example/worker.do?action=logincode"))
                .getAsJsonObject().get("data").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL("http://gateway.example/worker.do").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form body is written as UTF-8 with no URL encoding; the numbers and passwords used
        // here are plain ASCII.
        try (OutputStream out = c.getOutputStream()) {
            out.write(("action=login&username=" + mobile + "&password=" + password + "&logincode=" + code)
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            assertEquals(0, JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("errcode").getAsInt());
        }
    }

    /** Fetches a URL as the device's WebView would (the captcha is drawn when its picture is fetched). */
    private static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps every byte to one character, so any body, even a picture, reads
            // without decoding errors.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
