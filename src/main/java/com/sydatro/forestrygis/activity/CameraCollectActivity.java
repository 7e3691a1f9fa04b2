/*
 * Runs one photo or video capture for a caller and returns the path of a compressed copy. The
 * caller starts it through StartCameraCollectActivity with a collect type and a request code, and
 * initData reads them and opens the camera on a temporary file in the app data directory. When the
 * camera reports success, onActivityResult picks the output file and starts a background task that
 * scales the photo or converts the video. handleCompressResult then hands the path back and
 * finishes. tempFile and outputFile are set on the main thread before the task starts, and the
 * task reads them in the background.
 */
package com.sydatro.forestrygis.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.util.CameraUtils;
import com.minetor.MediaController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraCollectActivity extends ABaseSkinActivity {
    /**
     * 1 selects photo capture and 2 selects video capture. The value is read from the
     * "collectType" extra.
     */
    int collectType;
    /**
     * The caller's request code, read from the "request" extra and later passed to finishActivity.
     */
    int requestCode;
    /**
     * Destination of the compressed result. onActivityResult sets it just before the compression
     * task runs.
     */
    File outputFile;
    /**
     * The raw camera capture. initData sets it and onDestroy deletes it, while outputFile is left
     * for the caller.
     */
    File tempFile;

    /**
     * Both extras must be set here, because initData throws when either is missing. With a null
     * activity nothing starts and only a toast appears.
     */
    public static void StartCameraCollectActivity(Activity activity, int collectType, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, CameraCollectActivity.class);
            intent.putExtra("collectType", collectType);
            intent.putExtra("request", requestCode);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtil.show(MyApplication.get(), "发生错误");
        }
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        collectType = getIntent().getIntExtra("collectType", -1);
        requestCode = getIntent().getIntExtra("request", -1);
        // -1 is the default for a missing extra, so a launch without both extras fails here
        // instead of opening a camera.
        if (requestCode == -1 || collectType == -1) {
            throw new IllegalStateException("Incorrect parameter");
        }
        switch (collectType) {
            case -1:
                finish();
                break;
            case 1:
                // File names are fixed, so each capture overwrites the previous temporary file.
                tempFile = new File(MyApplication.get().dataDir, "temp.jpg");
                // The codes 8838 and 8839 are the ones onActivityResult matches to choose picture
                // or video compression.
                CameraUtils.OpenPictureCamera(this, tempFile, 8838);
                break;
            case 2:
                tempFile = new File(MyApplication.get().dataDir, "temp.mp4");
                CameraUtils.OpenVideoCamera(this, tempFile, 8839);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any camera result other than OK finishes without setResult, so the caller receives
        // RESULT_CANCELED.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8838:
                    // Output names are fixed too, so each new compression replaces the previous
                    // result file in the data directory.
                    outputFile = new File(MyApplication.get().dataDir, "tempImage.jpg");
                    compressPicture();
                    break;
                case 8839:
                    outputFile = new File(MyApplication.get().dataDir, "tempVideo.mp4");
                    compressVideo();
                    break;
                default:
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * On success the caller gets RESULT_OK with the absolute path under
     * "com.sydatro.gis.compress_path". On failure no result is set, so the caller sees the
     * default RESULT_CANCELED.
     */
    private void handleCompressResult(boolean isSuccess) {
        if (isSuccess) {
            Intent intent = new Intent();
            intent.putExtra("com.sydatro.gis.compress_path", outputFile.getAbsolutePath());
            setResult(Activity.RESULT_OK, intent);
            // Ends any activity this one started with the caller's request code, then finishes
            // itself.
            finishActivity(requestCode);
            finish();
        } else {
            ToastUtil.show(this,"压缩失败,请重新采集");
            finish();
        }
    }

    /**
     * Converts tempFile into outputFile off the main thread. The progress dialog is shown before
     * and dismissed after, and the Boolean result goes to handleCompressResult on the main thread.
     */
    private class VideoCompressTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            showProgressDialog("视频正在压缩...");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return MediaController.getInstance().convertVideo(tempFile.getAbsolutePath(), outputFile.getAbsolutePath());
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            dismissProgressDialog();
            handleCompressResult(success);
        }
    }

    /**
     * Same flow as VideoCompressTask, with scalePicture doing the work.
     */
    private class PictureCompressTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            showProgressDialog("图片正在压缩...");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The target is 864 by 1152, in portrait order; scalePicture swaps the two for
            // landscape sources.
            return scalePicture(tempFile.getAbsolutePath(), outputFile.getAbsolutePath(), 864.0, 1152.0);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            dismissProgressDialog();
            handleCompressResult(success);
        }
    }

    private void compressVideo() {
        new VideoCompressTask().execute();
    }

    private void compressPicture() {
        new PictureCompressTask().execute();
    }

    /**
     * Stretches the image to exactly the target size, ignoring its own aspect ratio, and writes it
     * as JPEG at quality 90. It returns false if the source cannot be decoded or the destination
     * file cannot be opened.
     */
    public boolean scalePicture(String sourcePath, String destPath, double desiredWidth, double desiredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The full image is decoded here. A missing or unreadable file yields null, and the method
        // returns false.
        Bitmap imgSource = BitmapFactory.decodeFile(sourcePath);
        options.inJustDecodeBounds = false;
        if (imgSource == null) {
            return false;
        }

        int widthSource = imgSource.getWidth();
        int heightSource = imgSource.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth;
        float scaleHeight;
        // Landscape sources swap the targets, so the long side gets 1152. Example: a 4000x3000
        // source gives 1152/4000 = 0.288 and 864/3000 = 0.288, so the output is 1152x864. A
        // 3000x4000 source takes the else branch and ends at 864x1152, and a square source also
        // takes the else branch and becomes 864x1152.
        if (widthSource > heightSource) {
            scaleWidth = (float) (desiredHeight / widthSource);
            scaleHeight = (float) (desiredWidth / heightSource);
        } else {
            scaleWidth = (float) (desiredWidth / widthSource);
            scaleHeight = (float) (desiredHeight / heightSource);
        }
        matrix.postScale(scaleWidth, scaleHeight);

        // The matrix maps the whole source rectangle to the scaled size, and the final true turns
        // on bitmap filtering while scaling.
        Bitmap imgResult = Bitmap.createBitmap(imgSource, 0, 0, widthSource, heightSource, matrix, true);
        imgSource.recycle();// 释放Bitmap内存

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(destPath));
            imgResult.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Once opened, the stream is flushed and closed on every path. An error while closing
            // is only logged, and the method still returns true.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Back presses are ignored, so the activity ends only through its own finish calls.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Only the raw capture is removed here. The compressed file named by outputFile stays for
        // the caller to read.
        if (tempFile != null) {
            tempFile.delete();
        }
        super.onDestroy();
    }

    @Override
    protected void initListeners() {

    }
}
