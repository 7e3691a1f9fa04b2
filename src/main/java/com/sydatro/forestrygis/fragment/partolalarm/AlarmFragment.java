/*
 * Collects a new alarm on a map screen. Location updates from the base class enable the collect
 * button and keep the map centred until the user touches it. The collect button starts
 * CameraCollectActivity for a photo or video, and its result sets mediaPath, shows a preview and
 * enables upload. Upload needs a chosen alarm type and a successful fix with accuracy at most 255.
 * It then copies the media into the cache's alarm folder, saves a DataAlarm with UploadState 0
 * through the DAO and asks PatrolAlarmActivity to show the alarm list.
 */
package com.sydatro.forestrygis.fragment.partolalarm;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.zenlenix.util.DateUtils;
import com.zenlenix.util.FileUtils;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.activity.CameraCollectActivity;
import com.sydatro.forestrygis.activity.PatrolAlarmActivity;
import com.sydatro.forestrygis.bean.DataAlarm;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.fragment.BaseAMapFragment;
import com.sydatro.forestrygis.util.ApkInstaller;
import com.sydatro.forestrygis.util.MapUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AlarmFragment extends BaseAMapFragment {
    @BindView(R.id.mMapView)
    MapView mMapView;
    @BindView(R.id.met_alarm_type)
    AutoCompleteTextView metAlarmType;
    @BindView(R.id.met_remark)
    EditText metRemark;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.btn_collect)
    Button btnCollect;
    @BindView(R.id.btn_upload)
    Button btnUpload;


    /**
     * Set by getInstance and again in onAttach.
     */
    ABaseSkinActivity activity;
    /**
     * Path returned by CameraCollectActivity. Upload copies from it, and onDestroy passes it to
     * deleteFiles.
     */
    String mediaPath;
    /**
     * Copy destination of the last upload attempt. An earlier copy is deleted before a new one is
     * made, and resetForm clears this field after a successful save.
     */
    File outputFile;
    /**
     * Last fix from onLocationChanged. It is null until the first callback, and upload reads it
     * without a null check.
     */
    AMapLocation location;
    /**
     * While true, each successful fix recentres the map. onTouch sets it to false and resetForm
     * sets it back to true.
     */
    boolean followLocation = true;

    public static AlarmFragment getInstance(ABaseSkinActivity activity) {
        AlarmFragment fragment = new AlarmFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Also set when the system re-creates the fragment without getInstance.
        activity = (ABaseSkinActivity) context;
    }

    @Override
    protected MapView getMapView() {
        return mMapView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both buttons start disabled: collect waits for a successful fix and upload waits for a
        // media result.
        btnCollect.setEnabled(false);
        btnUpload.setEnabled(false);
        // TYPE_NULL together with no focus keeps the keyboard away, so the type is picked only
        // from the dropdown.
        metAlarmType.setInputType(InputType.TYPE_NULL);
        metAlarmType.setFocusable(false);
        // The choices come from the current user's comma-separated AlarmType; for example, "A,B"
        // yields two entries, "A" and "B".
        List<String> typeList = Arrays.asList(MyApplication.get().currentUser.AlarmType.split(","));
        ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, typeList);
        metAlarmType.setAdapter(adapter);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();

    }


    @OnClick({R.id.met_alarm_type, R.id.btn_collect, R.id.btn_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.met_alarm_type:
                activity.hideSoftKeyBoard(view);
                metAlarmType.showDropDown();
                break;

            case R.id.btn_collect:
                // The request codes 9998 and 9999 come back in onActivityResult, which uses them
                // to choose between the image and video preview.
                activity.showOperationDialog(new String[]{"照片", "视频"}, new OperationCallback() {
                    @Override
                    public void onOperation(String operation) {
                        if ("照片".equals(operation)) {
                            CameraCollectActivity.StartCameraCollectActivity(getActivity(), 1, 9998);
                        } else if ("视频".equals(operation)) {
                            CameraCollectActivity.StartCameraCollectActivity(getActivity(), 2, 9999);
                        }
                    }
                });
                break;

            case R.id.btn_upload:
                if (!TextUtils.isEmpty(metAlarmType.getText().toString())) {
                    // Both a successful error code and an accuracy of at most 255 are required.
                    // For example, a fix at 40 passes, while one at 300 shows the not-located
                    // toast.
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && location.getAccuracy() <= 255) {
                        activity.showProgressDialog("");

                        if (outputFile != null) {
                            activity.deleteFiles(outputFile);
                        }
                        // The name is built from the person id, the fix time and the media path,
                        // and the file is placed under the cache directory's alarm folder.
                        outputFile = new File(MyApplication.get().getCacheDir() + "/alarm", FileUtils.getFileObjectName(MyApplication.get().currentUser.PersonID, location.getTime(), mediaPath));
                        DataAlarm alarm = new DataAlarm();
                        alarm.DataAlarmID = -1;
                        alarm.UnitID = MyApplication.get().currentUser.UnitID;
                        alarm.PersonID = MyApplication.get().currentUser.PersonID;
                        alarm.AlarmType = metAlarmType.getText().toString().trim();
                        alarm.Remarks = metRemark.getText().toString().trim();
                        alarm.Attachment = outputFile.getAbsolutePath();
                        alarm.Lat = MapUtils.LatLngFormat(location.getLatitude());
                        alarm.Lng = MapUtils.LatLngFormat(location.getLongitude());
                        alarm.DevTime = DateUtils.formatData(location.getTime(), "yyyy-MM-dd HH:mm:ss");
                        alarm.Accuracy = (int) location.getAccuracy();
                        alarm.Altitude = location.getAltitude();
                        alarm.UploadState = 0;

                        // The DAO save is attempted only after the copy succeeds. On either
                        // failure the form keeps its content, so the user can try again.
                        if (FileUtils.CopyFile(mediaPath, outputFile.getAbsolutePath())) {
                            if (MyApplication.get().dataAlarmDao.save(alarm) > 0) {
                                ToastUtil.show(MyApplication.get(), "保存成功");
                                // The form is reset before switching fragments, so the next alarm
                                // starts with empty fields and disabled buttons.
                                resetForm();
                                ((PatrolAlarmActivity) activity).showAlarmFormFragment();
                            } else {
                                ToastUtil.show(MyApplication.get(), "数据保存失败，请重新保存");
                            }
                        } else {
                            ToastUtil.show(MyApplication.get(), "文件保存失败，请重新保存");
                        }

                        // Reached after both the success and the failure branches, so the dialog
                        // shown above is dismissed either way.
                        activity.dismissProgressDialog();
                    } else {
                        ToastUtil.show(MyApplication.get(), "暂未定位");
                    }

                } else {
                    ToastUtil.show(MyApplication.get(), "请选择报警类型");
                    // Opens the type dropdown by sending the field back through this same handler.
                    onViewClicked(metAlarmType);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result enables upload, whatever the request code, and mediaPath is read from the
        // result extra.
        if (resultCode == Activity.RESULT_OK) {
            btnUpload.setEnabled(true);
            mediaPath = data.getStringExtra("com.sydatro.gis.compress_path");
            switch (requestCode) {
                case 9998:
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(0);
                    imageView.setImageURI(ApkInstaller.GetUriFromFile(MyApplication.get(), new File(mediaPath)));
                    break;

                case 9999:
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    videoView.setVideoPath(mediaPath);
                    videoView.start();
                    // onPrepared starts the player and turns on looping, so the video preview
                    // repeats until resetForm stops it.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            mediaPlayer.setLooping(true);
                        }
                    });
                    break;
            }
        }
    }

    private void resetForm() {
        followLocation = true;
        btnCollect.setEnabled(false);
        btnUpload.setEnabled(false);
        outputFile = null;
        metAlarmType.setText("");
        metRemark.setText("");
        // Only one preview is hidden: the video if it is shown, playing or paused, otherwise the
        // image.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(0);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        super.onLocationChanged(aMapLocation);
        location = aMapLocation;
        // A failed fix disables collect again, so the button follows the latest fix.
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            btnCollect.setEnabled(true);
            if (followLocation) {
                MapUtils.Move(map, new LatLng(location.getLatitude(), location.getLongitude()));
            }
        } else {
            btnCollect.setEnabled(false);
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        super.onTouch(motionEvent);
        // Any touch stops the auto-centring until resetForm runs after the next save.
        followLocation = false;
    }

    @Override
    protected void configureUiSettings(UiSettings uiSettings) {
        uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_BUTTOM);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
    }

    @Override
    public void onDestroy() {
        // Playback is stopped and videoView cleared only if the video is playing when the fragment
        // is destroyed.
        if (videoView.isPlaying()) {
            videoView.pause();
            videoView.stopPlayback();
            videoView = null;
        }

        // The captured media at mediaPath is passed to deleteFiles before the superclass teardown
        // runs.
        activity.deleteFiles(mediaPath);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alarm;
    }
}
