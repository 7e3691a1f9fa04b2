/*
 * Both public methods build the same capture intent and differ only in the action; the result
 * arrives later in onActivityResult, not as a return value.
 */
package com.sydatro.forestrygis.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

/**
 * Opens the system camera, which writes the photo or video into the file given and answers the
 * activity's onActivityResult with the request code given.
 */
public class CameraUtils {

    public static void OpenPictureCamera(Activity activity, File output, int requestCode) {
        openCamera(activity, MediaStore.ACTION_IMAGE_CAPTURE, output, requestCode);
    }

    public static void OpenVideoCamera(Activity activity, File output, int requestCode) {
        openCamera(activity, MediaStore.ACTION_VIDEO_CAPTURE, output, requestCode);
    }

    private static void openCamera(Activity activity, String action, File output, int requestCode) {
        Intent intent = new Intent(action);
        // ApkInstaller.GetUriFromFile turns the file into a URI, and the flags below let the
        // camera app read and write that URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ApkInstaller.GetUriFromFile(activity, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
