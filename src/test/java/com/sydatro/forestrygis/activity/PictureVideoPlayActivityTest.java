/*
 * Opens the picture and video viewer through its own static starter from a bare host activity, so
 * each test receives the very intent the app builds. It checks that a .mp4 path shows the video
 * view and any other path the image view, that a tap closes the viewer, and that an empty path
 * closes it at once with a toast.
 */
package com.sydatro.forestrygis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureVideoPlayActivityTest extends AppTestCase {

    /**
     * The starter gets the path and false. The intent recorded on the host's shadow is then used
     * to build and set up the viewer.
     */
    private PictureVideoPlayActivity open(String path) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PictureVideoPlayActivity.StartShowPicturePlayVideoActivity(host, path, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PictureVideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void anMp4PlaysInTheVideoViewAnythingElseShowsAsAnImageAndATapCloses() {
        PictureVideoPlayActivity video = open("/data/clip.mp4");
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.image_view).getVisibility());
        // two taps on a playing clip close it once
        click(video.findViewById(R.id.root_view));
        click(video.findViewById(R.id.root_view));
        // isFinishing shows that finish() was called. The activity is not destroyed here.
        assertTrue(video.isFinishing());

        PictureVideoPlayActivity image = open("/data/photo.jpg");
        assertEquals(View.GONE, image.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.VISIBLE, image.findViewById(R.id.image_view).getVisibility());
        // The image viewer stays open until it is tapped.
        assertFalse(image.isFinishing());
        image.findViewById(R.id.root_view).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void anEmptyPathClosesTheViewer() {
        PictureVideoPlayActivity activity = open("");
        assertTrue(activity.isFinishing());
        // The empty path is rejected during setup, before any tap.
        assertEquals("无效路径", ShadowToast.getTextOfLatestToast());
    }
}
