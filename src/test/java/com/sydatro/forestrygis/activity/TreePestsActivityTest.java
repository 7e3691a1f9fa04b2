/*
 * Robolectric tests of the tree-pest report screen, using the fix, choose and camera helpers and
 * the shadow image decoder from DataCollectActivityTest. A fresh BackendServer serves the pest and
 * damage type lists and records what is uploaded, and holdReplies latches let a test delay a
 * chosen reply. One test goes through the whole path from picking the names to the photo, the
 * local save, the list page and the upload. The others check that a name is refused before the
 * lists arrive, and that a reupload answered late still acts on the row it was asked for.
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
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.DataTreePest;
import com.sydatro.forestrygis.service.UploadDataService;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

/**
 * The shared shadow decoder lets the captured bitmap be decoded from its file under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataCollectActivityTest.ShadowFileImageDecoder.class)
public class TreePestsActivityTest extends AppTestCase {
    private BackendServer server;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        logInAsRanger();
        // Location, camera and audio are granted, so the capture choice can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aListedPestWithAPhotoAtAFixIsSavedListedAndSentWithTheAreaInSquareMetres() throws Exception {
        TreePestsActivity activity = Robolectric.buildActivity(TreePestsActivity.class).setup().get();
        View form = activity.collectFragment.getView();
        AutoCompleteTextView pestName = form.findViewById(R.id.met_pests_name);
        AutoCompleteTextView brokenName = form.findViewById(R.id.met_broken_name);
        // Each drop-down's adapter is expected only after the server's list has been delivered, so
        // the test waits for both.
        waitFor(() -> pestName.getAdapter() != null && brokenName.getAdapter() != null);

        // the organism is picked from the server's list, and its reference photos show
        click(pestName.getAdapter().getView(0, null, null).findViewById(R.id.mtv_item_info));
        assertEquals("松材线虫", pestName.getText().toString());
        RecyclerView references = form.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, references.getVisibility());
        assertEquals(1, references.getAdapter().getItemCount());
        // the damage type is chosen from its drop-down
        brokenName.setText("断");
        // Typing "断" filters the damage list down to one entry, which position 0 of the
        // CompletionInfo then commits.
        waitFor(() -> brokenName.getAdapter().getCount() == 1);
        brokenName.showDropDown();
        brokenName.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals("断梢", brokenName.getText().toString());
        ((EditText) form.findViewById(R.id.met_broken_num)).setText("3");
        ((EditText) form.findViewById(R.id.met_broken_acreage)).setText("1.5");

        // a fix enables the capture
        fix(37.9, 112.6);
        click(form.findViewById(R.id.btn_collect));
        // The capture choice is answered with the photo entry.
        choose("照片", "照片", "视频");
        // A 400x300 bitmap stands in for the camera result, and its saved file becomes the
        // report's Attachment.
        camera(activity, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        click(form.findViewById(R.id.btn_upload));

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<DataTreePest> saved = MyApplication.get().dataTreePestDao.queryForAll();
        assertEquals(1, saved.size());
        DataTreePest pest = saved.get(0);
        assertEquals("松材线虫", pest.PestsName);
        assertEquals("断梢", pest.BrokenName);
        assertEquals(3, pest.BrokenNum);
        assertEquals(1.5, pest.BrokenAcreage, 1e-9);
        assertEquals(37.9, pest.Lat, 1e-9);
        assertTrue(new File(pest.Attachment).isFile());
        // the form is cleared and the screen shows the report in its list
        assertEquals("", pestName.getText().toString());
        // After saving, the form is cleared and the pager moves to page 1, which lists the report.
        assertEquals(1, activity.viewPager.getCurrentItem());
        RecyclerView list = activity.formFragment.getView().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        // the upload queue sends the photo, then the report with the area in square metres
        MyApplication.get().nodeReachable = ForestryApi.getInstants().PingNode();
        // create() then startCommand(0, 1) starts one pass of the upload queue; UploadState 1
        // marks the report as sent.
        ServiceController<UploadDataService> upload = Robolectric.buildService(UploadDataService.class).create().startCommand(0, 1);
        waitFor(() -> MyApplication.get().dataTreePestDao.queryForAll().get(0).UploadState == 1);
        upload.destroy();
        JSONObject sent = server.records("UploadTreePests").get(0);
        assertEquals("松材线虫", sent.getString("pestsName"));
        assertEquals("断梢", sent.getString("brokenName"));
        assertEquals(3, sent.getInt("brokenNum"));
        // The form's 1.5 is sent multiplied by 666.67, which is 1000.005.
        assertEquals(1.5 * 666.67, sent.getDouble("brokenAcreage"), 1e-6);
        // The file stored by the server must be byte-for-byte the saved photo.
        assertArrayEquals(Files.readAllBytes(new File(pest.Attachment).toPath()), server.file(sent.getString("attachment")));
    }

    @Test
    public void beforeTheTypeListsArriveANameIsRefusedAsUnknown() throws Exception {
        // The type-list reply is held, so the lists have not arrived while the name is typed.
        CountDownLatch reply = server.holdReplies("GetTreePestsTypeList");
        TreePestsActivity activity = Robolectric.buildActivity(TreePestsActivity.class).setup().get();
        View form = activity.collectFragment.getView();
        ((EditText) form.findViewById(R.id.met_pests_name)).setText("松材线虫");
        click(form.findViewById(R.id.btn_upload));
        assertEquals("请选择正确的有害生物名称", ShadowToast.getTextOfLatestToast());
        // Releasing the latch lets the held reply finish before the server stops.
        reply.countDown();
    }

    @Test
    public void aReuploadAnsweredAfterAnotherRowIsTappedQueuesItsOwnRowAgain() throws Exception {
        // The failed row (UploadState -2) is the newer one and is saved first, so it is index 0 of
        // queryForAll, and the test takes it as the first list child.
        DataTreePest failed = new DataTreePest();
        failed.DevTime = "2026-05-02 10:00:00";
        failed.Attachment = "/sdcard/pest.jpg";
        failed.UploadState = -2;
        MyApplication.get().dataTreePestDao.save(failed);
        DataTreePest sent = new DataTreePest();
        sent.DevTime = "2026-05-01 10:00:00";
        MyApplication.get().dataTreePestDao.save(sent);
        TreePestsActivity activity = Robolectric.buildActivity(TreePestsActivity.class).setup().get();
        activity.viewPager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.formFragment.getView().findViewById(R.id.recyclerView);
        // An explicit measure and layout make the RecyclerView create its children, so getChildAt
        // works.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Holding the DelFile reply makes the reupload's answer arrive only after the other row
        // has been tapped.
        CountDownLatch reply = server.holdReplies("DelFile");
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        choose("重新上传", "删除", "重新上传");
        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        reply.countDown();
        // The held answer must requeue the row the reupload was asked for, not the row tapped
        // last.
        waitFor(() -> MyApplication.get().dataTreePestDao.queryForAll().get(0).UploadState == 0);
        assertEquals(0, MyApplication.get().dataTreePestDao.queryForAll().get(1).UploadState);
    }
}
