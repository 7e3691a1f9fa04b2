/*
 * Exercises MainActivity under Robolectric against a local BackendServer: service start, home
 * tiles and paid-feature gating, contact tabs, SOS, and switching user with a device wipe. Each
 * test logs in through logInAndStart, which keeps the activity controller in a field so stopServer
 * can destroy it before the server stops. Values that MyService would maintain, such as
 * reachability flags and the last coordinates, are set directly on MyApplication. Server-driven
 * results are awaited with waitFor, and opened() consumes each started intent so every check sees
 * only the screen its own tap started.
 */
package com.sydatro.forestrygis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.service.MyService;
import com.zenlenix.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {
    private BackendServer server;
    /**
     * Stays null if a test fails before logInAndStart, which is why stopServer checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    /** Destroyed, the screen's fragments leave the event bus, where the next test's events go. */
    @After
    public void stopServer() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    /** A finger's tap, which a view that is not clickable ignores. */
    static void tap(View view) {
        // Down and up at (1,1), 50 ms apart, make a tap that goes through touch dispatch, unlike
        // performClick.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
    }

    static void submitDialog() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
    }

    private MainActivity logInAndStart() throws Exception {
        logInAsRanger();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // the runtime permission request
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static String opened(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was started, which is how locked tiles are shown to open
        // nothing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void mainScreenStartsTheServiceInTheForeground() throws Exception {
        MainActivity main = logInAndStart();
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(MyService.class.getName(), intent.getComponent().getClassName());

        ServiceController<MyService> service = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
        // The start command put the service into the foreground with notification id 101.
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        // Level 42 out of scale 100 must become batteryLevel 42.
        main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(getMainLooper()).idle();
        assertEquals(42, MyApplication.get().batteryLevel);
        service.destroy();
    }

    @Test
    public void homeTilesOpenTheirScreensAndPaidOnesOnlyOnceGranted() throws Exception {
        MainActivity main = logInAndStart();
        // the banner carousel shows the server's banners in place of the placeholder, and keeps them
        waitFor(() -> main.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.iv_banner).getVisibility());
        assertEquals(2, MyApplication.get().appBannerDao.getAll().size());
        // MyService's upload pass sets this from the centre's answer.
        MyApplication.get().centerReachable = ForestryApi.getInstants().PingCenter();
        // Tiles and screens pair up by index, and each tap must start exactly its screen.
        int[] tiles = {R.id.mll_home_1, R.id.mll_home_2, R.id.mll_home_3, R.id.mll_home_4, R.id.mll_home_7, R.id.mll_home_8, R.id.mll_home_11, R.id.mll_home_12};
        Class<?>[] screens = {LocationActivity.class, DataCollectActivity.class, PatrolAlarmActivity.class, SignActivity.class,
                SignTravelActivity.class, GarrickRecordActivity.class, CompassActivity.class, NoticeActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(main.findViewById(tiles[i]));
            assertEquals(screens[i].getName(), opened(main));
        }

        int[] paid = {R.id.mll_home_6, R.id.mll_home_9, R.id.mll_home_10};
        Class<?>[] paidScreens = {ImageIdentificationActivity.class, TreePestsActivity.class, VideoMeetingListActivity.class};
        for (int tile : paid) {
            tap(main.findViewById(tile));
            // Before the grant these tiles start no screen.
            assertNull(opened(main));
        }
        // The grant is given to person 1 on the server, and PersonUpdate pulls the refreshed
        // profile so the three tiles unlock.
        server.grantPayFun(1, "PF01,PF02,PF03");
        // The profile refresh MyService runs every NoticeInterval.
        ForestryApi.getInstants().PersonUpdate(1, MyApplication.get().currentUser.IMEI);
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < paid.length; i++) {
            tap(main.findViewById(paid[i]));
            assertEquals(paidScreens[i].getName(), opened(main));
        }

        server.approveLiveVideo(1);
        // This tile asks for confirmation first, and the screen starts only after the server's
        // answer, hence the waitFor.
        tap(main.findViewById(R.id.mll_home_5));
        submitDialog();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(AgoraLiveVideoActivity.class.getName(), opened(main));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter. A visible section header is prefixed,
            // as in "B …", while a row sharing the previous row's initial has no header.
            View row = list.getAdapter().getView(i, null, list);
            TextView section = row.findViewById(R.id.tv_contact_item_section);
            rows.add((section.getVisibility() == View.VISIBLE ? section.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.tv_contact_item_name)).getText());
        }
        return rows;
    }

    @Test
    public void contactTabsListThePhoneBookByTypeSortedByInitialsAndATapCalls() throws Exception {
        // The third argument is the contact type: type 1 lands in the second tab's list and type 0
        // in the first, beside the accounts the server already holds.
        server.addContact(1, "张伟", 1, "13800000003", "6003");
        server.addContact(1, "安红", 1, "13800000004", "");
        server.addContact(1, "白云", 0, "13800000005", "6005");
        server.addContact(1, "陈明", 1, "13800000006", "6006");
        MainActivity main = logInAndStart();
        // Selects the second tab of mtlLayout; the 100 ms idle lets the pager lay out its pages.
        click(main.mtlLayout.getChildAt(1));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        ListView admins = pages.getItem(0).getView().findViewById(R.id.lv_contacts);
        ListView rangers = pages.getItem(1).getView().findViewById(R.id.lv_contacts);
        // Four rows appear once the server's phone book has loaded.
        waitFor(() -> rangers.getAdapter().getCount() == 4);

        assertEquals(List.of("B 白云", "L 林场管理员"), rows(admins));
        // Rows are sorted by the pinyin initial of the name, and only the first row of each
        // initial carries its letter.
        assertEquals(List.of("A 安红", "C 测试护林员", "陈明", "Z 张伟"), rows(rangers));

        // Position 3 is the contact added first; choice 0 in the dialog dials its first number
        // with ACTION_CALL.
        rangers.performItemClick(null, 3, 0);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_operation);
        choices.performItemClick(null, 0, 0);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

        rangers.performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_operation)).performItemClick(null, 1, 0);
        assertEquals("无效的电话号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theContactTabsOfAReCreatedMainScreenKeepTheirTypesAndATapStillCalls() throws Exception {
        server.addContact(1, "张伟", 1, "13800000003", "6003");
        click(logInAndStart().mtlLayout.getChildAt(1));
        // recreate() destroys and rebuilds the activity, so the pager's fragments are restored and
        // must still hold their list types.
        MainActivity main = controller.recreate().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        ListView rangers = pages.getItem(1).getView().findViewById(R.id.lv_contacts);
        // Two rows: the logged-in ranger and the one added contact.
        waitFor(() -> rangers.getAdapter().getCount() == 2);
        assertEquals(List.of("C 测试护林员", "Z 张伟"), rows(rangers));

        rangers.performItemClick(null, 1, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_operation)).performItemClick(null, 0, 0);
        assertEquals("tel:13800000003", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void sosNeedsTheNodeAndSendsTheLastPosition() throws Exception {
        MainActivity main = logInAndStart();
        click(main.findViewById(R.id.miv_sos));
        // With nodeReachable not yet set, SOS is refused with a no-network toast.
        assertEquals("当前无网络", ShadowToast.getTextOfLatestToast());

        // MyService keeps the node's state and the last GPS fix here.
        MyApplication.get().nodeReachable = ForestryApi.getInstants().PingNode();
        MyApplication.get().latitude = 41.85;
        MyApplication.get().longitude = 123.9;
        // The confirmation is submitted, and the server records the UploadSOS call with the person
        // ID and the set coordinates.
        click(main.findViewById(R.id.miv_sos));
        submitDialog();
        waitFor(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sos = server.records("UploadSOS").get(0);
        assertEquals(1, sos.getInt("personID"));
        assertEquals(41.85, sos.getDouble("lat"), 1e-9);
        assertEquals(123.9, sos.getDouble("lng"), 1e-9);
    }

    private static void changeUser(MainActivity main, String password) {
        // The first dialog confirms the switch and the second takes the exit password.
        click(main.findViewById(R.id.mll_change_user));
        submitDialog();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.met_input)).setText(password);
        submitDialog();
    }

    @Test
    public void switchingUserNeedsTheExitPasswordThenWipesTheDevice() throws Exception {
        MainActivity main = logInAndStart();
        // The test waits for the phone book to sync so the wipe has rows to delete.
        waitFor(() -> MyApplication.get().phoneBookDao.rowsCount() > 0);
        File photo = new File(main.getCacheDir(), "collect/a.jpg");
        new FileOutputStream(photo).close();
        // A stored preference that the wipe must reset to "".
        PreferenceUtils.putString(main, "AppVersion", "4.4.0");

        changeUser(main, "4321");
        assertEquals("退出密码输入错误！", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the screen open.
        assertFalse(main.isFinishing());

        changeUser(main, "1234");
        waitFor(main::isFinishing);
        // The right password clears users, the phone book, cached collect files and preferences,
        // and the current user loses its name.
        assertEquals(0, MyApplication.get().userDao.rowsCount());
        assertEquals(0, MyApplication.get().phoneBookDao.rowsCount());
        assertFalse(photo.exists());
        assertEquals("", PreferenceUtils.getString(main, "AppVersion"));
        assertNull(MyApplication.get().currentUser.PersonName);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Login shows the logout message it received through the intent.
        assertEquals("退出成功，请重新登录", ((TextView) login.findViewById(R.id.mtv_msg)).getText().toString());
    }
}
