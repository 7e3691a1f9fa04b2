/*
 * Stand-in for the Agora RTC SDK's VideoCanvas (the Agora SDK is not served): the view a uid's
 * video is shown in.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
        this(view, renderMode, uid, 0);
    }

    /**
     * Nothing is kept here, while Agora's VideoCanvas stores the view, render mode and uid in
     * fields.
     */
    public VideoCanvas(View view, int renderMode, int uid, int mirrorMode) {
    }
}
