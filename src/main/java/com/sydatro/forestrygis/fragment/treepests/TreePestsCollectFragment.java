/*
 * Collects one tree-pest report: the map follows the device's location fix, the user picks a pest
 * and a damage type from lists fetched from the server and cached in preferences, then captures a
 * photo or a video through a camera activity. A good fix enables the collect button, a returned
 * media file enables the upload button, and upload validates the form, copies the media into the
 * app cache, and saves a DataTreePest record with upload state 0 through the local DAO. After a
 * successful save the form is reset and the host activity switches to the form list. Validation
 * accepts only pest and damage names that appear in the cached lists, so those lists must be bound
 * before a save can pass.
 */
package com.sydatro.forestrygis.fragment.treepests;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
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
import com.zenlenix.util.PreferenceUtils;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.ResultParser;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.activity.CameraCollectActivity;
import com.sydatro.forestrygis.activity.TreePestsActivity;
import com.sydatro.forestrygis.adapter.ClickablePestAdapter;
import com.sydatro.forestrygis.adapter.PestListAdapter;
import com.sydatro.forestrygis.adapter.TreePestsImgAdapter;
import com.sydatro.forestrygis.bean.DataTreePest;
import com.sydatro.forestrygis.entity.CodedNamedItem;
import com.sydatro.forestrygis.entity.NamedItem;
import com.sydatro.forestrygis.fragment.BaseAMapFragment;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.net.ResponseData;
import com.sydatro.forestrygis.util.ApkInstaller;
import com.sydatro.forestrygis.util.MapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 林木病虫害Fragment
 */
public class TreePestsCollectFragment extends BaseAMapFragment implements ClickablePestAdapter.PestClickListener{

    /**
     * Host activity, set both by getInstance and by onAttach; used for dialogs, network checks,
     * keyboard hiding and file deletion.
     */
    ABaseSkinActivity activity;

