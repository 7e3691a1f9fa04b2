package com.sydatro.forestrygis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.sydatro.forestrygis.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraCollectActivityTest extends AppTestCase {

    @Test
    public void photo() throws Exception {
        Intent collect = new Intent(RuntimeEnvironment.getApplication(), CameraCollectActivity.class)
                .putExtra("collectType", 1).putExtra("request", 9998);
        ActivityController<CameraCollectActivity> camera = Robolectric.buildActivity(CameraCollectActivity.class, collect).setup();
        ShadowActivity.IntentForResult capture = shadowOf(camera.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        System.out.println(output);
        try (FileOutputStream os = new FileOutputStream(new java.io.File(com.sydatro.forestrygis.MyApplication.get().dataDir, output.getLastPathSegment()))) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(camera.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        long end = System.currentTimeMillis() + 5000;
        while (!camera.get().isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());
        String path = shadowOf(camera.get()).getResultIntent().getStringExtra("com.sydatro.gis.compress_path");
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        System.out.println(path + " " + o.outWidth + "x" + o.outHeight);
    }
}
