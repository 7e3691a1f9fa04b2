/*
 * Runs a live broadcast on the Agora RTC engine held by MyApplication. onCreate reads the
 * LiveVideo from the intent and registers for engine events. It then goes fullscreen, sets up
 * views and a countdown to the video's EndTime, sizes the encoder to the display, and joins the
 * room as a broadcaster with a local camera preview. The share button toggles screen sharing: it
 * asks for capture permission, binds ExternalVideoInputService and hands it the capture result.
 * The countdown ending or the exit button finishes the activity. onDestroy unbinds, leaves the
 * channel and unregisters.
 */
package com.sydatro.forestrygis.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlenix.util.DateUtils;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.ExternalVideoInputBinder;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.entity.LiveVideo;
import com.sydatro.forestrygis.entity.VideoSurface;
import com.sydatro.forestrygis.events.RtcEventHandler;
import com.sydatro.forestrygis.service.ExternalVideoInputService;
import com.sydatro.forestrygis.ui.CountdownTimer;
import com.sydatro.forestrygis.ui.agora.VideoContainer;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class AgoraLiveVideoActivity extends AppCompatActivity implements RtcEventHandler, CountdownTimer.OnTimeCompleteListener {
    /**
     * Filled by configureEncoder; startScreenShare later reuses the same size and density, so the
     * capture matches the encoder.
     */
    DisplayMetrics displayMetrics;
    ImageView liveTypeView;
    ImageView screenShareBg;
    /**
     * Set when the service connects and cleared when it disconnects; startScreenShare only runs
     * from onServiceConnected, so the binder is set by then.
     */
    ExternalVideoInputBinder videoInputService;
    ScreenServiceConnection screenServiceConnection;
    LinearLayout screenGroup;
    VideoContainer videoContainer;
    CountdownTimer countdownTimer;
    LiveVideo liveVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        liveVideo = (LiveVideo) getIntent().getSerializableExtra("SR_LiveVideo");
        // Registered before joining so that onJoinChannelSuccess for this join reaches this
        // activity.
        MyApplication.get().registerEventHandler(this);

        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        setFullscreenAttributes();

        setContentView(R.layout.activity_live_video_agora);
        // Views come before joinChannel, which adds the local preview to videoContainer.
        initViews();

        configureEncoder();
        joinChannel();
    }

    protected void initViews() {
        countdownTimer = findViewById(R.id.ct_timer);
        liveTypeView = findViewById(R.id.iv_live_type);
        screenShareBg = findViewById(R.id.iv_screen_share_bg);
        screenGroup = findViewById(R.id.ll_screen_group);

        // Seconds left until the room's end time: the parsed end time and the clock are both in
        // milliseconds and are divided by 1000. For example, an end 30 minutes away gives 1800.
        countdownTimer.initTime(DateUtils.parseDateString2Time(liveVideo.EndTime, "yyyy-MM-dd HH:mm:ss") / 1000 - System.currentTimeMillis() / 1000);
        countdownTimer.start();
        countdownTimer.setOnTimeCompleteListener(this);

        videoContainer = findViewById(R.id.video_container);
    }


    private void configureEncoder() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 移动端视频编码设置
        VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(
                new VideoEncoderConfiguration.VideoDimensions(displayMetrics.widthPixels, displayMetrics.heightPixels),
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE :
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        MyApplication.get().rtcEngine.setVideoEncoderConfiguration(videoEncoderConfiguration);
    }

    protected void joinChannel() {
        // 加入频道和视频
        MyApplication.get().rtcEngine.joinChannel(null, liveVideo.RoomName, "", MyApplication.get().currentUser.PersonID);
        MyApplication.get().rtcEngine.setBeautyEffectOptions(true, new BeautyOptions(1, 0.7f, 0.5f, 0.1f));
        // Broadcaster role so the local stream is published rather than only received.
        MyApplication.get().rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);

        // 根据窗口加载视频view

        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        MyApplication.get().rtcEngine.setupLocalVideo(new VideoCanvas(
                surface,
                VideoCanvas.RENDER_MODE_HIDDEN,
                0,
                1));
        // Uid 0 marks the local user's own preview surface.
        videoContainer.addVideoView(new VideoSurface(0, surface, true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume so the countdown reflects the real time left after the
        // activity was in the background.
        countdownTimer.initTime(DateUtils.parseDateString2Time(liveVideo.EndTime, "yyyy-MM-dd HH:mm:ss") / 1000 - System.currentTimeMillis() / 1000);
        countdownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Screen sharing is unbound before leaving the channel and unregistering; after this the
        // activity gets no more engine callbacks.
        unbindScreenService();
        // 离开频道
        MyApplication.get().rtcEngine.leaveChannel();
        MyApplication.get().removeEventHandler(this);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed, so leaving the room goes through the exit button, which calls finish
        // and so runs onDestroy.
        ToastUtil.show(this, "请点击上方退出按钮离开");
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_live_type:
                // The activated state marks screen sharing as on. Tapping it then stops sharing
                // and hides the share overlay. Otherwise it asks the system for capture
                // permission, and the result comes back to onActivityResult under request code 4.
                if (view.isActivated()) {
                    unbindScreenService();
                    liveTypeView.setActivated(false);
                    screenShareBg.setVisibility(View.GONE);
                    screenGroup.setVisibility(View.GONE);
                } else {
                    MediaProjectionManager captureManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    Intent capture = captureManager.createScreenCaptureIntent();
                    startActivityForResult(capture, 4);
                }
                break;
            case R.id.iv_switch_camera:
                // 调用rtcEngine的switchCamera方法
                MyApplication.get().rtcEngine.switchCamera();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_go_home:
                // Sends the task to the background without finishing, so the channel stays joined
                // and the countdown keeps running.
                moveTaskToBack(true);
                break;
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The toast is posted to the UI thread because the engine can deliver this callback on
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(MyApplication.get(), "当前正在直播");
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onAudioRouteChanged(int routing) {

    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {

    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {

    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    /**
     * 隐藏title和时间电量栏，并保持屏幕常亮
     */
    private void setFullscreenAttributes() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onTimeComplete() {
        ToastUtil.show(this, "直播已结束");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a granted capture (RESULT_OK) for the request code used in onViewClicked starts
        // binding; a refusal leaves sharing off.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            bindScreenService(data);
        }
    }

    private void startScreenShare(Intent data) {
        data.putExtra("screen-width", displayMetrics.widthPixels);
        data.putExtra("screen-height", displayMetrics.heightPixels);
        // Density is truncated to an int, e.g. 2.75 becomes 2.
        data.putExtra("screen-dpi", (int) displayMetrics.density);
        data.putExtra("screen-frame-rate", 15);
        try {
            // The share UI is switched on only after the service accepts the input. A
            // RemoteException leaves the button inactive and the overlay hidden.
            videoInputService.setExternalVideoInput(ExternalVideoInputService.TYPE_SCREEN_SHARE, data);
            liveTypeView.setActivated(true);
            screenShareBg.setVisibility(View.VISIBLE);
            screenGroup.setVisibility(View.VISIBLE);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void bindScreenService(Intent data) {
        Intent intent = new Intent();
        intent.setClass(this, ExternalVideoInputService.class);
        screenServiceConnection = new ScreenServiceConnection(this, data);
        bindService(intent, screenServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Carries the capture result intent from onActivityResult until the bound service is ready,
     * then starts the share with it.
     */
    private class ScreenServiceConnection implements ServiceConnection {
        Activity activity;
        Intent serviceIntent;

        ScreenServiceConnection(Activity activity, Intent serviceIntent) {
            this.activity = activity;
            this.serviceIntent = serviceIntent;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            videoInputService = (ExternalVideoInputBinder) service;
            startScreenShare(serviceIntent);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            videoInputService = null;
        }
    }

    private void unbindScreenService() {
        // Unbinding happens only when a connection exists and the share button is activated, which
        // startScreenShare sets after the service accepts the input.
        if (screenServiceConnection != null && liveTypeView.isActivated()) {
            unbindService(screenServiceConnection);
        }
    }
}
