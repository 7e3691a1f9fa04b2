/*
 * Tests data collection from end to end. A logged-in ranger with granted permissions takes a photo
 * at a simulated GPS location and saves it with a remark, and the upload service then sends both
 * the record and the file to the BackendServer. It also tests the re-upload of a failed attachment
 * and the refusal to save without a photo. The static helpers (location, choose, camera) and the
 * decoder shadow are reused by other test classes. camera consumes Robolectric's
 * started-for-result queues, so it must follow the click that opened the capture screen.
 */
package com.sydatro.forestrygis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.DataCollect;
import com.sydatro.forestrygis.service.UploadDataService;
import com.zenlenix.util.FileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The Config annotation installs the decoder shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataCollectActivityTest.ShadowFileImageDecoder.class)
public class DataCollectActivityTest extends AppTestCase {

    /**
     * The capture preview shows the photo by its content URI, which SDK 35's ImageDecoder opens by
     * file descriptor; Robolectric's legacy decoder has no such source, so it is read as a stream.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            // Wraps the descriptor in a FileInputStream and hands it, with an 8192-byte buffer, to
            // the stream-based native creator of the parent shadow.
            return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
        }
    }

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        // The server is started before the log-in, because logInAsRanger talks to it.
        server = BackendServer.start();
        logInAsRanger();
        // Granting the permissions on the application makes the permission checks in the screens
        // succeed without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Gives the platform a GPS fix, which reaches the screens through the location stand-in. */
    public static void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation delivers the location to the listeners registered with the shadow
        // manager, and idle runs any callbacks they posted.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks the item of the operation dialog now showing, after checking the items offered. */
    public static void choose(String item, String... offered) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_operation);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        // The items must match offered exactly, in content and in order, so an extra or reordered
        // item fails here.
        assertArrayEquals(offered, items.toArray());
        // item must be one of offered, or indexOf gives position -1.
        list.performItemClick(null, items.indexOf(item), 0);
    }

    /**
     * Plays the system camera for the CameraCollectActivity that caller has just started: writes a
     * 400x300 photo (or cancels when photo is null) into the file the capture intent names, and hands
     * the capture screen's result back to caller.
     */
    public static void camera(Activity caller, Bitmap photo) throws Exception {
        // The first queued intent is the one caller used to start CameraCollectActivity. The
        // capture screen is built from that intent, and its own next started-for-result intent is
        // the request to the system camera.
        ShadowActivity.IntentForResult collect = shadowOf(caller).getNextStartedActivityForResult();
        CameraCollectActivity camera = Robolectric.buildActivity(CameraCollectActivity.class, collect.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (photo != null) {
            // Only the last path segment of the EXTRA_OUTPUT Uri is used, as a file name inside
            // dataDir, so the capture screen is expected to read its photo from there.
            try (FileOutputStream out = new FileOutputStream(new File(MyApplication.get().dataDir, output.getLastPathSegment()))) {
                // The photo is written as a JPEG at quality 90. The first test's 400x300 bitmap
                // comes out as a 1152x864 attachment.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // A null photo writes no file and answers RESULT_CANCELED.
        shadowOf(camera).receiveResult(capture.intent, photo != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        // The capture screen may finish asynchronously, so the test waits for it and then passes
        // its result code and intent back to caller, as the platform would.
        waitFor(camera::isFinishing);
        shadowOf(caller).receiveResult(collect.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    private static RecyclerView list(DataCollectActivity activity) {
        RecyclerView list = activity.collectFormFragment.getView().findViewById(R.id.recyclerView);
        // A fixed 480x800 measure and layout make the RecyclerView create and bind its child rows;
        // without it getChildAt returns null. Calling it again picks up data changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String row(RecyclerView list, int position) {
        // position is a child index, which equals the adapter position only while the list is
        // scrolled to the top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.mtv_info)).getText().toString();
    }

    @Test
    public void aPhotoAtAFixIsSavedListedAndSentByTheUploadQueue() throws Exception {
        // on a screen the system has re-created, as after a rotation: its pages are the restored ones
        DataCollectActivity activity = Robolectric.buildActivity(DataCollectActivity.class).setup().recreate().get();
        fix(37.85, 112.56);
        activity.findViewById(R.id.btn_collect).performClick();
        choose("照片", "照片", "视频");
        camera(activity, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        ((EditText) activity.findViewById(R.id.met_remark)).setText("枯死松树");
        activity.findViewById(R.id.btn_upload).performClick();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<DataCollect> saved = MyApplication.get().dataCollectDao.queryForAll();
        assertEquals(1, saved.size());
        DataCollect record = saved.get(0);
        assertEquals(37.85, record.Lat, 1e-6);
        assertEquals(112.56, record.Lng, 1e-6);
        assertEquals("枯死松树", record.Remarks);
        // The new record starts at UploadState 0, and the upload below moves it to 1.
        assertEquals(0, record.UploadState);
        File attachment = new File(record.Attachment);
        // The attachment is kept in cache/collect, not in dataDir where the camera wrote the
        // photo.
        assertEquals(new File(app.getCacheDir(), "collect"), attachment.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(record.Attachment, size);
        // 400x300 comes out as 1152x864, which keeps the same 4:3 ratio.
        assertEquals(1152, size.outWidth);
        assertEquals(864, size.outHeight);
        // After saving, the pager shows page 1, where the new record tops the list.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(row(list(activity), 0).contains("枯死松树"));

        MyApplication.get().nodeReachable = true;
        UploadDataService.startUpload(app);
        // startUpload only queues an intent under Robolectric, so the service is created from that
        // intent and its startCommand is run by hand (flags 0, startId 1).
        ServiceController<UploadDataService> upload = Robolectric.buildService(UploadDataService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The test waits until the record reaches state 1 and only then destroys the service, so
        // the service is not destroyed while a send is still in flight.
        waitFor(() -> MyApplication.get().dataCollectDao.queryForAll().get(0).UploadState == 1);
        upload.destroy();

        List<JSONObject> sent = server.records("UploadCollection");
        assertEquals(1, sent.size());
        assertEquals("枯死松树", sent.get(0).getString("remarks"));
        assertEquals(37.85, sent.get(0).getDouble("lat"), 1e-6);
        assertEquals(attachment.getName(), sent.get(0).getString("attachment"));
        // The bytes the server stored under the attachment's name must equal the local file's
        // bytes.
        assertArrayEquals(FileUtils.getFileBytes(attachment), server.file(attachment.getName()));
        // The list shows the new state only after the change reaches the looper and the list is
        // laid out again, so the check is retried.
        waitFor(() -> row(list(activity), 0).contains("上传成功"));
    }

    @Test
    public void aFailedAttachmentOfferedForReuploadIsDeletedOnTheNodeAndQueuedAgain() throws Exception {
        File attachment = new File(app.getCacheDir(), "collect/1_1700000000000.jpg");
        // A small JPEG is uploaded first, so the server already holds the file when the failed
        // record is found.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(attachment));
        assertTrue(ForestryApi.getInstants().UploadFile(attachment.getName(), FileUtils.getFileBytes(attachment)).success);
        DataCollect failed = new DataCollect();
        failed.Attachment = attachment.getPath();
        failed.DevTime = "2023-11-14 22:13:20";
        // A record stored with state -2 is listed as "上传失败".
        failed.UploadState = -2;
        MyApplication.get().dataCollectDao.save(failed);

        DataCollectActivity activity = Robolectric.buildActivity(DataCollectActivity.class).setup().get();
        activity.viewPager.setCurrentItem(1);
        // idle lets the page switch settle before the list is laid out.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = list(activity);
        assertTrue(row(list, 0).contains("上传失败"));
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        // A failed record offers view-location, delete and re-upload, in that order.
        choose("重新上传", "查看位置", "删除", "重新上传");

        waitFor(() -> MyApplication.get().dataCollectDao.queryForAll().get(0).UploadState == 0);
        // Re-uploading first deletes the file on the server, which now returns null for it, and
        // puts the record back in state 0.
        assertNull(server.file(attachment.getName()));
        assertEquals("开始重新上传", ShadowToast.getTextOfLatestToast());
        // The same list, laid out again by row, now shows the record as uploading.
        assertTrue(row(list, 0).contains("上传中"));
    }

    @Test
    public void withoutAPhotoNothingCanBeSaved() throws Exception {
        DataCollectActivity activity = Robolectric.buildActivity(DataCollectActivity.class).setup().get();
        fix(37.85, 112.56);
        activity.findViewById(R.id.btn_collect).performClick();
        choose("照片", "照片", "视频");
        camera(activity, null);

        View upload = activity.findViewById(R.id.btn_upload);
        assertFalse(upload.isEnabled());
        long now = SystemClock.uptimeMillis();
        // Touch events are used instead of performClick, because performClick calls the listener
        // even on a disabled view, while touch dispatch respects isEnabled.
        upload.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        upload.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, MyApplication.get().dataCollectDao.queryForAll().size());

        // a camera that answers OK but leaves no photo, which decodes as null as on a device, gets the failure toast
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        activity.findViewById(R.id.btn_collect).performClick();
        choose("照片", "照片", "视频");
        CameraCollectActivity camera = Robolectric.buildActivity(CameraCollectActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // This time no file is written, yet the camera answers RESULT_OK.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(camera::isFinishing);
        assertEquals("压缩失败,请重新采集", ShadowToast.getTextOfLatestToast());
    }
}
