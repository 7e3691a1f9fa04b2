/*
 * Is bound by the live screen through ExternalVideoInputBinder. setExternalVideoInput opens a
 * MediaProjection from the capture-consent result, mirrors the screen into an ImageReader served
 * on a private handler thread, and pushes throttled RGBA frames into the shared RtcEngine.
 * stopInput undoes all of it; it runs before each new capture, on unbind and on destroy, so at
 * most one capture is live, and a non-null projection marks a running one.
 */
package com.sydatro.forestrygis.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.sydatro.forestrygis.ExternalVideoInputBinder;
import com.sydatro.forestrygis.MyApplication;

import java.nio.ByteBuffer;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;

/**
 * Broadcasts the screen instead of the camera while the live screen is bound to it: the frames
 * of a MediaProjection are pushed to the video engine as its external video source.
 */
public class ExternalVideoInputService extends Service {
    /**
     * The only input type accepted; any other value ends in a RemoteException.
     */
    public static final int TYPE_SCREEN_SHARE = 2;

    private MediaProjection projection;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private HandlerThread frameThread;
    private long lastFrameTime;

    @Override
    public IBinder onBind(Intent intent) {
        return new ExternalVideoInputBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means a later bind goes through onBind again rather than onRebind.
        stopInput();
        return false;
    }

    @Override
    public void onDestroy() {
        stopInput();
        super.onDestroy();
    }

    public void setExternalVideoInput(int type, Intent intent) throws RemoteException {
        final RtcEngine engine = MyApplication.get().rtcEngine;
        if (type != TYPE_SCREEN_SHARE || engine == null) {
            throw new RemoteException("unsupported video input " + type);
        }
        // Drops any earlier capture first, so a second call replaces it instead of leaving a
        // projection running.
        stopInput();
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // intent must be the data returned by the screen-capture consent screen; the result code
        // is taken as OK.
        projection = manager.getMediaProjection(Activity.RESULT_OK, intent);
        if (projection == null) {
            throw new RemoteException("screen capture not granted");
        }
        // Both sizes come from extras set by the caller and must be positive, because ImageReader
        // rejects a zero size.
        int width = intent.getIntExtra("screen-width", 0);
        int height = intent.getIntExtra("screen-height", 0);
        // Whole milliseconds between pushed frames: 15 fps gives 1000 / 15 = 66 ms, and a rate of
        // 0 or less is raised to 1, giving 1000 ms.
        final long frameInterval = 1000 / Math.max(1, intent.getIntExtra("screen-frame-rate", 15));

        // Switches the engine to an external source that frames are pushed into, in place of its
        // camera.
        engine.setExternalVideoSource(true, false, true);
        frameThread = new HandlerThread("screen-share");
        frameThread.start();
        // RGBA_8888 matches FORMAT_RGBA below; the reader holds at most 2 images, so each one must
        // be closed.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // Takes the newest image and drops older queued ones, so a slow callback skips
                // frames rather than falling behind.
                Image image = reader.acquireLatestImage();
                if (image == null) return;
                long now = System.currentTimeMillis();
                if (now - lastFrameTime >= frameInterval) {
                    lastFrameTime = now;
                    Image.Plane plane = image.getPlanes()[0];
                    ByteBuffer buffer = plane.getBuffer();
                    AgoraVideoFrame frame = new AgoraVideoFrame();
                    frame.format = AgoraVideoFrame.FORMAT_RGBA;
                    frame.buf = new byte[buffer.remaining()];
                    buffer.get(frame.buf);
                    // The stride is in pixels: the row stride in bytes over 4 bytes per pixel, so
                    // a padded row of 2944 bytes gives 736.
                    frame.stride = plane.getRowStride() / plane.getPixelStride();
                    frame.height = image.getHeight();
                    frame.timeStamp = now;
                    engine.pushExternalVideoFrame(frame);
                }
                // Closed whether or not the frame was sent; without this the reader would run out
                // of its 2 images and stop delivering.
                image.close();
            }
        }, new Handler(frameThread.getLooper()));
        virtualDisplay = projection.createVirtualDisplay("screen-share", width, height,
                intent.getIntExtra("screen-dpi", 1), DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
    }

    /**
     * Stops the capture and gives the broadcast back its camera.
     */
    private void stopInput() {
        // Without a projection nothing is running, so repeated calls do nothing.
        if (projection == null) return;
        // The display is released before the reader closes, so it stops drawing into that surface
        // first; quitSafely lets queued frame callbacks finish.
        if (virtualDisplay != null) virtualDisplay.release();
        if (imageReader != null) imageReader.close();
        if (frameThread != null) frameThread.quitSafely();
        projection.stop();
        projection = null;
        virtualDisplay = null;
        imageReader = null;
        frameThread = null;
        RtcEngine engine = MyApplication.get().rtcEngine;
        if (engine != null) engine.setExternalVideoSource(false, false, true);
    }
}
