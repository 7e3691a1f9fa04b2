/*
 * Runs one video meeting on the application-wide RTC engine. It joins the channel named by the
 * HP_Room_Name extra, using this user's PersonID as uid. One stream fills videoContainer and the
 * remaining streams appear as thumbnails in a horizontal strip. localUser is whichever stream
 * fills the large view (at first the own camera, with uid 0), and remoteUsers backs the strip.
 * Engine callbacks reach this activity through the RtcEventHandler registration and are moved to
 * the UI thread before they touch these lists.
 */
package com.sydatro.forestrygis.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.adapter.MeetingUserAdapter;
import com.sydatro.forestrygis.entity.VideoSurface;
import com.sydatro.forestrygis.events.RtcEventHandler;
import com.sydatro.forestrygis.listener.ItemClickListener;
import com.sydatro.forestrygis.ui.agora.VideoContainer;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class VideoMeetingActivity extends AppCompatActivity implements RtcEventHandler, ItemClickListener {

    TextView liveRoomName;
    ImageView muteVideoButton;
    ImageView muteAudioButton;
    VideoContainer videoContainer;
    RecyclerView userRecyclerView;

    List<VideoSurface> remoteUsers = new ArrayList<>();
    VideoSurface localUser;
    MeetingUserAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before joining so the engine's join and user callbacks reach this activity;
        // onDestroy removes the registration again.
        MyApplication.get().registerEventHandler(this);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        setupWindow();
        setContentView(R.layout.activity_video_meeting);
        initViews();
        // The views are looked up and the encoder is configured before joinMeeting, which adds the
        // local preview to videoContainer.
        setupVideoEncoder();
        joinMeeting();
    }

    protected void initViews(){
        liveRoomName = findViewById(R.id.live_room_name);
        muteVideoButton = findViewById(R.id.iv_mute_video);
        muteAudioButton = findViewById(R.id.iv_mute_audio);
        videoContainer = findViewById(R.id.video_container);
        userRecyclerView = findViewById(R.id.recyclerView);

        liveRoomName.setText(getIntent().getStringExtra("HP_Room_Title"));
        muteVideoButton.setActivated(true);
        muteAudioButton.setActivated(true);

        userRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        userAdapter = new MeetingUserAdapter(this,remoteUsers,this);
        userRecyclerView.setAdapter(userAdapter);
    }

    /**
     * Sets the video encoder configuration.
     */
    private void setupVideoEncoder() {
        VideoEncoderConfiguration localConfiguration = new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_320x240,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        localConfiguration.mirrorMode = 1;
        MyApplication.get().rtcEngine.setVideoEncoderConfiguration(localConfiguration);
    }

    protected void joinMeeting(){
        // Joins with no token and an empty extra-info string, using the user's PersonID as uid;
        // other participants see that id in their join toasts.
        MyApplication.get().rtcEngine.joinChannel(null,
                getIntent().getStringExtra("HP_Room_Name"),"",
                MyApplication.get().currentUser.PersonID
        );
        MyApplication.get().rtcEngine.setBeautyEffectOptions(true,new BeautyOptions(1,.7f,.5f,.1f));
        MyApplication.get().rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        // The own preview is bound with uid 0, so localUser starts with uid 0 rather than with the
        // PersonID.
        SurfaceView surface = prepareRtcVideo(0, true);
        localUser =  new VideoSurface(0,surface,true);
        videoContainer.addVideoView(localUser);
    }

    private void refreshUserList(){
        userAdapter.setData(remoteUsers);
        userRecyclerView.setVisibility(remoteUsers.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**Leave the channel*/
        MyApplication.get().rtcEngine.leaveChannel();
        MyApplication.get().removeEventHandler(this);
    }

    @Override
    public void onBackPressed() {
        // System back never leaves the meeting; the toast points the user to the exit button at
        // the top, whose click finishes the activity.
        ToastUtil.show(this, "请点击上方退出按钮离开");
    }

    /**
     * Handles clicks on the toolbar icons, chosen by view id. An activated icon means that stream
     * is currently being sent. Muting therefore passes the current activated state to the engine
     * and then flips the icon.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_switch_camera:
                MyApplication.get().rtcEngine.switchCamera();
                break;
            case R.id.iv_mute_audio:
                // The microphone cannot be toggled on its own while video is off, because turning
                // video off also mutes audio.
                if (!muteVideoButton.isActivated()) return;
                MyApplication.get().rtcEngine.muteLocalAudioStream(view.isActivated());
                view.setActivated(!view.isActivated());
                break;
            case R.id.iv_mute_video:
                MyApplication.get().rtcEngine.muteLocalVideoStream(view.isActivated());
                // Video and audio are muted or resumed together, and the audio icon is set to
                // match. Example: with both on, tapping video mutes both and clears both icons.
                // Tapping audio then does nothing until video is turned back on.
                MyApplication.get().rtcEngine.muteLocalAudioStream(view.isActivated());
                view.setActivated(!view.isActivated());
                muteAudioButton.setActivated(view.isActivated());
                break;
            default:
                break;
        }
    }

    @Override
    public void onAudioRouteChanged(int routing) {

    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        // Each engine callback posts its work to the UI thread because it changes views and the
        // user lists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addRemoteUser(uid);
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast names the channel the engine confirms. The call removal is keyed by
                // the same HP_Room_Name extra and PersonID that were used to join.
                ToastUtil.show(MyApplication.get(), "加入会议室（" + channel + "）");
                /**移除呼叫信息*/
                ForestryApi.getInstants().RemoveMeetingCall(
                        getIntent().getStringExtra("HP_Room_Name"),MyApplication.get().currentUser.PersonID
                );
            }
        });
    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(MyApplication.get(), "用户：" + uid + "加入会议室");
                addRemoteUser(uid);
            }
        });
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(MyApplication.get(), "用户：" + uid + "离开会议室");
                removeRemoteUser(uid);
            }
        });
    }

    /**
     * Both onUserJoined and onFirstRemoteVideoDecoded call this, so the same uid can arrive twice.
     * A fresh remote surface is bound each time. If that user fills the large view, only its
     * surface is replaced there. Otherwise any older entry with the same uid is dropped and a new
     * thumbnail is appended, so each uid appears once in the strip.
     */
    private void addRemoteUser(int uid) {
        SurfaceView surface = prepareRtcVideo(uid, false);
        if (surface == null) return;
        if (localUser.uid == uid){
            localUser.surfaceView = surface;
            videoContainer.addVideoView(localUser);
        }else{
            /**剔除重复项*/
            for (int i = 0; i < remoteUsers.size(); i++) {
                if (remoteUsers.get(i).uid == uid) {
                    remoteUsers.remove(i);
                    // Stepping the index back keeps it on the element that slid into the removed
                    // slot.
                    i--;
                }
            }
            remoteUsers.add(new VideoSurface(uid, surface, false));
            refreshUserList();
        }
    }

    /**
     * Unbinds the leaving user's remote video, then takes that user off the screen. If the user
     * filled the large view, the first thumbnail marked visible is promoted into the large view
     * and removed from the strip. If no thumbnail is marked visible, localUser stays unchanged.
     */
    private void removeRemoteUser(int uid) {
        releaseVideo(uid, false);
        if (localUser.uid == uid){
            for (int i = 0; i < remoteUsers.size(); i++) {
                if (remoteUsers.get(i).visible){
                    localUser = new VideoSurface(remoteUsers.get(i).uid,remoteUsers.get(i).surfaceView,true);
                    videoContainer.addVideoView(localUser);
                    remoteUsers.remove(i);
                    break;
                }
            }
        }else{
            for (int i = 0; i < remoteUsers.size(); i++) {
                if (remoteUsers.get(i).uid == uid) {
                    remoteUsers.get(i).surfaceView.setVisibility(View.GONE);
                    remoteUsers.remove(i);
                    i--;
                }
            }
        }
        refreshUserList();
    }

    /**
     * Creates a new renderer view and binds it to the engine, either as the local camera or as the
     * remote stream of uid. RENDER_MODE_HIDDEN fills the view and crops the overflow. The view
     * only shows video once a caller places it in a layout.
     */
    public SurfaceView prepareRtcVideo(int uid, boolean local) {
        /**Render local/remote video on a SurfaceView*/
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        if (local) {
            MyApplication.get().rtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid, 1));
        } else {
            MyApplication.get().rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid, 1));
        }
        return surface;
    }

    protected void releaseVideo(int uid, boolean local) {
        // A local release clears the local canvas. A remote release binds a null view to the uid,
        // which detaches that stream from its surface.
        if (local) {
            /**Release local video*/
            MyApplication.get().rtcEngine.setupLocalVideo(null);
        } else {
            /**Release remote video*/
            MyApplication.get().rtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onItemClick(int index) {
        // Swaps the large view with the tapped thumbnail. Example: large A, strip [B, C]; tapping
        // index 1 gives large C and strip [B, A].
        VideoSurface user = localUser;
        localUser =  remoteUsers.get(index);
        remoteUsers.set(index,user);
        videoContainer.addVideoView(localUser);
        refreshUserList();
    }
}