    @BindView(R.id.mMapView)
    MapView mMapView;
    @BindView(R.id.met_pests_name)
    AutoCompleteTextView metPestsName;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.met_broken_name)
    AutoCompleteTextView metBrokenName;
    @BindView(R.id.met_broken_num)
    EditText metBrokenNum;
    @BindView(R.id.met_broken_acreage)
    EditText metBrokenAcreage;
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
     * Latest fix from onLocationChanged, replaced on every callback, failed ones included; upload
     * reads its position, accuracy, altitude and time.
     */
    AMapLocation location;
    /**
     * Path of the compressed photo or video returned by the camera activity; it is the source of
     * the cache copy and is deleted in onDestroy.
     */
    String filePath;
    /**
     * Copy of the media under the cache dir's tree_pest folder; the record's Attachment points at
     * it, and the previous copy is deleted before a new one is made.
     */
    File cacheFile;

    String pestsName;
    List<CodedNamedItem> pestTypes = new ArrayList<>();
    /**
     * Reference images for the chosen pest, split from a pipe-separated string; an empty array
     * hides the image list.
     */
    String[] imagePaths;

    String brokenName;
    List<NamedItem> brokenTypes = new ArrayList<>();

    /**
     * Stay -1 until validateInput parses the form, then hold the last parsed values.
     */
    int brokenNum = -1;
    double brokenAcreage = -1;

    TreePestsImgAdapter imgAdapter;
    /**
     * While true each good fix recenters the map; a touch on the map clears it and resetForm sets
     * it again.
     */
    boolean followLocation = true;

    public static TreePestsCollectFragment getInstance(ABaseSkinActivity activity) {
        TreePestsCollectFragment fragment = new TreePestsCollectFragment();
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
        // Collect waits for a successful fix and upload waits for a captured file, so both start
        // disabled.
        btnCollect.setEnabled(false);
        btnUpload.setEnabled(false);

        imagePaths = new String[]{};
        imgAdapter = new TreePestsImgAdapter(getActivity());
        recyclerView.setAdapter(imgAdapter);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // Cached type lists are refreshed at most once an hour while online
        long cacheTime = PreferenceUtils.getLong(MyApplication.get(), "LastGetTreePestsTypeListTime");
        // A stored time of -1 makes the pest list fetch no matter the network state.
        if (cacheTime == -1)
            fetchPestTypes();
        else {
            // Example: online and last fetched 90 minutes ago, 5,400,000 ms is over 3,600,000 so
            // it refetches; offline, the cached JSON is bound however old it is.
            if (activity.checkNetState() && (System.currentTimeMillis() - cacheTime) > 3600 * 1000)
                fetchPestTypes();
            else bindPestTypes();
        }

        // The same hourly rule, applied on its own to the damage-type list with its own stored
        // time.
        cacheTime = PreferenceUtils.getLong(MyApplication.get(), "LastGetTreeBrokenTypeListTime");
        if (cacheTime == -1)
            fetchBrokenTypes();
        else {
            if (activity.checkNetState() && (System.currentTimeMillis() - cacheTime) > 3600 * 1000)
                fetchBrokenTypes();
            else bindBrokenTypes();
        }
    }

    /**
     * Called by ClickablePestAdapter when a suggestion is picked; imgPaths like "a.jpg|b.jpg"
     * gives two images, and null or empty gives none.
     */
    @Override
    public void click(String pestName, String imgPaths) {
        if(!TextUtils.isEmpty(imgPaths))
            imagePaths = imgPaths.split("\\|");
        else imagePaths = new String[]{};
        imgAdapter.setList(imagePaths);
        recyclerView.setVisibility(imagePaths.length > 0 ? View.VISIBLE : View.GONE);
        // The drop-down is closed and focus cleared after setting the text so the picked name does
        // not reopen the suggestions.
        metPestsName.dismissDropDown();
        metPestsName.setText(pestName);
        metPestsName.clearFocus();
    }

    @OnClick({R.id.mfl_pests_name_more, R.id.mfl_broken_name_more, R.id.btn_collect, R.id.btn_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mfl_pests_name_more:
                activity.hideSoftKeyBoard(view);
                metPestsName.showDropDown();
                break;
            case R.id.mfl_broken_name_more:
                activity.hideSoftKeyBoard(view);
                metBrokenName.showDropDown();
                break;
            case R.id.btn_collect:
                // Photo starts the camera in mode 1 with request 9998 and video in mode 2 with
                // request 9999; onActivityResult tells the two results apart by these codes.
                activity.showOperationDialog(new String[]{"照片", "视频"}, new OperationCallback() {
                    @Override
                    public void onOperation(String operation) {
                        if ("照片".equals(operation))
                            CameraCollectActivity.StartCameraCollectActivity(getActivity(), 1, 9998);
                        else if ("视频".equals(operation))
                            CameraCollectActivity.StartCameraCollectActivity(getActivity(), 2, 9999);
                    }
                });
                break;
            case R.id.btn_upload:
                // validateInput returns the first error text, or null once every field is parsed
                // into the fields above.
                String msg = validateInput();
                if (msg == null) {
                    // A record is saved only for a successful fix whose accuracy is 255 or less;
                    // otherwise only the not-yet-located toast shows.
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && location.getAccuracy() <= 255) {
                        activity.showProgressDialog("");
                        // Deletes the copy from an earlier attempt in this form before making a
                        // new one.
                        if (cacheFile != null)
                            activity.deleteFiles(cacheFile);
                        // The cache file name is built from the user's PersonID, the fix time and
                        // the source path.
                        cacheFile = new File(MyApplication.get().getCacheDir() + "/tree_pest",
                                FileUtils.getFileObjectName(MyApplication.get().currentUser.PersonID, location.getTime(), filePath));
                        DataTreePest collect = new DataTreePest();
                        // -1 marks a record that has no server id yet.
                        collect.DataTreePestID = -1;
                        collect.UnitID = MyApplication.get().currentUser.UnitID;
                        collect.PersonID = MyApplication.get().currentUser.PersonID;
                        collect.PestsName = pestsName;
                        collect.BrokenName = brokenName;
                        collect.BrokenNum = brokenNum;
                        collect.BrokenAcreage = brokenAcreage;
                        collect.Lat = location.getLatitude();
                        collect.Lng = location.getLongitude();
                        collect.Remarks = metRemark.getText().toString().trim();
                        collect.Attachment = cacheFile.getAbsolutePath();
                        // The float accuracy is truncated to an int, so 12.7 is stored as 12.
                        collect.Accuracy = (int) location.getAccuracy();
                        collect.Altitude = location.getAltitude();
                        // DevTime is the time of the location fix, not the moment of saving.
                        collect.DevTime = DateUtils.formatData(location.getTime(), "yyyy-MM-dd HH:mm:ss");
                        collect.UploadState = 0;
                        // The DAO save runs only after the copy succeeds, so a saved record's
                        // Attachment always names a copied file.
                        boolean copied = FileUtils.CopyFile(filePath, cacheFile.getAbsolutePath());
                        if (copied) {
                            if (MyApplication.get().dataTreePestDao.save(collect) > 0) {
                                ToastUtil.show(MyApplication.get(), "保存成功");
                                // The cast requires the host to be a TreePestsActivity.
                                resetForm();
                                ((TreePestsActivity) activity).showTreePestsFormFragment();
                            } else ToastUtil.show(MyApplication.get(), "数据保存失败，请重新保存");
                        } else ToastUtil.show(MyApplication.get(), "文件保存失败，请重新保存");
                        // The progress dialog is dismissed after success as well as after either
                        // failure toast.
                        activity.dismissProgressDialog();
                    } else ToastUtil.show(MyApplication.get(), "暂未定位");
                } else ToastUtil.show(MyApplication.get(), msg);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures change nothing; any OK result enables upload, whatever the request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            btnUpload.setEnabled(true);
            filePath = data.getStringExtra("com.sydatro.gis.compress_path");
            switch (requestCode) {
                case 9998:
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    // Clears the previous drawable before the new image is loaded.
                    imageView.setImageResource(0);
                    imageView.setImageURI(ApkInstaller.GetUriFromFile(MyApplication.get(), new File(filePath)));
                    break;
                case 9999:
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    videoView.setVideoPath(filePath);
                    videoView.start();
                    // Once prepared, the player restarts and loops, so the captured video keeps
                    // playing as a preview.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            mp.setLooping(true);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On success it stores the fetch time and the raw JSON, then binds; on failure only a toast
     * shows, the stored time stays as it was and this call binds no adapter.
     */
    private void fetchPestTypes() {
        ForestryApi.getInstants().GetTreePestsTypeList().subscribe(new Subscriber<ResponseData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(MyApplication.get(), e.getMessage());
            }

            @Override
            public void onNext(ResponseData responseData) {
                if (responseData.success) {
                    PreferenceUtils.putLong(MyApplication.get(), "LastGetTreePestsTypeListTime", System.currentTimeMillis());
                    PreferenceUtils.putString(MyApplication.get(), "TreePestsTypeListJson", (String) responseData.data);
                    bindPestTypes();
                } else ToastUtil.show(MyApplication.get(), responseData.message);
            }
        });
    }

    private void bindPestTypes() {
        // Parses the stored JSON, so bound data is always what the preferences last saved;
        // threshold 1 shows suggestions after one typed character.
        pestTypes = ResultParser.parserTreePestsTypeList(PreferenceUtils.getString(MyApplication.get(), "TreePestsTypeListJson"));
        // The adapter reports picks back through click.
        metPestsName.setAdapter(new ClickablePestAdapter(activity, pestTypes, this));
        metPestsName.setThreshold(1);
    }

    private void fetchBrokenTypes() {
        ForestryApi.getInstants().GetTreeBrokenTypeList().subscribe(new Subscriber<ResponseData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(MyApplication.get(), e.getMessage());
            }

            @Override
            public void onNext(ResponseData responseData) {
                if (responseData.success) {
                    PreferenceUtils.putLong(MyApplication.get(), "LastGetTreeBrokenTypeListTime", System.currentTimeMillis());
                    PreferenceUtils.putString(MyApplication.get(), "TreeBrokenTypeListJson", (String) responseData.data);
                    bindBrokenTypes();
                } else ToastUtil.show(MyApplication.get(), responseData.message);
            }
        });
    }

    private void bindBrokenTypes() {
        brokenTypes = ResultParser.parserTreeBrokenTypeList(PreferenceUtils.getString(MyApplication.get(), "TreeBrokenTypeListJson"));
        metBrokenName.setAdapter(new PestListAdapter(activity, brokenTypes));
        metBrokenName.setThreshold(1);
    }

    /**
     * Checks run in form order and stop at the first error; as a side effect pestsName,
     * brokenName, brokenNum and brokenAcreage are set.
     */
    private String validateInput() {
        pestsName = metPestsName.getText().toString().trim();
        if (TextUtils.isEmpty(pestsName))
            return "请选择或输入有害生物名称";

        boolean isPestFound = false;
        // Exact, case-sensitive match on the trimmed text; the loop does not stop early, so
        // duplicates in the list change nothing.
        for (CodedNamedItem item : pestTypes) {
            if (item.name.equals(pestsName))
                isPestFound = true;
        }
        if (!isPestFound)
            return "请选择正确的有害生物名称";

        brokenName = metBrokenName.getText().toString().trim();
        if (TextUtils.isEmpty(brokenName))
            return "请选择或输入林木损伤类型";

        boolean isBrokenFound = false;
        for (NamedItem item : brokenTypes) {
            if (item.name.equals(brokenName))
                isBrokenFound = true;
        }
        if (!isBrokenFound)
            return "请选择正确的林木损伤类型";

        if (TextUtils.isEmpty(metBrokenNum.getText().toString().trim()))
            return "请输入林木损伤数量";
        else {
            try {
                // "12" parses to 12, while "1.5" or "12a" throws and returns the wrong-count
                // message.
                brokenNum = Integer.parseInt(metBrokenNum.getText().toString().trim());
            } catch (Exception e) {
                return "请输入正确的林木损伤数量";
            }
        }
        if (TextUtils.isEmpty(metBrokenAcreage.getText().toString().trim()))
            return "请输入林木损伤面积";
        else {
            try {
                // "1.5" parses to 1.5, while "abc" throws and returns the wrong-area message.
                brokenAcreage = Double.parseDouble(metBrokenAcreage.getText().toString().trim());
            } catch (Exception e) {
                return "请输入正确的林木损伤面积";
            }
        }
        return null;
    }

    private void resetForm() {
        followLocation = true;
        btnCollect.setEnabled(false);
        btnUpload.setEnabled(false);
        // Set to null so the next upload does not delete the copy that the saved record now points
        // at.
        cacheFile = null;
        metPestsName.setText("");
        imagePaths = new String[]{};
        imgAdapter.setList(imagePaths);
        recyclerView.setVisibility(View.GONE);
        metBrokenName.setText("");
        metBrokenNum.setText("");
        metBrokenAcreage.setText("");
        metRemark.setText("");
        // Only one preview is hidden: the video if it is playing, else the image.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(0);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tree_pests_collect;
    }

    /**
     * The collect button follows the latest fix: enabled on success, disabled on any error code.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        super.onLocationChanged(aMapLocation);
        this.location = aMapLocation;
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            btnCollect.setEnabled(true);
            if (followLocation)
                MapUtils.Move(map, new LatLng(location.getLatitude(), location.getLongitude()));
        } else btnCollect.setEnabled(false);
    }

    /**
     * Any touch on the map stops the camera from following later fixes.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        super.onTouch(motionEvent);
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

    /**
     * Stops a playing preview, then deletes the captured media file at filePath.
     */
    @Override
    public void onDestroy() {
        if (videoView.isPlaying()) {
            videoView.pause();
            videoView.stopPlayback();
            videoView = null;
        }
        activity.deleteFiles(filePath);
        super.onDestroy();
    }

}
