/*
 * Stand-in for the Agora RTC SDK's RtcEngine (the Agora video service and a camera are not
 * rebuilt). Channels live in this process: joinChannel answers the joining engine's handler with
 * join success and then one onUserJoined for each engine already in the channel, and tells each
 * of those onUserJoined for the new uid; leaveChannel answers with onLeaveChannel and tells the
 * others onUserOffline (reason 0, quit). The answers come on the main thread. No media flows:
 * the video and audio settings are accepted and the renderer view is a plain SurfaceView.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private boolean externalVideoSource;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * appId is ignored and creation always succeeds; the SDK throws when the engine cannot be set
     * up, for example for an invalid app ID.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** 0, or -17 when this engine is already in a channel. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        synchronized (CHANNELS) {
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            // A uid of 0 is kept and reported as 0; the SDK assigns a uid in that case and reports
            // it in onJoinChannelSuccess.
            this.uid = uid;
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            // The SDK calls its handler on its own thread rather than the main thread used here.
            mainHandler.post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
            for (RtcEngine other : members) {
                int otherUid = other.uid;
                mainHandler.post(() -> handler.onUserJoined(otherUid, 0));
                other.mainHandler.post(() -> other.handler.onUserJoined(uid, 0));
            }
            members.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (CHANNELS) {
            if (channel != null) {
                List<RtcEngine> members = CHANNELS.get(channel);
                members.remove(this);
                for (RtcEngine other : members) {
                    other.mainHandler.post(() -> other.handler.onUserOffline(uid, 0));
                }
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
                channel = null;
                mainHandler.post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
            }
        }
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    /** With enable, the video sent is the frames pushed instead of the camera's. */
    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        externalVideoSource = enable;
    }

    /** false unless an external video source is set. */
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        return externalVideoSource;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }
}
