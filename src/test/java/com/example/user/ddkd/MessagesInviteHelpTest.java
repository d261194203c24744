/*
 * Drives the app end to end through an AppHost whose fake server holds each worker's messages,
 * invite ticket and records, and checks the message centre, the per-category message lists with
 * their paging, the invite page with its share dialog, and the help screens. Every test builds a
 * fresh host and logs in before acting. close() runs after each test and calls host.close()
 * without a null check, so each test assigns host first. Messages reach the app in two ways:
 * push() sends them as a push and waits until SysMsgUtils has stored the id, or the app picks them
 * up from the server by polling. The helpers find rows by their msg_title text, count
 * LRecyclerView rows, and send slow synthetic drags to scroll, load more or pull to refresh.
 */
package com.example.user.ddkd;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.user.ddkd.announceType.Announce;
import com.example.user.ddkd.announceType.Announce_DetailsActivity;
import com.example.user.ddkd.announceType.Announce_InItemActivity;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre, messages of a category, invite friends, help. */
@RunWith(HostRunner.class)
public class MessagesInviteHelpTest {

    /**
     * Account that most tests log in with; the server keeps its messages and ticket under this
     * key.
     */
    private static final String WORKER = "13800000001";
    private AppHost host;

    /**
     * JUnit runs this after every test, failing ones included, so each host is released before the
     * next test builds its own.
     */
    @After
    public void close() {
        host.close();
    }

