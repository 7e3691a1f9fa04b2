/*
 * Mirrors on the screen side the engine callbacks that RtcEventDispatcher forwards. Its methods
 * must match the dispatcher's overrides one for one, and an implementer must define every one,
 * even with an empty body, since none has a default.
 */
package com.sydatro.forestrygis.events;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The video engine's callbacks that a screen receives while it is registered with
 * MyApplication.registerEventHandler. They may arrive off the main thread.
 */
public interface RtcEventHandler {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onAudioRouteChanged(int routing);

    void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result);

    void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onLastmileQuality(int quality);

    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);
}
