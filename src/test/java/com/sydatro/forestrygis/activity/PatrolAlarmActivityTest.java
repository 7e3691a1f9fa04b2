/*
 * Drives the patrol alarm screen under Robolectric against a local BackendServer that is started
 * before each test and stopped after it, with a ranger logged in and camera, audio and location
 * permissions granted. The first test follows one alarm from the collect form through the required
 * type check, the local database, the list tab, the upload service and the server's records, and
 * then deletes it from the list. The second test checks that a re-upload confirmed while another
 * row has been tapped still resets its own row, with a latch holding the server back in between.
 * The third test uploads alarms straight through ForestryApi and checks that a pull-down on the
 * near tab lists the ones close to the app-wide fix. Every test keeps its controller in screen so
 * the teardown can destroy it.
 */
package com.sydatro.forestrygis.activity;

import static android.os.Looper.getMainLooper;
import static com.sydatro.forestrygis.activity.DataCollectActivityTest.camera;
import static com.sydatro.forestrygis.activity.DataCollectActivityTest.choose;
import static com.sydatro.forestrygis.activity.DataCollectActivityTest.fix;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.DataAlarm;
import com.sydatro.forestrygis.service.UploadDataService;
import com.zenlenix.util.DateUtils;
import com.zenlenix.util.FileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataCollectActivityTest.ShadowFileImageDecoder.class)
public class PatrolAlarmActivityTest extends AppTestCase {