    @Test
    public void messageCentreListsFourCategoriesWithTheDotOfAPushedMessage() {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin(WORKER, "123456");
        // The last argument of sendMessage is the message's age, counted in minutes as the purge
        // test shows. Type 3 ends up under the personal category, which is the one that gains the
        // dot.
        push(host.server.sendMessage(WORKER, 3, "认证通过", "您的认证已通过。", 0));

        main.findViewById(R.id.left_announce).performClick();
        Announce centre = host.runUntil(Announce.class, 3000);
        // dotted() only reads the child views the list has inflated, so the list is given 500 ms
        // to draw its rows first.
        host.run(500);
        List<String> texts = AppHost.texts(centre);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("系统消息", "订单消息", "账单消息", "个人消息")));
        // Only the category of the type-3 message just pushed has its dot visible.
        assertEquals("[个人消息]", dotted(centre).toString());
    }

    @Test
    public void pollStoresNewMessagesAndOpeningTheCentrePurgesThoseOlderThanThreeDays() {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin(WORKER, "123456");
        // Lets the main screen settle before either message exists on the server.
        host.run(2000);
        // Only created on the server, never pushed, so the app can store it only through a later
        // poll.
        String polled = id(host.server.sendMessage(WORKER, 1, "订单已完成", "订单o-1已完成。", 0));
        // 4 * 24 * 60 = 5760 minutes, which is four days and so past the three-day limit.
        String old = push(host.server.sendMessage(WORKER, 2, "提现到账", "您提现的10元已到账。", 4 * 24 * 60));
        // Storing on push ignores the age; the old message is removed only when the centre opens.
        assertTrue(SysMsgUtils.getInstance(main).isExist(old));

        main.findViewById(R.id.left_announce).performClick();
        // Opening the centre is what deletes the four-day-old message from the store.
        MyOrdersTest.waitFor(host, () -> !SysMsgUtils.getInstance(main).isExist(old));
        host.current().findViewById(R.id.exit).performClick();
        host.runUntil(JieDanActivity.class, 2000);
        // The polled message is stored while the main screen is showing.
        MyOrdersTest.waitFor(host, () -> SysMsgUtils.getInstance(main).isExist(polled));
        // The count is 1 because the old message was purged and only the polled one remains.
        assertEquals(1, SysMsgUtils.getInstance(main).selectMsgNumber());

        main.findViewById(R.id.left_announce).performClick();
        Announce centre = host.runUntil(Announce.class, 2000);
        host.run(500);
        assertEquals("[订单消息]", dotted(centre).toString());
    }

    @Test
    public void categoryMessagesMarkUnreadRowsAndReadOpensDetailsOrInline() {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin(WORKER, "123456");
        // A type-1 message that is stored as unread, so its row should carry the reminder dot.
        String unread = push(host.server.sendMessage(WORKER, 1, "订单已取消", "订单o-9已被用户取消。", 0));
        main.findViewById(R.id.left_announce).performClick();
        Announce centre = host.runUntil(Announce.class, 2000);

        // row() matches on the visible category title and throws if no row has that title.
        row(centre.findViewById(R.id.announcelistview), "订单消息").findViewById(R.id.msg_item).performClick();
        Announce_InItemActivity orders = host.runUntil(Announce_InItemActivity.class, 2000);
        MyOrdersTest.waitFor(host, () -> AppHost.texts(orders).contains("订单已取消"));
        View list = orders.findViewById(R.id.announce_lrv_view);
        // AppHost.shown yields the view only while it is visible, so non-null means the dot shows.
        // The other order message was never stored as unread, so its row has no dot.
        assertTrue(AppHost.shown(row(list, "订单已取消"), R.id.air_reminde) != null);
        assertTrue(AppHost.shown(row(list, "订单已完成"), R.id.air_reminde) == null);
        // Reading removes the id from the local store and expands the body inline inside the row.
        row(list, "订单已取消").performClick();
        host.run(300);
        assertFalse(SysMsgUtils.getInstance(main).isExist(unread));
        assertTrue(AppHost.texts(orders).contains("订单o-9已被用户取消。"));
        // A refresh brings the messages anew, closed, and their rows are drawn so.
        pullDown((RecyclerView) list);
        MyOrdersTest.waitFor(host, () -> !AppHost.texts(orders).contains("订单o-9已被用户取消。"));
        orders.findViewById(R.id.tv_button_back).performClick();

        // The seeded feedback reply under the personal category opens a details screen instead of
        // expanding inline.
        row(host.runUntil(Announce.class, 2000).findViewById(R.id.announcelistview), "个人消息")
                .findViewById(R.id.msg_item).performClick();
        Announce_InItemActivity personal = host.runUntil(Announce_InItemActivity.class, 2000);
        MyOrdersTest.waitFor(host, () -> AppHost.texts(personal).contains("反馈回复"));
        row(personal.findViewById(R.id.announce_lrv_view), "反馈回复").performClick();
        Announce_DetailsActivity details = host.runUntil(Announce_DetailsActivity.class, 2000);
        List<String> texts = AppHost.texts(details);
        assertTrue(texts.toString(), texts.contains("根据您反馈的内容：抢单后订单列表没有刷新"));
        assertTrue(texts.toString(), texts.contains("感谢您的反馈，您好，您反馈的问题已修复，感谢支持。"));
    }

    @Test
    public void pagingRefreshReplacesLoadMoreAppendsUntilNoMoreAndAFailedLoadStopsTheSpinner() {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin(WORKER, "123456");
        // Eleven type-2 messages with ages 1 to 11 minutes, each a distinct bill.
        for (int i = 1; i <= 11; i++) {
            host.server.sendMessage(WORKER, 2, "账单" + i, "第" + i + "笔账单", i);
        }
        main.findViewById(R.id.left_announce).performClick();
        row(host.runUntil(Announce.class, 2000).findViewById(R.id.announcelistview), "账单消息")
                .findViewById(R.id.msg_item).performClick();
        Announce_InItemActivity bills = host.runUntil(Announce_InItemActivity.class, 2000);
        RecyclerView list = (RecyclerView) bills.findViewById(R.id.announce_lrv_view);
        // The first page holds 10 rows.
        MyOrdersTest.waitFor(host, () -> rows(list) == 10);
        host.run(300);

        // Loading more appends 2 rows, giving 12: the 11 sent here plus one bill the server
        // already held.
        dragToEnd(list);
        MyOrdersTest.waitFor(host, () -> rows(list) == 12);
        dragToEnd(list);
        // A second load-more finds nothing left, so the footer shows its no-more text.
        MyOrdersTest.waitFor(host, () -> AppHost.texts(bills).contains("已经全部为你呈现了"));
        assertEquals(12, rows(list));

        // Refresh replaces the list with the first page, dropping it back from 12 rows to 10.
        pullDown(list);
        MyOrdersTest.waitFor(host, () -> rows(list) == 10);
        assertFalse(AppHost.texts(bills).contains("正在刷新"));

        // With the server down the refresh fails. The test expects the network_error toast, no
        // refresh spinner text, and the 10 rows already shown left in place.
        host.server.stop();
        pullDown(list);
        MyOrdersTest.waitFor(host, () -> RuntimeEnvironment.getApplication().getString(R.string.network_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppHost.texts(bills).contains("正在刷新"));
        assertEquals(10, rows(list));
    }

    @Test
    public void inviteShowsTicketAndRecordsCollapsesTheHeaderAndSharesTheInvitePage() {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin(WORKER, "123456");
        // The floating window on the main screen opens the invite page.
        main.floatWindow.performClick();
        RecommendActivity invite = host.runUntil(RecommendActivity.class, 2000);
        // Waits until both the records and the ticket have loaded from the server.
        MyOrdersTest.waitFor(host, () -> AppHost.texts(invite).contains("吴敏")
                && ((TextView) invite.findViewById(R.id.ticket)).getText().length() > 0);
        String ticket = (String) host.server.worker(WORKER).get("ticket");
        // The page also keeps the ticket in shared preferences under the key "ticket".
        assertEquals(ticket, SharedPreferencesUtils.getParam(invite, "ticket", ""));
        List<String> texts = AppHost.texts(invite);
        assertTrue(texts.toString(), texts.contains(ticket) && texts.contains("黄磊") && texts.contains("吴敏")
                && texts.contains("+ ¥5.0") && texts.contains("+ 10.0"));

        RecyclerView records = (RecyclerView) invite.findViewById(R.id.recordView);
        // Dragging the records from y 400 to y 100 scrolls them up, which collapses the header and
        // brings the content title to full alpha.
        drag(records, 400, 100);
        host.run(1000);
        assertEquals(1f, invite.findViewById(R.id.contentTitle).getAlpha(), 0.01f);
        // While the header is collapsed, back expands it again (alpha 0) and does not finish the
        // page.
        invite.onBackPressed();
        host.run(1000);
        assertFalse(invite.isFinishing());
        assertEquals(0f, invite.findViewById(R.id.contentTitle).getAlpha(), 0.01f);

        invite.findViewById(R.id.shareInfo).performClick();
        host.run(300);
        texts = AppHost.texts(invite);
        // The share dialog offers five targets, and none of its labels contains Weibo.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("微信", "朋友圈", "微信收藏", "QQ", "QQ空间")));
        assertFalse(texts.toString(), texts.toString().contains("Weibo"));
        // label() finds the target's text view, and its parent is the clickable cell whose first
        // child is the icon.
        ViewGroup moments = (ViewGroup) label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "朋友圈").getParent();
        assertNotNull(((android.widget.ImageView) moments.getChildAt(0)).getDrawable());
        moments.performClick();
        host.run(300);
        // The share goes to the moments platform with the invite title, and the fake share API
        // reports success through a toast.
        assertEquals("WechatMoments", JShareInterface.getLastSharePlatform());
        assertEquals("快来和我一起做捎客", JShareInterface.getLastShareParams().getTitle());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // With the header now expanded, back finishes the page.
        invite.onBackPressed();
        host.run(300);
        assertTrue(invite.isFinishing());
    }

    @Test
    public void shareWithoutTheInviteInfoSharesNothing() {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin(WORKER, "123456");
        // With the server stopped before the page opens, the invite info never loads.
        host.server.stop();
        main.floatWindow.performClick();
        RecommendActivity invite = host.runUntil(RecommendActivity.class, 2000);
        host.run(2000);
        cn.jiguang.share.android.api.ShareParams before = JShareInterface.getLastShareParams();
        invite.findViewById(R.id.shareInfo).performClick();
        host.run(300);
        ((View) label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ").getParent()).performClick();
        host.run(300);
        // Same instance as before, so no share was issued; the page also stays in front.
        assertTrue(before == JShareInterface.getLastShareParams());
        assertTrue(invite == host.current());
    }

    @Test
    public void shareLinkCarriesTheTicketOfTheWorkerLoggedInNow() {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin(WORKER, "123456");
        main.floatWindow.performClick();
        host.runUntil(RecommendActivity.class, 2000);
        host.run(1000);
        host.current().onBackPressed();
        // Logs out through settings and confirms the dialog, then logs in as a second worker.
        host.runUntil(JieDanActivity.class, 2000).findViewById(R.id.left_setting).performClick();
        Activity setting = host.runUntil(SettingActivity.class, 2000);
        setting.findViewById(R.id.exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = host.runUntil(LoginActivity.class, 3000);
        ((TextView) login.findViewById(R.id.account)).setText("13800000002");
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();

        // Logging in can take a while, so it gets up to 10000 ms.
        host.runUntil(JieDanActivity.class, 10000).floatWindow.performClick();
        RecommendActivity invite = host.runUntil(RecommendActivity.class, 2000);
        MyOrdersTest.waitFor(host, () -> ((TextView) invite.findViewById(R.id.ticket)).getText().length() > 0);
        String ticket = (String) host.server.worker("13800000002").get("ticket");
        assertEquals(ticket, ((TextView) invite.findViewById(R.id.ticket)).getText().toString());
        invite.findViewById(R.id.shareInfo).performClick();
        host.run(300);
        ((View) label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ").getParent()).performClick();
        host.run(300);
        // The link must carry the second worker's ticket and not the value the first worker's
        // visit left in preferences.
        assertEquals("http://gateway.example/view.do?html=worker.invite&ticket=" + ticket,
                JShareInterface.getLastShareParams().getUrl());
    }

    @Test
    public void helpAnswersQuestionsShowsRulesOpensPagesAndCallsTheHotline() {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin(WORKER, "123456");
        main.findViewById(R.id.left_directive).performClick();
        DirectiveActivity help = host.runUntil(DirectiveActivity.class, 2000);
        ListView questions = help.problemView;
        // The question list holds nine entries.
        assertEquals(9, questions.getAdapter().getCount());
        host.run(300);
        View first = questions.getChildAt(0);
        String question = ((TextView) first.findViewById(R.id.content)).getText().toString();
        // The detail screen gets the tapped row's question text, and its answer must not be empty.
        first.findViewById(R.id.clickContent).performClick();
        DirectiveItemActivity item = host.runUntil(DirectiveItemActivity.class, 2000);
        assertEquals(question, ((TextView) item.findViewById(R.id.problem)).getText().toString());
        assertTrue(((TextView) item.findViewById(R.id.answer)).getText().length() > 0);
        item.findViewById(R.id.setExit).performClick();

        // The notice button reuses the detail screen with its own title and a numbered answer that
        // starts with "1.".
        host.runUntil(DirectiveActivity.class, 2000).findViewById(R.id.robNotice).performClick();
        item = host.runUntil(DirectiveItemActivity.class, 2000);
        assertEquals("揽客须知", ((TextView) item.findViewById(R.id.titleName)).getText().toString());
        assertTrue(((TextView) item.findViewById(R.id.answer)).getText().toString().startsWith("1."));
        item.findViewById(R.id.setExit).performClick();

        // The tutorial opens in a WebActivity, and the test checks the URL last loaded into its
        // WebView.
        host.runUntil(DirectiveActivity.class, 2000).findViewById(R.id.robTeach).performClick();
        WebActivity web = host.runUntil(WebActivity.class, 2000);
        assertTrue(AppHost.texts(web).contains("抢单教程"));
        assertEquals("http://gateway.app.example/view.do?html=common.robOrder",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.web_back).performClick();

        host.runUntil(DirectiveActivity.class, 2000).findViewById(R.id.answer).performClick();
        AlertDialog hotline = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item 1 of the hotline dialog must start an ACTION_CALL with a tel: URI.
        hotline.getListView().performItemClick(null, 1, 1);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01000000002", call.getDataString());
    }

    /** Delivers the message as the server's SYSMSG push; returns its id. */
    private String push(String message) {
        // Sends the message through the push library's test entry point under the custom type
        // "SYSMSG". The method then waits until the message's _id is stored, so callers can read
        // the store straight away.
        JPushInterface.sendCustomMessage(RuntimeEnvironment.getApplication(), "SYSMSG", message);
        String id = id(message);
        MyOrdersTest.waitFor(host, () -> SysMsgUtils.getInstance(RuntimeEnvironment.getApplication()).isExist(id));
        return id;
    }

    private static String id(String message) {
        // Parses the JSON with Gson and returns its "_id" field; this throws if the text is not a
        // JSON object or has no such field.
        return JsonParser.parseString(message).getAsJsonObject().get("_id").getAsString();
    }

    /** Titles of the message centre's categories that show the unread dot. */
    private static List<String> dotted(Announce centre) {
        ListView list = (ListView) centre.findViewById(R.id.announcelistview);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // Only rows currently laid out as children are checked, so categories scrolled off
            // screen are not counted.
            if (r.findViewById(R.id.air_reminde).getVisibility() == View.VISIBLE) {
                out.add(((TextView) r.findViewById(R.id.msg_title)).getText().toString());
            }
        }
        return out;
    }

    /** The list's row whose msg_title reads title. */
    private static View row(View list, String title) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView t = (TextView) group.getChildAt(i).findViewById(R.id.msg_title);
            // Header and footer views have no msg_title and are skipped through the null check.
            if (t != null && title.equals(t.getText().toString())) {
                return group.getChildAt(i);
            }
        }
        // A missing row fails the test here instead of returning null.
        throw new AssertionError("no row " + title);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text, in child order,
     * or null if none matches.
     */
    private static TextView label(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = label(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Message rows of an LRecyclerView (its adapter adds the refresh header and the footer). */
    private static int rows(RecyclerView list) {
        // The adapter counts the refresh header and the footer as items, so 12 adapter items means
        // 10 message rows.
        return list.getAdapter().getItemCount() - 2;
    }

    /**
     * Four upward drags 300 ms apart reach the last row and trigger load-more; the final 1500 ms
     * lets the page arrive.
     */
    private void dragToEnd(RecyclerView list) {
        for (int i = 0; i < 4; i++) {
            drag(list, 400, 50);
            host.run(300);
        }
        host.run(1500);
    }

    /** Drags the list down to its top and on, which pulls it to refresh. */
    private void pullDown(RecyclerView list) {
        // Six downward drags from y 50 to y 400: the first ones scroll the list back to its top,
        // and the rest pull past it into refresh.
        for (int i = 0; i < 6; i++) {
            drag(list, 50, 400);
            host.run(500);
        }
        host.run(1000);
    }

    /** A finger drag on the view from y to y, slow enough not to fling. */
    private void drag(View v, float fromY, float toY) {
        // Each event shares the down time and is spaced 100 ms apart, so the gesture spans 1100
        // ms, which is too slow to register as a fling.
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten evenly spaced moves; for 400 to 50 the y values run 365, 330, and so on down to 50
        // at i = 10.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
