/*
 * Shows the "mine" tab: a greeting, the cached data count, the latest coordinates, and badges for
 * new notices and a newer app version, and it handles the tab's menu actions. Clicks go through
 * one onViewClicked switch to dialogs on the host ABaseSkinActivity, to other activities, or to
 * network calls. EventBus events update the tab while it is registered between onFragmentReady and
 * onDestroyed. A single shared MediaPlayer plays the notice and meeting-call sounds and is
 * released in onDestroy. versionInfo and apkFile carry the newest known version from startup,
 * events and clicks into the download step.
 */
package com.sydatro.forestrygis.fragment;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.util.NetworkUtils;
import com.zenlenix.util.PreferenceUtils;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.activity.CompassActivity;
import com.sydatro.forestrygis.activity.LawActivity;
import com.sydatro.forestrygis.activity.MainActivity;
import com.sydatro.forestrygis.activity.NoticeActivity;
import com.sydatro.forestrygis.activity.QueryActivity;
import com.sydatro.forestrygis.activity.VideoMeetingActivity;
import com.sydatro.forestrygis.event.LocationInfoEvent;
import com.sydatro.forestrygis.event.MeetingCallEvent;
import com.sydatro.forestrygis.event.UpdateUserEvent;
import com.sydatro.forestrygis.event.NoticeEvent;
import com.sydatro.forestrygis.event.CacheNumEvent;
import com.sydatro.forestrygis.entity.MeetingRoom;
import com.sydatro.forestrygis.entity.StringPair;
import com.sydatro.forestrygis.listener.ConfirmCallback;
import com.sydatro.forestrygis.listener.SubmitCallback;
import com.sydatro.forestrygis.listener.TextInputCallback;
import com.sydatro.forestrygis.net.ResponseData;
import com.sydatro.forestrygis.util.ApkInstaller;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class MineFragment extends BaseFragment {

    @BindView(R.id.miv_head)
    ImageView mivHead;
    @BindView(R.id.mtv_name)
    TextView mtvName;
    @BindView(R.id.rl_status)
    LinearLayout rlStatus;
    @BindView(R.id.mtv_data_num)
    TextView mtvDataNum;
    @BindView(R.id.mtv_lat_lng)
    TextView mtvLatLng;
    @BindView(R.id.miv_notice_new)
    ImageView mivNoticeNew;
    @BindView(R.id.miv_version_new)
    ImageView mivVersionNew;
    @BindView(R.id.mtv_version)
    TextView mtvVersion;
    /**
     * key holds the newest version string and value its download address, first read from
     * preferences and later replaced by onAppVersionEvent.
     */
    StringPair versionInfo;
    /**
     * Host activity that provides the dialogs, the network check and the meeting-call dialog. It
     * is set by getInstance and again in onAttach.
     */
    ABaseSkinActivity activity;

    /**
     * One player is shared by both notification sounds, so a new sound resets and replaces any
     * sound still playing.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Target path of the most recent update download. The mobile-data confirmation callback reads
     * it when the user confirms.
     */
    File apkFile;

    public static MineFragment getInstance(ABaseSkinActivity activity) {
        MineFragment mineFragment = new MineFragment();
        mineFragment.activity = activity;
        return mineFragment;
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires every host to be an ABaseSkinActivity, and any other host throws
        // ClassCastException here.
        super.onAttach(context);
        // Also set when the system re-creates the fragment without getInstance.
        activity = (ABaseSkinActivity) context;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarManager.setTitleBar(getActivity(), rlStatus);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        super.initViews();
        // Names longer than five characters are cut to their first five. For example, a
        // seven-character name shows as its first five characters followed by the greeting suffix.
        mtvName.setText((MyApplication.get().currentUser.PersonName.length() > 5 ? MyApplication.get().currentUser.PersonName.substring(0, 5) : MyApplication.get().currentUser.PersonName) + ",您好！");
        mtvVersion.setText("当前版本V4.3.0");
        versionInfo = new StringPair();
        versionInfo.key = PreferenceUtils.getString(MyApplication.get(), "AppVersion");
        versionInfo.value = PreferenceUtils.getString(MyApplication.get(), "DownloadAddress");
        // The badge shows only when a stored version exists and differs from the built-in 4.3.0.
        // An empty or missing preference leaves the badge hidden.
        if (!TextUtils.isEmpty(versionInfo.key) && !versionInfo.key.equals("4.3.0"))
            mivVersionNew.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
    }

    @OnClick({R.id.mll_version_update, R.id.miv_sos, R.id.mll_change_user, R.id.mll_exit, R.id.miv_head, R.id.mll_query, R.id.mll_law, R.id.mll_compass, R.id.mll_notice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.miv_head:
                break;
            case R.id.mll_version_update:
                // The badge's visibility decides the path. While it is shown, the stored
                // versionInfo is fed back into onAppVersionEvent to start the download flow again.
                // Otherwise a toast reports that the app is already current.
                if (mivVersionNew.getVisibility() == View.VISIBLE)
                    onAppVersionEvent(versionInfo);
                else
                    ToastUtil.show(MyApplication.get(), "当前已是最新版本！");
                break;
            case R.id.miv_sos:
                // The SOS confirmation appears only when the activity's network check passes. If
                // it fails, the click does nothing further here.
                if (activity.checkNetState()) {
                    activity.showMessageDialog(true, "此操作将向平台发布求救信息。继续请选择“确定”,若为误操作，请选择“取消”", getResources().getColor(R.color.red), new ConfirmCallback() {
                        @Override
                        public void submit() {
                            sendSOS();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
                break;
            case R.id.mll_notice:
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                // The new-notice badge is hidden as soon as the notice list is opened. It stays
                // hidden until the next NoticeEvent.
                mivNoticeNew.setVisibility(View.GONE);
                break;
            case R.id.mll_query:
                startActivity(new Intent(getActivity(), QueryActivity.class));
                break;
            case R.id.mll_law:
                startActivity(new Intent(getActivity(), LawActivity.class));
                break;
            case R.id.mll_compass:
                startActivity(new Intent(getActivity(), CompassActivity.class));
                break;
            case R.id.mll_change_user:
                activity.showMessageDialog(true, getResources().getString(R.string.dialog_message_change_user), getResources().getColor(R.color.red), new ConfirmCallback() {
                    @Override
                    public void submit() {
                        // The input must be non-empty digits matching ^\d+. Only then is it
                        // compared with the user's QuitPwd. A match posts UpdateUserEvent with
                        // flag false, which this fragment's own onUpdateUserEvent ignores.
                        activity.showInputDialog(false, "请输入退出密码！", false, "退出密码不能为空!", "^\\d+", "退出密码输入错误!", InputType.TYPE_CLASS_NUMBER, new TextInputCallback() {
                            @Override
                            public void submit(String text) {
                                if (MyApplication.get().currentUser.QuitPwd.equals(text))
                                    EventBus.getDefault().post(new UpdateUserEvent(false, "退出成功，请重新登录"));
                                else
                                    ToastUtil.show(MyApplication.get(), "退出密码输入错误！");
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.mll_exit:
                activity.showMessageDialog(true, getResources().getString(R.string.dialog_message_exit_app), -1, new ConfirmCallback() {
                    @Override
                    public void submit() {
                        // Stops the service through MainActivity first, because System.exit ends
                        // the process right away.
                        MainActivity.getInstance().stopService();
                        System.exit(0);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
        }
    }

    private void sendSOS() {
        // The progress dialog is dismissed in both onNext and onError. onCompleted does nothing,
        // so it relies on one of those two running.
        activity.showProgressDialog("");
        ForestryApi.getInstants().UploadSOS().subscribe(new Observer<ResponseData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                activity.dismissProgressDialog();
                ToastUtil.show(activity, e.getMessage());
            }

            @Override
            public void onNext(ResponseData responseData) {
                activity.dismissProgressDialog();
                ToastUtil.show(activity, responseData.message);
            }
        });
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
        // Subscribers below receive events only while registered. Posts before onFragmentReady or
        // after onDestroyed are not delivered to this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onUpdateUserEvent(UpdateUserEvent event) {
        if (event.flag) {
            // Runs only for events whose flag is true. It sets the full name, without the
            // five-character cut used in initViews.
            mtvName.setText(MyApplication.get().currentUser.PersonName + ",您好！");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheNumEvent(CacheNumEvent event) {
        // Shows the event's value as a plain decimal string, for example 12 becomes "12".
        mtvDataNum.setText(String.valueOf(event.value));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationInfoEvent(LocationInfoEvent event) {
        // For example, latitude 30.5 and longitude 120.1 show as "30.5N", a tab, then "120.1E".
        mtvLatLng.setText(event.latitude + "N\t" + event.longitude + "E");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        // The badge is set before the sound is tried, so a failure to load or play the asset still
        // leaves the badge visible.
        mivNoticeNew.setVisibility(View.VISIBLE);
        try {
            AssetFileDescriptor fileDescriptor = getActivity().getAssets().openFd("notice.amr");
            // reset returns the shared player to its idle state, which setDataSource requires even
            // if an earlier sound is still playing.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // Closing the asset descriptor right after setDataSource is allowed by the MediaPlayer
            // contract. The player keeps its own reference.
            fileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingCallEvent(final MeetingCallEvent event) {
        try {
            // A non-empty room list rings and opens the call dialog. An empty list calls
            // meetingCallDialog with false and no callback.
            if (event.items.size() > 0) {
                AssetFileDescriptor fileDescriptor = getActivity().getAssets().openFd("meetingcall.amr");
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
                activity.meetingCallDialog(true, new SubmitCallback() {
                    @Override
                    public void submit() {
                        // Accepting joins only the first room in the list and then stops the
                        // ringing.
                        startVideoMeeting(event.items.get(0));
                        mediaPlayer.stop();
                    }
                });
            } else
                activity.meetingCallDialog(false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startVideoMeeting(MeetingRoom meetingRoom) {
        Intent intent = new Intent(activity, VideoMeetingActivity.class);
        // VideoMeetingActivity is started with the room's title and name under these two extra
        // keys.
        intent.putExtra("HP_Room_Title", meetingRoom.roomTitle);
        intent.putExtra("HP_Room_Name", meetingRoom.roomName);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppVersionEvent(final StringPair versionInfo) {
        // This method runs both as an EventBus subscriber and directly from the version-update
        // click. In both cases the given pair replaces the stored one.
        this.versionInfo = versionInfo;
        // Any key other than 4.3.0, including null, counts as a newer version.
        if (!"4.3.0".equals(this.versionInfo.key)) {
            mivVersionNew.setVisibility(View.VISIBLE);
            File downloadDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // The file name is built from the version key. For example, key 4.4.0 gives
            // sr4.4.0.apk in the app's external Downloads folder.
            apkFile = new File(downloadDir, "sr" + this.versionInfo.key + ".apk");
            // A key containing path segments such as ../ can resolve outside the Downloads folder.
            // In that case nothing is downloaded, though the badge has already been shown.
            if (!isInsideFolder(downloadDir, apkFile))
                return;
            // On Wi-Fi the download starts at once. Otherwise the user must confirm using mobile
            // data first.
            if (NetworkUtils.isWifiAvailable(MyApplication.get())) {
                ApkInstaller.DownLoadApk(MyApplication.get(), apkFile, this.versionInfo.key, this.versionInfo.value);
            } else {
                activity.showMessageDialog(false, "发现新版本，当前使用的是移动网络，此时下载会造成的流量费用，确定继续下载？", -1, new ConfirmCallback() {
                    @Override
                    public void submit() {
                        // Reads the fields when the user confirms, so an event arriving while the
                        // dialog is open changes which version and address are used.
                        ApkInstaller.DownLoadApk(MyApplication.get(), apkFile, MineFragment.this.versionInfo.key, MineFragment.this.versionInfo.value);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test. A null folder falls back to the canonical form of an empty path, and an IOException
     * gives false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = (folder != null ? folder : new File("")).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator is appended so a sibling folder does not pass the test. For example,
            // /x/Download2/a.apk does not start with /x/Download/, and the folder itself also
            // fails.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void releaseMediaPlayer() {
        // stop then release frees the player's native resources, and the field is then cleared so
        // the released player is not reused.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
