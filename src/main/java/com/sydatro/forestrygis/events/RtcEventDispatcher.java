/*
 * Fans every video-engine callback out to all screens in handlers, in registration order, on the
 * thread the engine calls from. Each override is a plain loop, so a callback added to
 * RtcEventHandler needs a matching override here or screens never see it.
 */
package com.sydatro.forestrygis.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The one engine handler given to RtcEngine.create: it hands every callback on to the screens
 * registered at that moment.
 */
public class RtcEventDispatcher extends IRtcEngineEventHandler {
    // Screens register on the main thread while the engine calls back on its own thread.
    public final List<RtcEventHandler> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so a screen that unregisters during a
        // callback causes no ConcurrentModificationException, and one added mid-loop is first
        // called on the next event.
        for (RtcEventHandler handler : handlers) handler.onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // An exception thrown by one handler ends the loop, so the handlers after it miss that
        // event.
        for (RtcEventHandler handler : handlers) handler.onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (RtcEventHandler handler : handlers) handler.onUserOffline(uid, reason);
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (RtcEventHandler handler : handlers) handler.onRtcStats(stats);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        for (RtcEventHandler handler : handlers) handler.onAudioRouteChanged(routing);
    }

    @Override
    public void onLastmileProbeResult(LastmileProbeResult result) {
        for (RtcEventHandler handler : handlers) handler.onLastmileProbeResult(result);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        for (RtcEventHandler handler : handlers) handler.onLocalVideoStats(stats);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        for (RtcEventHandler handler : handlers) handler.onLeaveChannel(stats);
    }

    @Override
    public void onLastmileQuality(int quality) {
        for (RtcEventHandler handler : handlers) handler.onLastmileQuality(quality);
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        for (RtcEventHandler handler : handlers) handler.onRemoteAudioStats(stats);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (RtcEventHandler handler : handlers) handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (RtcEventHandler handler : handlers) handler.onRemoteVideoStats(stats);
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        for (RtcEventHandler handler : handlers) handler.onRemoteVideoStateChanged(uid, state, reason, elapsed);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (RtcEventHandler handler : handlers) handler.onNetworkQuality(uid, txQuality, rxQuality);
    }
}
