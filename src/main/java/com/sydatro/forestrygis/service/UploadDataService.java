/*
 * An IntentService that uploads four kinds of cached field records on its worker thread:
 * collections, alarms, area measurements and tree pests. For each record in state 0, the
 * attachment file is sent first. If that succeeds, the state becomes 2 and the record data
 * follows; if it fails, the state becomes -2 and the record is posted on the EventBus. A record
 * already in state 2 only gets the data call. MyService's upload pass calls startUpload, and a
 * static flag cleared in onDestroy keeps a second run from being requested while one is active.
 */
package com.sydatro.forestrygis.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zenlenix.util.FileUtils;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.bean.DataAlarm;
import com.sydatro.forestrygis.bean.DataAreaMeasure;
import com.sydatro.forestrygis.bean.DataCollect;
import com.sydatro.forestrygis.bean.DataTreePest;
import com.sydatro.forestrygis.net.ResponseData;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据上传服务
 */
public class UploadDataService extends IntentService {
    /**
     * This flag is static, so it covers the whole process and starts as false after a restart.
     */
    private static boolean uploading = false;

    public UploadDataService() {
        super("UploadDataService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // IntentService stops itself after handling its queued intents, so this call reopens
        // startUpload once the run is over.
        uploading = false;
    }

    /**
     * 启动上传服务
     *
     * @param context 上下文
     */
    public static void startUpload(Context context) {
        try {
            if (!uploading) {
                uploading = true;
                context.startService(new Intent(context, UploadDataService.class));
            }
        } catch (Exception e) {
            // A start the system refuses never reaches onDestroy, so the guard is cleared here.
            uploading = false;
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only states 0 and 2 are acted on, and any other state from the query is skipped.
        List<DataCollect> dataCollectList = MyApplication.get().dataCollectDao.queryShouldUpload();
        for (DataCollect dataCollect : dataCollectList) {
            // nodeReachable is re-read for every record, so a change made by MyService's upload
            // task takes effect partway through a run.
            if (MyApplication.get().nodeReachable) {
                if (dataCollect.UploadState == 0) {
                    File file = new File(dataCollect.Attachment);

                    ResponseData response = ForestryApi.getInstants().UploadFile(file.getName(), FileUtils.getFileBytes(file));
                    // A null response counts as a failure, the same as an unsuccessful one.
                    if (null != response && response.success) {
                        dataCollect.UploadState = 2;
                        MyApplication.get().dataCollectDao.update(dataCollect);

                        // The result of the data call isn't checked here, so the record stays in
                        // state 2 as far as this method knows.
                        ForestryApi.getInstants().UploadCollection(dataCollect);
                    } else {
                        dataCollect.UploadState = -2;
                        MyApplication.get().dataCollectDao.update(dataCollect);
                        EventBus.getDefault().post(dataCollect);
                    }
                } else if (dataCollect.UploadState == 2) {
                    // State 2 means the attachment was already accepted, so only the record data
                    // is sent again.
                    ForestryApi.getInstants().UploadCollection(dataCollect);
                }
            }
        }

        // Alarms follow the same steps as collections, with UploadAlarm as the data call.
        List<DataAlarm> dataAlarmList = MyApplication.get().dataAlarmDao.queryShouldUpload();
        for (DataAlarm dataAlarm : dataAlarmList) {
            if (MyApplication.get().nodeReachable) {
                if (dataAlarm.UploadState == 0) {
                    File file = new File(dataAlarm.Attachment);

                    ResponseData response = ForestryApi.getInstants().UploadFile(file.getName(), FileUtils.getFileBytes(file));
                    if (null != response && response.success) {
                        dataAlarm.UploadState = 2;
                        MyApplication.get().dataAlarmDao.update(dataAlarm);

                        ForestryApi.getInstants().UploadAlarm(dataAlarm);
                    } else {
                        dataAlarm.UploadState = -2;
                        MyApplication.get().dataAlarmDao.update(dataAlarm);
                        EventBus.getDefault().post(dataAlarm);
                    }
                } else if (dataAlarm.UploadState == 2) {
                    ForestryApi.getInstants().UploadAlarm(dataAlarm);
                }
            }
        }

        // Area measurements follow the same steps, with UploadAreaCalc as the data call.
        List<DataAreaMeasure> dataAreaMeasureList = MyApplication.get().dataAreaMeasureDao.queryShouldUpload();
        for (DataAreaMeasure dataAreaMeasure : dataAreaMeasureList) {
            if (MyApplication.get().nodeReachable) {
                if (dataAreaMeasure.UploadState == 0) {
                    File file = new File(dataAreaMeasure.Attachment);

                    ResponseData response = ForestryApi.getInstants().UploadFile(file.getName(), FileUtils.getFileBytes(file));
                    if (null != response && response.success) {
                        dataAreaMeasure.UploadState = 2;
                        MyApplication.get().dataAreaMeasureDao.update(dataAreaMeasure);

                        ForestryApi.getInstants().UploadAreaCalc(dataAreaMeasure);
                    } else {
                        dataAreaMeasure.UploadState = -2;
                        MyApplication.get().dataAreaMeasureDao.update(dataAreaMeasure);
                        EventBus.getDefault().post(dataAreaMeasure);
                    }
                } else if (dataAreaMeasure.UploadState == 2) {
                    ForestryApi.getInstants().UploadAreaCalc(dataAreaMeasure);
                }
            }
        }

        // Tree pests follow the same steps, with UploadTreePests as the data call.
        List<DataTreePest> dataTreePestList = MyApplication.get().dataTreePestDao.queryShouldUpload();
        for (DataTreePest dataTreePest : dataTreePestList) {
            if (MyApplication.get().nodeReachable) {
                if (dataTreePest.UploadState == 0) {
                    File file = new File(dataTreePest.Attachment);

                    ResponseData response = ForestryApi.getInstants().UploadFile(file.getName(), FileUtils.getFileBytes(file));
                    if (null != response && response.success) {
                        dataTreePest.UploadState = 2;
                        MyApplication.get().dataTreePestDao.update(dataTreePest);

                        ForestryApi.getInstants().UploadTreePests(dataTreePest);
                    } else {
                        dataTreePest.UploadState = -2;
                        MyApplication.get().dataTreePestDao.update(dataTreePest);
                        EventBus.getDefault().post(dataTreePest);
                    }
                } else if (dataTreePest.UploadState == 2) {
                    ForestryApi.getInstants().UploadTreePests(dataTreePest);
                }
            }
        }
    }
}
