/*
 * Drives the query screen's four tabs against BackendServer, with a ranger logged in and the app
 * marked online. Tab 0 lists the daily statements held in DailyStatementDao. Tabs 1, 2 and 3 load
 * the current month from the server, and the tests seed that month first through ForestryApi. The
 * calendar marks are read from the CalendarView by reflection, and the month and week views are
 * then drawn. month, key and tapDay all work from the same today, so seeded dates, mark keys and
 * tapped cells all point to the current month. openTab keeps its controller in query so the
 * teardown destroys it.
 */
package com.sydatro.forestrygis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.DailyStatement;
import com.sydatro.forestrygis.dal.DailyStatementDao;
import com.sydatro.forestrygis.event.DailyStatementEvent;
import com.sydatro.forestrygis.fragment.query.PersonOrbitCalendarFragment;
import com.sydatro.forestrygis.fragment.query.PersonSignCalendarFragment;
import com.sydatro.forestrygis.fragment.query.PersonSignTravelCalendarFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest extends AppTestCase {
    private BackendServer server;
    private ForestryApi api;
    private ActivityController<QueryActivity> query;
    /**
     * Read once when the test object is built. Every date string in a test comes from this value.
     */
    private final Calendar today = Calendar.getInstance();
    /**
     * yyyy-MM in the root locale, for example "2024-05", so the digits do not depend on the device
     * locale.
     */
    private final String month = String.format(Locale.ROOT, "%tY-%<tm", today);

    @Before
    public void login() throws Exception {
        server = BackendServer.start();
        api = ForestryApi.getInstants();
        logInAsRanger();
        // the flag that means online
        MyApplication.get().nodeReachable = true;
    }

    @After
    public void stopServer() throws Exception {
        // the daily tab stays registered on the app-wide event bus until its screen is destroyed
        if (query != null) {
            query.destroy();
        }
        server.stop();
    }

    /**
     * Builds a fresh screen on every call and clicks the tab at that index in the tab strip's
     * first child. Only the last controller is destroyed in the teardown, so each test opens one
     * screen.
     */
    private QueryActivity openTab(int tab) {
        query = Robolectric.buildActivity(QueryActivity.class).setup();
        QueryActivity activity = query.get();
        ((ViewGroup) activity.mtlLayout.getChildAt(0)).getChildAt(tab).performClick();
        // Runs the work the tab click posted, so the chosen page is in place before the test reads
        // it.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String info(Fragment fragment) {
        // The fragment's view must already exist, or getView() returns null.
        return ((TextView) fragment.getView().findViewById(R.id.mtv_info)).getText().toString();
    }

    /** Draws the month and the week view through the project's ui/ views; returns the month view. */
    private static View drawCalendar(Fragment fragment) {
        // Each child is measured 700 px wide with spec 0, which is UNSPECIFIED, so it picks its
        // own height. It is then laid out and drawn into a bitmap of that height.
        ViewGroup calendar = fragment.getView().findViewById(R.id.calendarView);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            View view = calendar.getChildAt(i);
            view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), 0);
            view.layout(0, 0, 700, view.getMeasuredHeight());
            view.draw(new Canvas(Bitmap.createBitmap(700, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        }
        return calendar.getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, com.haibin.calendarview.Calendar> marks(Fragment fragment) throws Exception {
        // The marked days sit in the private field schemes, keyed the way key() builds them.
        Field schemes = CalendarView.class.getDeclaredField("schemes");
        schemes.setAccessible(true);
        return (Map<String, com.haibin.calendarview.Calendar>) schemes.get(fragment.getView().findViewById(R.id.calendarView));
    }

    private String key(int day) {
        // For example, day 7 of "2024-05" gives "20240507".
        return month.replace("-", "") + String.format(Locale.ROOT, "%02d", day);
    }

    /** Taps the day of the shown (current) month on the 700 px wide month view. */
    private void tapDay(View monthView, int day) {
        // The cell index counts from a Sunday-first week. If day 1 falls on a Wednesday,
        // DAY_OF_WEEK is 4, so day 2 gets index 4 - 1 + 2 - 1 = 4. That is column 4 at x = 450 on
        // seven 100 px columns, and row 0 at y = height / 12, the middle of the first of six rows.
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        float x = index % 7 * 100 + 50;
        float y = (index / 7 + 0.5f) * monthView.getHeight() / 6;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time make a tap.
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void dailyTabReuploadsOnlyStatementsNotUploadedAndReloadsOnADayChange() throws Exception {
        final DailyStatementDao dao = MyApplication.get().dailyStatementDao;
        // This statement's distance is 3200.7, and the server is later expected to receive 3200.
        dao.add(new DailyStatement(3200.7f, 4000, "2024-05-07", -1));
        dao.add(new DailyStatement(3500f, 3700, "2024-05-06", 1));
        QueryActivity activity = openTab(0);
        // The statement fragment's view is itself the ExpandableListView.
        ExpandableListView list = (ExpandableListView) activity.statementFragment.getView();

        // the month opens expanded, newest day first: 05-07 then 05-06 (uploaded, nothing offered)
        assertTrue(list.isGroupExpanded(0));
        // Flat position 0 is the month group, 1 is 05-07 and 2 is the uploaded 05-06. Clicking 2
        // must open no dialog, so the latest dialog stays the one captured here.
        Dialog progress = ShadowDialog.getLatestDialog();
        list.performItemClick(null, 2, 0);
        assertEquals(progress, ShadowDialog.getLatestDialog());
        list.performItemClick(null, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_submit).performClick();

        // uploadState -1 becomes 1 once the re-upload succeeds.
        waitFor(() -> dao.queryForDataTime("2024-05-07").uploadState == 1);
        JSONObject sent = server.records("UpdatePersonTravelRecord").get(0);
        assertEquals("2024-05-07", sent.getString("devTime"));
        assertEquals(3200, sent.getInt("dayTrip"));
        assertEquals(4000, sent.getInt("dayTime"));
        // A single record shows that the already uploaded 05-06 was not sent again.
        assertEquals(1, server.records("UpdatePersonTravelRecord").size());

        // a day change (posted by the background service) brings in the new day's month
        dao.add(new DailyStatement(0f, 0, "2024-06-01", -1));
        EventBus.getDefault().post(new DailyStatementEvent());
        // The new month is group 0, since months are listed newest first.
        assertEquals("2024-06", list.getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void monthlyTabsMarkDaysMetAgainstTheUserAndCountValidAttendance() throws Exception {
        // travel: day 1 meets 3000 m and 3600 s, day 2 stays too short
        outcome(api.UpdatePersonTravelRecord(1, 1, 3200, 3700, month + "-01"));
        outcome(api.UpdatePersonTravelRecord(1, 1, 3200, 1800, month + "-02"));
        // attendance: day 1 both slots, day 2 one, day 3 an approved leave, day 4 a leave pending
        outcome(api.UploadSign(1, 1, (byte) 1, 41.85, 123.9, month + "-01 08:30:00", "08:00:00", "12:00:00", 0, ""));
        outcome(api.UploadSign(1, 1, (byte) 1, 41.85, 123.9, month + "-01 14:30:00", "14:00:00", "18:00:00", 0, ""));
        outcome(api.UploadSign(1, 1, (byte) 1, 41.85, 123.9, month + "-02 08:30:00", "08:00:00", "12:00:00", 0, ""));
        outcome(api.UploadSign(1, 1, (byte) 2, 0, 0, month + "-03 09:00:00", month + "-03", month + "-03", 1, "事假"));
        outcome(api.UploadSign(1, 1, (byte) 3, 0, 0, month + "-04 09:00:00", month + "-04", month + "-04", 1, "病假"));
        server.approveLeave(1, month + "-03", true);

        QueryActivity activity = openTab(1);
        waitFor(() -> info(activity.orbitFragment).contains("达标天数"));
        // 22 days are required. Only day 1 meets both 3000 m and 3600 s.
        assertTrue(info(activity.orbitFragment).endsWith("天数要求：22天　　　达标天数：1天"));
        Map<String, com.haibin.calendarview.Calendar> orbit = marks(activity.orbitFragment);
        assertEquals(2, orbit.size());
        // "达" in green for a met day and "未" for a missed one. Days without records get no mark,
        // hence size 2.
        assertEquals("达", orbit.get(key(1)).getScheme());
        assertEquals(Color.parseColor("#00913E"), orbit.get(key(1)).getSchemeColor());
        assertEquals("未", orbit.get(key(2)).getScheme());
        drawCalendar(activity.orbitFragment);

        ((ViewGroup) activity.mtlLayout.getChildAt(0)).getChildAt(3).performClick();
        // 2.5 matches day 1 counted whole, day 2 counted half and the approved leave on day 3
        // counted whole. The pending leave on day 4 counts nothing.
        waitFor(() -> info(activity.signCalendarFragment).endsWith("本月有效出勤：2.5天"));
        Map<String, com.haibin.calendarview.Calendar> sign = marks(activity.signCalendarFragment);
        // Days 1 to 3 are marked. The pending leave on day 4 has no mark.
        assertEquals(3, sign.size());
        assertEquals("100", sign.get(key(1)).getScheme());
        assertEquals("50", sign.get(key(2)).getScheme());
        // The approved leave is told apart by its color, not by a percentage.
        assertEquals(Color.parseColor("#0050f0"), sign.get(key(3)).getSchemeColor());
        drawCalendar(activity.signCalendarFragment);
    }

    @Test
    public void aTappedInspectionDayListsItsVisitsAndARowShowsWhereItWasMade() throws Exception {
        // both arrivals of the day confirmed by hand: one day of manual inspection
        outcome(api.UploadSignTravel(1, 1, 1, 41.86, 123.91, 200, 41.8601, 123.9102, month + "-01 09:10:00"));
        outcome(api.UploadSignTravel(1, 1, 1, 41.84, 123.89, 200, 41.8402, 123.8901, month + "-01 10:20:00"));
        QueryActivity activity = openTab(2);
        Fragment fragment = activity.signTravelCalendarFragment;
        waitFor(() -> info(fragment).contains("定点巡检达标天数：1天"));
        assertTrue(info(fragment).contains("分区巡检达标天数：1天"));
        // Only day 1 has visits, so only it is marked.
        assertEquals(1, marks(fragment).size());
        View monthView = drawCalendar(fragment);

        // Day 2 has no visits, so a tap shows a toast and starts nothing.
        tapDay(monthView, 2);
        assertEquals("当前日期未巡检", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapDay(monthView, 1);
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignTravelRecordActivity.class.getName(), records.getComponent().getClassName());

        SignTravelRecordActivity recordActivity = Robolectric.buildActivity(SignTravelRecordActivity.class, records).setup().get();
        ListView list = recordActivity.listView;
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView inflates the first row directly, without laying out the
        // list.
        String first = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mtv_item_info)).getText().toString();
        assertTrue(first, first.startsWith("定点名称：一号瞭望塔\n到达时间：" + month + "-01 09:10:00"));
        list.performItemClick(null, 1, 1);
        Intent navigation = shadowOf(recordActivity).getNextStartedActivity();
        assertEquals(ShowNavigationActivity.class.getName(), navigation.getComponent().getClassName());
        // The navigation point is the second coordinate pair of the second visit, 41.8402, not its
        // first pair, 41.84. Type 0 is the plain navigation marker.
        assertEquals(41.8402, navigation.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(0, navigation.getIntExtra("type", -1));
    }

    @Test
    public void theMonthTabsOfAReCreatedScreenStillLoadTheirMonths() throws Exception {
        openTab(1);
        // recreate() tears the screen down and builds it again from its saved state.
        QueryActivity activity = query.recreate().get();
        Map<Class<?>, Fragment> pages = new HashMap<>();
        // On the rebuilt screen the pages are looked up by class among the fragment manager's
        // fragments.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            pages.put(page.getClass(), page);
        }
        waitFor(() -> info(pages.get(PersonOrbitCalendarFragment.class)).contains("达标天数"));
        // Tabs 2 and 3 are opened on the rebuilt screen, and each must still load its month.
        for (int tab = 2; tab <= 3; tab++) {
            ((ViewGroup) activity.mtlLayout.getChildAt(0)).getChildAt(tab).performClick();
        }
        waitFor(() -> info(pages.get(PersonSignTravelCalendarFragment.class)).contains("定点巡检达标天数")
                && info(pages.get(PersonSignCalendarFragment.class)).contains("本月有效出勤"));
    }
}
