/*
 * Stand-in for the Agora RTC SDK's AgoraVideoFrame (the Agora SDK is not served): one frame of an
 * external video source.
 */
package io.agora.rtc.video;

public class AgoraVideoFrame {
    public static final int FORMAT_RGBA = 4;

    public int format;
    public byte[] buf;
    public int stride;
    public int height;
    public long timeStamp;
}
