/*
 * Lets the user choose animal or plant identification, opens the camera capture screen with
 * request code 100, and, when a photo comes back, shows it and sends its bytes to the matching
 * ForestryApi call. The chosen mode is kept in isAnimalMode across the camera round-trip. The
 * returned image path is kept in imagePath. Matches are shared with the RecyclerView adapter
 * through identifiedList, which each successful reply replaces with at most two entries.
 */
package com.sydatro.forestrygis.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.util.FileUtils;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.adapter.ImageIdentificationAdapter;
import com.sydatro.forestrygis.entity.InfoRecord;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.net.ResponseData;
import com.sydatro.forestrygis.titlebar.TitleBar;
import com.sydatro.forestrygis.util.ApkInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class ImageIdentificationActivity extends ABaseSkinActivity {
    @BindView(R.id.imageView)
    ImageView        imageView;
    @BindView(R.id.btn_collect)
    Button           btnCollect;
    @BindView(R.id.recyclerView)
    RecyclerView     recyclerView;
    ImageIdentificationAdapter adapter;
    /**
     * Starts empty and is handed to the adapter in initListeners; a successful reply reassigns
     * this field to the server's list, so adapter.setList is called again each time.
     */
    List<InfoRecord> identifiedList = new ArrayList<>();
    //拍照路径
    String           imagePath;

    @Override protected String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    @Override protected void initLayout() {
        setContentView(R.layout.activity_image_identification);
    }

    @Override protected void initViews() {
        TitleBar.TitleBarBuilder titleBarBuilder = new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_image_identification));
        titleBarBuilder.setBack(true).setTitle("动植物识别").setStatusBarHeight(StatusBarManager.getStatusBarHeight(this)).builder();
    }

    @Override protected void initListeners() {
        // The adapter is created here, before any camera result can arrive, because
        // onActivityResult and both reply handlers call adapter.setList.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ImageIdentificationAdapter(this);
        adapter.setList(identifiedList);
        recyclerView.setAdapter(adapter);
    }

    @Override protected void initData() {
    }

    @OnClick({R.id.btn_collect}) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_collect:
                showOperationDialog(new String[]{"动物识别", "植物识别"}, new OperationCallback() {
                    @Override public void onOperation(String type) {
                        // The chosen label decides the mode: any answer other than "动物识别" selects
                        // plant identification.
                        isAnimalMode = "动物识别".equals(type);
                        // Request code 100 must match the check in onActivityResult, or the
                        // returned photo is never identified.
                        CameraCollectActivity.StartCameraCollectActivity(ImageIdentificationActivity.this, 1, 100);
                    }
                });
                break;
        }
    }

    /**
     * Defaults to animal mode and is written just before the camera starts, then read when its
     * result returns.
     */
    private boolean isAnimalMode = true;

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored, leaving the previous photo and matches on
        // screen.
        if (resultCode == Activity.RESULT_OK) {
            // The path is stored for any successful result, before the request code is checked.
            imagePath = data.getStringExtra("com.sydatro.gis.compress_path");
            if (requestCode == 100) {
                // Old matches are cleared before the new request so they are not shown against the
                // new photo while waiting.
                identifiedList.clear();
                adapter.setList(identifiedList);

                // Clearing the resource also resets the ImageView's stored URI, so setImageURI
                // reloads even when the new photo has the same path as the last.
                imageView.setImageResource(0);
                imageView.setImageURI(ApkInstaller.GetUriFromFile(this, new File(imagePath)));
                if (isAnimalMode) {
                    identifyAnimal();
                } else {
                    identifyPlant();
                }
            }
        }
    }

    /**
     * Shows a progress dialog, reads the whole photo into memory on the calling thread, and posts
     * the bytes; the dialog is closed in onNext or onError, whichever arrives.
     */
    private void identifyPlant() {
        showProgressDialog("");
        ForestryApi.getInstants().plant(this, FileUtils.getFileBytes(new File(imagePath))).subscribe(new Observer<ResponseData>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                dismissProgressDialog();
                ToastUtil.show(ImageIdentificationActivity.this, e.getMessage());
            }

            @Override public void onNext(ResponseData data) {
                dismissProgressDialog();
                ToastUtil.show(ImageIdentificationActivity.this, data.message);
                if (data.success) {
                    // The reply payload is cast unchecked to a list of InfoRecord.
                    identifiedList = (List<InfoRecord>) data.data;
                    // Keeps only the first two matches; for five returned matches, entries 0 and 1
                    // remain, as a view over the server's list.
                    if (identifiedList.size() > 2) {
                        identifiedList = identifiedList.subList(0, 2);
                    }
                    adapter.setList(identifiedList);
                }
            }
        });
    }

    /**
     * Same flow as identifyPlant, but posts the photo to the animal endpoint.
     */
    private void identifyAnimal() {
        showProgressDialog("");
        ForestryApi.getInstants().animal(this, FileUtils.getFileBytes(new File(imagePath))).subscribe(new Observer<ResponseData>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                dismissProgressDialog();
                ToastUtil.show(ImageIdentificationActivity.this, e.getMessage());
            }

            @Override public void onNext(ResponseData data) {
                dismissProgressDialog();
                // The server message is shown whether or not the request succeeded.
                ToastUtil.show(ImageIdentificationActivity.this, data.message);
                if (data.success) {
                    identifiedList = (List<InfoRecord>) data.data;
                    if (identifiedList.size() > 2) {
                        identifiedList = identifiedList.subList(0, 2);
                    }
                    adapter.setList(identifiedList);
                }
            }
        });
    }
}
