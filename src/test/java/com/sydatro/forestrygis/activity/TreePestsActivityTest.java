package com.sydatro.forestrygis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TreePestsActivityTest.FileImageDecoder.class)
public class TreePestsActivityTest extends AppTestCase {
    /** Robolectric's image decoder lacks SDK 35's form for a descriptor, which ImageView.setImageURI takes. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
        }
    }

    private BackendServer server;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        ForestryApi.getInstants().PersonLogin("ranger", "ranger123").subscribe();
        waitFor(() -> MyApplication.get().currentUser.PersonID == 1);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks a ButterKnife-bound view; the debouncer lets the next click through once the looper runs. */
    static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Picks an entry of the screen's operation dialog. */
    static void pickOperation(int position) {
        ListView operations = ShadowDialog.getLatestDialog().findViewById(R.id.lv_operation);
        operations.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aListedPestWithAPhotoAtAFixIsSavedListedAndSentWithTheAreaInSquareMetres() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TreePestsActivity activity = Robolectric.buildActivity(TreePestsActivity.class).setup().get();
        View form = activity.collectFragment.getView();
        AutoCompleteTextView pestName = form.findViewById(R.id.met_pests_name);
        AutoCompleteTextView brokenName = form.findViewById(R.id.met_broken_name);
        waitFor(() -> pestName.getAdapter() != null && brokenName.getAdapter() != null);

        // the organism is picked from the server's list: its reference photos show
        View first = pestName.getAdapter().getView(0, null, null);
        click(first.findViewById(R.id.mtv_item_info));
        assertEquals("松材线虫", pestName.getText().toString());
        RecyclerView references = form.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, references.getVisibility());
        assertEquals(1, references.getAdapter().getItemCount());
        brokenName.setText("枯死");
        ((EditText) form.findViewById(R.id.met_broken_num)).setText("3");
        ((EditText) form.findViewById(R.id.met_broken_acreage)).setText("1.5");

        // a fix enables the capture, which asks the camera screen for a photo
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.9);
        fix.setLongitude(112.6);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        assertTrue(form.findViewById(R.id.btn_collect).isEnabled());
        click(form.findViewById(R.id.btn_collect));
        pickOperation(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraCollectActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(9998, camera.requestCode);
        File photo = new File(MyApplication.get().dataDir, "pest.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.sydatro.gis.compress_path", photo.getPath()));

        click(form.findViewById(R.id.btn_upload));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<DataTreePest> saved = MyApplication.get().dataTreePestDao.queryForAll();
        assertEquals(1, saved.size());
        DataTreePest pest = saved.get(0);
        assertEquals("松材线虫", pest.PestsName);
        assertEquals("枯死", pest.BrokenName);
        assertEquals(3, pest.BrokenNum);
        assertEquals(1.5, pest.BrokenAcreage, 1e-9);
        assertEquals(37.9, pest.Lat, 1e-9);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(pest.Attachment).toPath()));
        // the form is cleared and the screen shows the report in the list
        assertEquals("", pestName.getText().toString());
        assertEquals(1, activity.viewPager.getCurrentItem());
        RecyclerView list = activity.formFragment.getView().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        // the upload queue sends the attachment, then the report with the area in square metres
        MyApplication.get().offlineMode = ForestryApi.getInstants().PingNode();
        ServiceController<UploadDataService> upload = Robolectric.buildService(UploadDataService.class).create().startCommand(0, 1);
        waitFor(() -> MyApplication.get().dataTreePestDao.queryForAll().get(0).UploadState == 1);
        upload.destroy();
        JSONObject sent = server.records("UploadTreePests").get(0);
        assertEquals("松材线虫", sent.getString("pestsName"));
        assertEquals(3, sent.getInt("brokenNum"));
        assertEquals(1.5 * 666.67, sent.getDouble("brokenAcreage"), 1e-6);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.file(sent.getString("attachment")));
    }
}
