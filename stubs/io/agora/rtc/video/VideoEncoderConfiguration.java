/*
 * Stand-in for the Agora RTC SDK's VideoEncoderConfiguration (the Agora SDK is not served).
 */
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
    public static final VideoDimensions VD_320x240 = new VideoDimensions(320, 240);
    public static final int STANDARD_BITRATE = 0;

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_LANDSCAPE,
        ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public static class VideoDimensions {
        public VideoDimensions(int width, int height) {
        }
    }

    public int mirrorMode;

    /**
     * All arguments are dropped here, while Agora keeps dimensions, frame rate, bitrate and
     * orientation in fields.
     */
    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
    }
}
