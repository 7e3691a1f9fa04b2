/*
 * Stand-in for the Agora RTC SDK's IRtcEngineEventHandler (the Agora SDK is not served): the
 * callbacks of the engine, all empty until overridden. The stand-in RtcEngine calls
 * onJoinChannelSuccess, onUserJoined, onUserOffline and onLeaveChannel; the statistics and
 * quality callbacks have no source in it.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    /**
     * These statistics classes are empty here; in the SDK they carry public fields with the
     * figures.
     */
    public static class RtcStats {
    }

    public static class LastmileProbeResult {
    }

    public static class LocalVideoStats {
    }

    public static class RemoteAudioStats {
    }

    public static class RemoteVideoStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }
}
