/*
 * Robolectric tests that drive the app from login through its school-locating screens, checking
 * which school is chosen, what lands in the preferences and the local city table, and how the
 * list, letter bar and search behave. Each test first builds a fresh AppHost and sets a position
 * with LocationClient.setStandInPosition before any screen opens. The helpers chain together:
 * locationScreen logs in, answers the prompt and waits for a filled list, and handPicker goes on
 * from there through the main, settings and form screens to the hand picker. Time moves only
 * through host.run and host.runUntil, so every wait is a capped loop of short runs, followed by
 * asserts that report the failure if the loop ran out.
 */
package com.example.user.ddkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.example.user.ddkd.GPSLocation.GetLocation_newActivity;
import com.example.user.ddkd.GPSLocation.HandChoose_Operation;
import com.example.user.ddkd.db.LocationInfoDatabase;
import com.example.user.ddkd.roborder.RobSettingActivity;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class LocationTest {

    private AppHost host;
    /**
     * Stays null unless serverRestarts ran; in that case close() also stops the server that the
     * test started.
     */
    private StubServer restarted;

    @After
    public void close() {
        host.close();
        if (restarted != null) {
            restarted.stop();
        }
    }

    /** Logs in, answers the main screen's "locate first" dialog and waits for the school list. */
    private GetLocation_newActivity locationScreen(String mobile) {
        host.launchAndLogin(mobile, "123456");
        // Gives the main screen 500 ms to show its dialog, because the next line takes whichever
        // dialog was shown latest.
        host.run(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 3000 ms of host time for the locating screen, then blocks until its list has
        // rows, so callers can read the list at once.
        GetLocation_newActivity screen = host.runUntil(GetLocation_newActivity.class, 3000);
        listShown(screen);
        return screen;
    }

    /** The list fills when the screen's poll, a real-time timer, comes round after the data is in. */
    private ListView listShown(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // Polls up to 600 rounds of 100 ms, about 60 s of host time, for a visible list with a
        // non-empty adapter; the asserts after the loop give the failure message when it never
        // fills.
        for (int t = 0; t < 600 && !(list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getCount() > 0); t++) {
            host.run(100);
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Only rows currently laid out as children are searched. The name must equal the cityname text
     * exactly, and the click goes to the cityitem view rather than the row, so that view's
     * listener is what fires.
     */
    private static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.cityname)).getText().toString())) {
                row.findViewById(R.id.cityitem).performClick();
                return;
            }
        }
        // Reached when no laid-out row matched, including when the list has no children.
        throw new AssertionError(name + " not in the list");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The same singleton helper serves reads, inserts and deletes, so the tests see exactly the
     * table the app uses.
     */
    private static SQLiteDatabase schools() {
        return LocationInfoDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static int schoolCount() {
        // Counts by loading every row of city; the cursor is closed before returning so repeated
        // calls leave no open cursors.
        Cursor c = schools().rawQuery("select * from city", null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The server forgets every session (a restart), so it refuses the app's token. */
    private void serverRestarts() {
        // The new StubServer holds no sessions, so the app's stored token is refused on its next
        // request; keeping it in restarted lets close() stop it.
        host.server.stop();
        restarted = StubServer.start();
    }

    /**
     * Set by handPicker and read by the tests afterwards, because the picker is the only screen
     * handPicker returns.
     */
    private SkProve_Activity formUnder;

    /** A worker not yet verified locates, then opens the certification form's school picker. */
    private HandChoose_Operation handPicker() {
        // This account starts unverified, so the main screen's settings lead on to the
        // certification form.
        locationScreen("13800000003").findViewById(R.id.surelocation).performClick();
        host.runUntil(JieDanActivity.class, 3000).findViewById(R.id.specman).performClick();
        host.runUntil(RobSettingActivity.class, 3000).findViewById(R.id.receiver).performClick();
        formUnder = host.runUntil(SkProve_Activity.class, 3000);
        AppHost.shown(formUnder.getWindow().getDecorView(), R.id.schoolname).performClick();
        return host.runUntil(HandChoose_Operation.class, 3000);
    }

    @Test
    public void locatesToTheNearestSchoolAndTheMainScreenListsItsOrders() {
        host = new AppHost();
        // This position is expected to resolve to 中山大学, whose did is sch-002, as the assertions
        // below check.
        LocationClient.setStandInPosition(23.102, 113.305);
        GetLocation_newActivity screen = locationScreen("13800000001");
        assertEquals("中山大学", text(screen, R.id.locremind));
        screen.findViewById(R.id.surelocation).performClick();

        JieDanActivity main = host.runUntil(JieDanActivity.class, 3000);
        // Orders arrive after the screen opens, so the test waits for the school's row before
        // reading the stored preferences.
        MyOrdersTest.waitFor(host, () -> AppHost.texts(main).contains("中山大学-东门快递点"));
        assertEquals("中山大学", text(main, R.id.specaddress));
        assertEquals("sch-002", SharedPreferencesUtils.getParam(main, "did", ""));
        assertEquals("中山大学", SharedPreferencesUtils.getParam(main, "operation", ""));
        assertEquals(true, SharedPreferencesUtils.getParam(main, "isOperation", false));
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.contains("中山大学-东门快递点"));
        // An order of another school must not appear once the pool is filtered to the located one.
        assertFalse(texts.toString(), texts.contains("华南理工大学-北区菜鸟驿站"));
    }

    @Test
    public void picksASchoolByHandForTheCertificationForm() {
        host = new AppHost();
        LocationClient.setStandInPosition(23.102, 113.305);
        HandChoose_Operation picker = handPicker();
        SkProve_Activity form = formUnder;
        // Lets the picker finish opening before its list is polled.
        host.run(200);
        tapRow(listShown(picker), "华南理工大学");
        host.run(200);
        // Tapping a row closes the picker and brings the form back to the front.
        assertEquals(form, host.current());
        assertEquals("华南理工大学", text(form, R.id.schoolname));
        // Reads the pick straight from the "config" preferences file, mode 0, where did now holds
        // sch-001.
        assertEquals("sch-001", form.getSharedPreferences("config", 0).getString("did", ""));
        // Back on the main screen, its resume reads the message store that shares the school
        // table's database, and then lists the orders of the school now stored.
        form.onBackPressed();
        host.runUntil(RobSettingActivity.class, 3000).onBackPressed();
        JieDanActivity main = host.runUntil(JieDanActivity.class, 3000);
        MyOrdersTest.waitFor(host, () -> AppHost.texts(main).contains("华南理工大学-北区菜鸟驿站"));
    }

    @Test
    public void schoolListSyncFillsTheLocalCityTable() {
        host = new AppHost();
        // This position is the one the other tests use for 华南理工大学, so the assertion does not
        // depend on which school is nearest.
        LocationClient.setStandInPosition(23.1565, 113.35);
        ListView list = (ListView) locationScreen("13800000001").findViewById(R.id.list_view);
        // The table and the adapter both hold the five schools, and the row for sch-005 carries
        // the name 北京大学.
        assertEquals(5, schoolCount());
        assertEquals(5, list.getAdapter().getCount());
        Cursor c = schools().rawQuery("select name from city where did=?", new String[]{"sch-005"});
        assertTrue(c.moveToFirst());
        assertEquals("北京大学", c.getString(0));
        c.close();
    }

    @Test
    public void locateRefusedLeavesNothingToConfirmAndARefusedRefreshShowsTheStoredList() {
        host = new AppHost();
        LocationClient.setStandInPosition(23.102, 113.305);
        HandChoose_Operation picker = handPicker();

        // The picker's refresh is refused: the poll ends and the stored list shows again.
        serverRestarts();
        // The refresh request now goes to the restarted server, which refuses the token.
        picker.findViewById(R.id.refalsh).performClick();
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        // Waits for the refused toast and for the list to come back with its five stored rows, up
        // to 600 rounds of 100 ms.
        for (int t = 0; t < 600 && !(ShadowToast.showedToast("登录已失效，请重新登录")
                && list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 5); t++) {
            host.run(100);
        }
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, list.getAdapter().getCount());
        // The search box is enabled again, which shows the refresh poll has ended.
        assertTrue(picker.findViewById(R.id.input).isEnabled());

        // Locating again is refused too: no school to confirm.
        picker.findViewById(R.id.tv_head_fanghui).performClick();
        // Back out through the form and the settings screen to reach the main screen, whose
        // againlocation button opens the locating screen again.
        host.runUntil(SkProve_Activity.class, 3000).onBackPressed();
        host.runUntil(RobSettingActivity.class, 3000).onBackPressed();
        host.runUntil(JieDanActivity.class, 3000).findViewById(R.id.againlocation).performClick();
        GetLocation_newActivity screen = host.runUntil(GetLocation_newActivity.class, 3000);
        // With the token refused, locating fails, so no school is shown and the confirm button
        // stays disabled.
        MyOrdersTest.waitFor(host, () -> ShadowToast.showedToast("定位失败，请尝试手动选择"));
        assertEquals("定位失败", text(screen, R.id.locremind));
        assertFalse(screen.findViewById(R.id.surelocation).isEnabled());
    }

    @Test
    public void letterBarJumpsToTheLetterAndSearchMatchesNameOrPinyin() {
        host = new AppHost();
        LocationClient.setStandInPosition(23.1565, 113.35);
        GetLocation_newActivity screen = locationScreen("13800000001");
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        View letters = screen.findViewById(R.id.MyLetterListView01);
        assertFalse(AppHost.texts(screen).contains("中山大学"));
        // Aims at the centre of the last of 26 equal bands on the letter bar; for a bar 520 px
        // high that is 520 × 25.5 / 26 = 510.
        float atZ = letters.getHeight() * 25.5f / 26;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, atZ, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, atZ, 0));
        host.run(200);
        // The jump scrolled the list, which brings 中山大学, hidden before the touch, into view.
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("中山大学"));

        EditText input = (EditText) screen.findViewById(R.id.input);
        ListView results = (ListView) screen.findViewById(R.id.search_result);
        // A pinyin query hides the main list and the letter bar and shows one match in the result
        // list.
        input.setText("guangdong");
        host.run(200);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, letters.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        assertTrue(AppHost.texts(screen).contains("广东工业大学"));
        // A query that all five names contain matches every school.
        input.setText("大学");
        host.run(200);
        assertEquals(5, results.getAdapter().getCount());
        // With no match, the result list is hidden and a not-found message shows instead.
        input.setText("清华");
        host.run(200);
        assertEquals(View.GONE, results.getVisibility());
        assertTrue(AppHost.texts(screen).contains("没有找到该学校"));
        // No host.run is needed here: clearing the text shows the main list again at once.
        input.setText("");
        assertEquals(View.VISIBLE, list.getVisibility());
        input.setText("zhongshan");
        host.run(200);
        // Tapping a search result confirms that school directly and returns to the main screen
        // with did set to sch-002.
        tapRow(results, "中山大学");
        JieDanActivity main = host.runUntil(JieDanActivity.class, 3000);
        assertEquals("sch-002", SharedPreferencesUtils.getParam(main, "did", ""));
    }

    @Test
    public void eachSearchOfTheFormsSchoolPickerLettersTheFirstRowOfEachInitial() {
        host = new AppHost();
        LocationClient.setStandInPosition(23.102, 113.305);
        HandChoose_Operation picker = handPicker();
        picker.findViewById(R.id.refalsh).performClick();
        ListView all = (ListView) picker.findViewById(R.id.list_view);
        // Waits until the refresh has filled the list and re-enabled the search box, so the
        // searches below see every school.
        MyOrdersTest.waitFor(host, () -> all.getAdapter().getCount() > 0 && picker.findViewById(R.id.input).isEnabled());
        EditText input = (EditText) picker.findViewById(R.id.input);
        ListView results = (ListView) picker.findViewById(R.id.search_result);
        input.setText("大学");
        // Lays out the result rows so that child 0 exists and reflects the current query; running
        // it after each search checks that the second search's first row still shows its initial
        // letter.
        org.robolectric.Shadows.shadowOf(results).populateItems();
        input.setText("zhongshan");
        org.robolectric.Shadows.shadowOf(results).populateItems();
        assertEquals(View.VISIBLE, results.getChildAt(0).findViewById(R.id.sortLetter).getVisibility());
    }

    @Test
    public void syncReplacesTheLocalSchoolsOnlyWhenTheCountDiffers() {
        host = new AppHost();
        LocationClient.setStandInPosition(23.1565, 113.35);
        // The phone holds the five schools from a sync a month ago (lastdate, a day of the month, is
        // past the 7-day window whatever today is), one of them under an old name.
        String[][] held = {{"sch-001", "华南理工旧名", "huananligong"}, {"sch-002", "中山大学", "zhongshandaxue"},
                {"sch-003", "广东工业大学", "guangdonggongyedaxue"}, {"sch-004", "暨南大学", "jinandaxue"},
                {"sch-005", "北京大学", "beijingdaxue"}};
        for (String[] s : held) {
            schools().execSQL("insert into city(did,name,pinyin) values(?,?,?)", s);
        }
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Stores a day of the month one past today, wrapping 31 to 1: on the 5th it stores 6, and
        // on the 31st it stores 1.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "lastdate", today % 31 + 1);

        // The server's list also has five schools, so the held rows, including the old name, are
        // what the screen lists.
        GetLocation_newActivity screen = locationScreen("13800000001");
        // Same count as the server's: the held rows stay.
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("华南理工旧名"));
        screen.findViewById(R.id.surelocation).performClick();

        // One row fewer than the server's: the table is replaced by the server's list.
        schools().execSQL("delete from city where did=?", new String[]{"sch-005"});
        host.runUntil(JieDanActivity.class, 3000).findViewById(R.id.againlocation).performClick();
        screen = host.runUntil(GetLocation_newActivity.class, 3000);
        listShown(screen);
        List<String> texts = AppHost.texts(screen);
        assertTrue(texts.toString(), texts.contains("华南理工大学"));
        assertFalse(texts.toString(), texts.contains("华南理工旧名"));
        // After the replacement the table holds the server's five rows again, with the current
        // name in place of the old one.
        assertEquals(5, schoolCount());
    }
}
