/*
 * Lets a user capture a photo or video at the current map location and save it as a DataCollect
 * record, together with a remark and the location fix. Location callbacks store the latest fix,
 * enable the collect button, and keep the map centred until the user touches it. The collect
 * button launches CameraCollectActivity. onActivityResult then stores the returned file path,
 * previews it and enables upload. Upload copies that file into the cache collect folder and saves
 * the record through dataCollectDao. On success it resets the form and asks the host
 * DataCollectActivity to show its collect form fragment.
 */
package com.sydatro.forestrygis.fragment.datacollect;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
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
import com.sydatro.forestrygis.activity.DataCollectActivity;
import com.sydatro.forestrygis.bean.DataCollect;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.fragment.BaseAMapFragment;
import com.sydatro.forestrygis.util.ApkInstaller;
import com.sydatro.forestrygis.util.MapUtils;

import java.io.File;

public class CollectFragment extends BaseAMapFragment {
    @BindView(R.id.mMapView)
    MapView mMapView;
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
    ABaseSkinActivity activity;
    /**
     * Most recent fix from onLocationChanged, failed ones included; upload reads its error code,
     * accuracy, coordinates and time from here.
     */
    AMapLocation location;
    /**
     * Path of the compressed photo or video returned by CameraCollectActivity. It is the copy
     * source on upload and is handed to deleteFiles in onDestroy.
     */
    String picturePath;
    boolean autoCenter = true;//是否自动移动到定位点
    /**
     * Copy made by the last upload attempt. resetForm clears it after a successful save, so a
     * non-null value at upload time belongs to an attempt that did not finish, and it is deleted
     * before a new copy is made.
     */
    File collectFile;

    /**
     * The host activity is held in this field, set here and again in onAttach for a fragment the
     * system re-creates.
     */
    public static CollectFragment getInstance(ABaseSkinActivity activity) {
        CollectFragment fragment = new CollectFragment();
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
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected MapView getMapView() {
        return mMapView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both actions start disabled: collect waits for a successful fix, and upload waits for a
        // capture result.
        btnCollect.setEnabled(false);
        btnUpload.setEnabled(false);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
    }

    @OnClick({R.id.btn_collect, R.id.btn_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_collect:
                // Photo requests use type 1 and request code 9998, video requests use type 2 and
                // 9999; onActivityResult tells them apart by these request codes.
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
                // The fix must have succeeded and report an accuracy of at most 255. For example,
                // 255.0 passes and 300.0 fails, and a NaN accuracy also fails because the negated
                // comparison is then true.
                if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS || !(location.getAccuracy() <= 255.0F)) {
                    ToastUtil.show(MyApplication.get(), "暂未定位");
                    return;
                }
                // The dialog is shown and dismissed within this same call, so the copy and the
                // save run synchronously on the calling thread.
                activity.showProgressDialog("");
                if (collectFile != null) {
                    activity.deleteFiles(collectFile);
                }
                // The copy's name is built from the person ID, the fix time and the source path,
                // and it is placed under cacheDir/collect.
                collectFile = new File(MyApplication.get().getCacheDir() + "/collect", FileUtils.getFileObjectName(MyApplication.get().currentUser.PersonID, location.getTime(), picturePath));
                DataCollect dataCollect = new DataCollect();
                dataCollect.DataCollectID = -1;
                dataCollect.UnitID = MyApplication.get().currentUser.UnitID;
                dataCollect.PersonID = MyApplication.get().currentUser.PersonID;
                dataCollect.Remarks = metRemark.getText().toString().trim();
                dataCollect.Lat = MapUtils.LatLngFormat(location.getLatitude());
                dataCollect.Lng = MapUtils.LatLngFormat(location.getLongitude());
                // The float accuracy is truncated toward zero to fit the int field; for example,
                // 12.8 becomes 12.
                dataCollect.Accuracy = (int) location.getAccuracy();
                dataCollect.Altitude = location.getAltitude();
                // DevTime is the time of the fix, not the time of the upload.
                dataCollect.DevTime = DateUtils.formatData(location.getTime(), "yyyy-MM-dd HH:mm:ss");
                dataCollect.Attachment = collectFile.getAbsolutePath();
                dataCollect.UploadState = 0;
                // The record is saved only after the copy succeeds, so a saved Attachment names an
                // existing copy. If either step fails, the form keeps its contents so the user can
                // retry.
                if (FileUtils.CopyFile(picturePath, collectFile.getAbsolutePath())) {
                    if (MyApplication.get().dataCollectDao.save(dataCollect) > 0) {
                        ToastUtil.show(MyApplication.get(), "保存成功");
                        // resetForm runs before the fragment switch, so the next capture starts
                        // with disabled buttons and a map that follows the fix again.
                        resetForm();
                        ((DataCollectActivity) activity).showCollectFormFragment();
                    } else {
                        ToastUtil.show(MyApplication.get(), "数据保存失败，请重新保存");
                    }
                } else {
                    ToastUtil.show(MyApplication.get(), "文件保存失败，请重新保存");
                }
                activity.dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result enables upload, whatever its request code. A cancelled capture
        // leaves the previous preview and path as they were.
        if (resultCode == Activity.RESULT_OK) {
            btnUpload.setEnabled(true);
            // The same extra key carries the path for both photos and videos.
            picturePath = data.getStringExtra("com.sydatro.gis.compress_path");
            switch (requestCode) {
                case 9998://照片
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(0);//手动清空Bitmap缓存
                    imageView.setImageURI(ApkInstaller.GetUriFromFile(MyApplication.get(), new File(picturePath)));
                    break;

                case 9999://视频
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // Playback starts at once; the prepared listener starts it again and turns on
                    // looping once the media is ready.
                    videoView.setVideoPath(picturePath);
                    videoView.start();
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            mediaPlayer.setLooping(true);//重复播放
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Returns the fragment to a fresh form after a successful save: map following on, both buttons
     * disabled, remark empty and preview hidden. Which preview is cleared depends on isPlaying: a
     * playing video is stopped and hidden, otherwise the image view is emptied and hidden.
     */
    private void resetForm() {
        autoCenter = true;
        btnCollect.setEnabled(false);
        btnUpload.setEnabled(false);
        collectFile = null;
        metRemark.setText("");
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(0);//手动清空Bitmap缓存
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        super.onLocationChanged(amapLocation);
        location = amapLocation;
        // A failed fix disables collect but leaves upload as it was; the upload check rejects such
        // a fix on its own.
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            btnCollect.setEnabled(true);
            if (autoCenter) {
                // map comes from BaseAMapFragment. The camera follows each successful fix until
                // onTouch turns autoCenter off.
                MapUtils.Move(map, new LatLng(location.getLatitude(), location.getLongitude()));
            }
        } else {
            btnCollect.setEnabled(false);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
        // Any touch on the map stops following the fix, so the user can pan freely; only resetForm
        // turns following back on.
        autoCenter = false;
    }

    @Override
    protected void configureUiSettings(UiSettings settings) {
        settings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_BUTTOM);//缩放按钮
        settings.setScaleControlsEnabled(true);//比例尺
        settings.setCompassEnabled(true);//指南针
        settings.setMyLocationButtonEnabled(true);//定位
        settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);//logo居左
    }

    @Override
    public void onDestroy() {
        // Playback is stopped here only when the video is playing.
        if (videoView.isPlaying()) {
            videoView.pause();
            videoView.stopPlayback();
            videoView = null;
        }
        // The captured file's path is passed to deleteFiles on destroy. A saved capture survives
        // as the separate copy named in the record's Attachment.
        activity.deleteFiles(picturePath);
        super.onDestroy();
    }
}