    private BackendServer server;
    /**
     * Set by each test once it builds the activity. It stays null if a test fails earlier, which
     * is why the teardown checks it.
     */
    private ActivityController<PatrolAlarmActivity> screen;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        logInAsRanger();
        // Granted on the application shadow before any test builds a screen, so the screen starts
        // with these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() throws Exception {
        // my alarms stay registered on the app-wide event bus until the screen is destroyed
        if (screen != null) {
            screen.destroy();
        }
        server.stop();
    }

    /**
     * Reads the info text of one row. Rows of both the RecyclerView and the near ListView carry
     * R.id.mtv_info.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.mtv_info)).getText().toString();
    }

    /**
     * Measures and lays out the view at a fixed 480 x 800 px so its adapter rows exist as children
     * that getChildAt can return. It is called again after the data changes so that changed rows
     * are bound anew.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void anAlarmNeedsATypeThenIsSavedListedUploadedAndDeleted() throws Exception {
        // setup() runs the activity through create, start and resume and makes it visible.
        screen = Robolectric.buildActivity(PatrolAlarmActivity.class).setup();
        PatrolAlarmActivity activity = screen.get();
        fix(37.85, 112.56);
        activity.findViewById(R.id.btn_collect).performClick();
        choose("照片", "照片", "视频");
        camera(activity, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        ((EditText) activity.findViewById(R.id.met_remark)).setText("山火");

        // The first save is tried before any type is picked. It must show the type toast, store
        // nothing and open the type dropdown.
        activity.findViewById(R.id.btn_upload).performClick();
        assertEquals("请选择报警类型", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MyApplication.get().dataAlarmDao.queryForAll().size());
        AutoCompleteTextView type = activity.findViewById(R.id.met_alarm_type);
        assertTrue(type.isPopupShowing());
        // The dropdown's list is the latest popup window. Item 1 is checked by its text, while
        // item 0 is the one picked, and the saved alarm later carries item 0's type.
        ListView types = shadowOf(app).getLatestListPopupWindow().getListView();
        assertEquals("盗伐", types.getAdapter().getItem(1));
        types.performItemClick(null, 0, 0);
        // Runs the work the item click posted on the main looper, so the type is in the field
        // before the second save.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.btn_upload).performClick();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        DataAlarm alarm = MyApplication.get().dataAlarmDao.queryForAll().get(0);
        assertEquals("火情", alarm.AlarmType);
        assertEquals("山火", alarm.Remarks);
        assertEquals(37.85, alarm.Lat, 1e-6);
        // The attachment is stored in the app cache's alarm folder. Its file name is used later to
        // fetch the server's copy of it.
        assertEquals(new File(app.getCacheDir(), "alarm"), new File(alarm.Attachment).getParentFile());
        // After a save the pager is on page 1, the list of saved alarms.
        assertEquals(1, activity.viewPager.getCurrentItem());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        layout(list);
        assertTrue(text(list.getChildAt(0)).contains("山火"));

        // The flag that means online must be set, or the upload is not expected to reach the
        // server.
        MyApplication.get().nodeReachable = true;
        // a start the system refuses leaves the next one free to start
        UploadDataService.startUpload(new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service");
            }
        });
        // The second start must go through even though the first one threw. peekNextStartedService
        // shows that the start was recorded.
        UploadDataService.startUpload(app);
        assertEquals(UploadDataService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        // Robolectric only records started services and does not run them, so a service is built
        // by hand from the recorded intent. startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<UploadDataService> upload = Robolectric.buildService(UploadDataService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // UploadState 1 is the state the list then shows as the upload-success text.
        waitFor(() -> MyApplication.get().dataAlarmDao.queryForAll().get(0).UploadState == 1);
        upload.destroy();
        // Exactly one UploadAlarm call must reach the server, carrying the saved type and
        // latitude.
        List<JSONObject> sent = server.records("UploadAlarm");
        assertEquals(1, sent.size());
        assertEquals("火情", sent.get(0).getString("alarmType"));
        assertEquals(37.85, sent.get(0).getDouble("lat"), 1e-6);
        // The server's stored file, looked up by the attachment's file name, must hold the same
        // bytes as the local file.
        assertArrayEquals(FileUtils.getFileBytes(new File(alarm.Attachment)), server.file(new File(alarm.Attachment).getName()));
        // Laid out again so the row is rebound with its new upload state.
        layout(list);
        waitFor(() -> text(list.getChildAt(0)).contains("上传成功"));

        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        choose("删除", "查看位置", "删除");
        assertEquals(0, MyApplication.get().dataAlarmDao.queryForAll().size());
        // The row must be gone from both the database and the adapter.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Builds an unsaved alarm for person 1 with the fixed type and longitude 112.56. Only the
     * latitude, remarks, attachment and device time vary, and the time is formatted as yyyy-MM-dd
     * HH:mm:ss.
     */
    private static DataAlarm alarm(double lat, String remarks, String attachment, long time) {
        DataAlarm alarm = new DataAlarm();
        alarm.PersonID = 1;
        alarm.AlarmType = "火情";
        alarm.Lat = lat;
        alarm.Lng = 112.56;
        alarm.Remarks = remarks;
        alarm.Attachment = attachment;
        alarm.DevTime = DateUtils.formatData(time, "yyyy-MM-dd HH:mm:ss");
        return alarm;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Dispatches one event at x = 100 and the given y. Down time and event time are both the
        // current uptime, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void aReuploadAnsweredAfterAnotherRowIsTappedQueuesItsOwnRowAgain() throws Exception {
        // This row starts in state -2. The test passes once the re-upload has set it back to 0.
        DataAlarm failed = alarm(37.85, "附件失败", "/sdcard/fire.jpg", System.currentTimeMillis());
        failed.UploadState = -2;
        MyApplication.get().dataAlarmDao.save(failed);
        MyApplication.get().dataAlarmDao.save(alarm(37.86, "已上传", "", System.currentTimeMillis()));
        screen = Robolectric.buildActivity(PatrolAlarmActivity.class).setup();
        // Page 1 is the list of saved alarms. Idling lets the page switch settle before the
        // layout.
        screen.get().viewPager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        layout(list);
        // The test does not fix the row order, so the failed alarm's row is found by its text. row
        // is 0 when it comes first and 1 otherwise, and 1 - row is always the other row.
        int row = text(list.getChildAt(0)).contains("附件失败") ? 0 : 1;

        // The latch is counted down only after the other row has been tapped, so the re-upload of
        // the failed row is still open when the tap lands.
        CountDownLatch reply = server.holdReplies("DelFile");
        list.getChildAt(row).findViewById(R.id.ll_item).performClick();
        choose("重新上传", "查看位置", "删除", "重新上传");
        list.getChildAt(1 - row).findViewById(R.id.ll_item).performClick();
        reply.countDown();
        // Matched by the failed alarm's id, because that row's position in the list may have
        // changed.
        waitFor(() -> MyApplication.get().dataAlarmDao.queryForAll().stream().anyMatch(a -> a.id == failed.id && a.UploadState == 0));
    }

    @Test
    public void aPullListsTheAlarmsNearTheLastFix() throws Exception {
        // The attachment must be on the server under fire.jpg before the near alarm that names it
        // is listed and opened.
        assertTrue(ForestryApi.getInstants().UploadFile("fire.jpg", new byte[]{1, 2, 3}).success);
        long now = System.currentTimeMillis();
        // Latitudes 37.85, 37.87 and 38.85, sent 2 s, 1 s and 0 s ago. Against a fix at 37.85 the
        // first two are expected, and against a fix at 38.85 only the third.
        ForestryApi.getInstants().UploadAlarm(alarm(37.85, "近处", "/sdcard/fire.jpg", now - 2000));
        ForestryApi.getInstants().UploadAlarm(alarm(37.87, "不远", "", now - 1000));
        ForestryApi.getInstants().UploadAlarm(alarm(38.85, "远处", "", now));
        MyApplication.get().nodeReachable = true;

        screen = Robolectric.buildActivity(PatrolAlarmActivity.class).setup();
        PatrolAlarmActivity activity = screen.get();
        // Page 2 holds the near-alarm list.
        activity.viewPager.setCurrentItem(2);
        ListView list = activity.findViewById(R.id.lv_near_warn);
        layout(list);
        // The fix is set directly on the app-wide fields, not through a location provider, and
        // only right before the pull.
        MyApplication.get().latitude = 37.85;
        MyApplication.get().longitude = 112.56;
        MyApplication.get().gpsLocated = true;
        // A drag from y 10 to y 400 on the list's top is the pull that starts the query.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        ListAdapter rows = list.getAdapter();
        // The count includes the pull header at position 0, so 3 means the header plus the two
        // near alarms.
        waitFor(() -> rows.getCount() == 3);
        layout(list);
        // Child 0 is the header, so the alarm rows start at child 1.
        assertTrue(text(list.getChildAt(1)).contains("近处"));
        assertTrue(text(list.getChildAt(2)).contains("不远"));

        list.getChildAt(1).findViewById(R.id.iv_data).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The attachment opens as an ACTION_VIEW of the server's files URL for its file name.
        assertEquals(server.baseUrl() + "/files/fire.jpg", view.getDataString());
        list.getChildAt(2).findViewById(R.id.ll_item).performClick();
        choose("查看位置", "查看位置");
        Intent location = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowNavigationActivity.class.getName(), location.getComponent().getClassName());
        assertEquals(37.87, location.getDoubleExtra("lat", 0), 1e-6);
        // Type 1 is the alarm type of ShowNavigationActivity, which draws a two-icon blinking
        // marker.
        assertEquals(1, location.getIntExtra("type", 0));

        // a drag down on a list scrolled away from its top pulls out no header
        View header = list.getChildAt(0);
        // The header's top padding while it is hidden. The drag below must leave it unchanged.
        int hidden = header.getPaddingTop();
        // The list is shrunk to 150 px and scrolled down 300 px so its first row is above the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 150);
        list.scrollListBy(300);
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // Ten moves of 10 px each take the finger from y 10 to y 110, a plain downward drag.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, 10 + step * 10);
        }
        assertEquals(hidden, header.getPaddingTop());
        touch(list, MotionEvent.ACTION_UP, 110);
        // Scrolled back and laid out again at the full 800 px before the second pull.
        list.scrollListBy(-300);
        layout(list);

        // a pull that starts on a row, its finger moving as a finger does, lists the alarms near a new fix
        MyApplication.get().latitude = 38.85;
        // The pull starts 10 px inside row 1, not on the header. Twenty moves of 20 px each cover
        // 400 px, in the small steps of a real finger.
        int y = list.getChildAt(1).getTop() + 10;
        touch(list, MotionEvent.ACTION_DOWN, y);
        for (int step = 1; step <= 20; step++) {
            touch(list, MotionEvent.ACTION_MOVE, y + step * 20);
        }
        touch(list, MotionEvent.ACTION_UP, y + 400);
        // 2 means the header plus the single alarm at 38.85, now the only one near the new fix.
        waitFor(() -> rows.getCount() == 2);
        layout(list);
        assertTrue(text(list.getChildAt(1)).contains("远处"));
    }
}
