/*
 * Reacts to download-complete broadcasts and, when the finished download has the id the
 * application recorded, installs the APK named after the version stored in preferences.
 */
package com.sydatro.forestrygis.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.zenlenix.util.PreferenceUtils;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.util.ApkInstaller;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))//是否是下载完成的广播
        {
            // If the extra is missing this reads -1, which matches only when the recorded id is
            // also -1.
            if(MyApplication.get().downloadId == intent.getLongExtra
                    (DownloadManager.EXTRA_DOWNLOAD_ID,-1L)) //是否是自己的下载任务
            {
                // 安装下载的文件
                String version = PreferenceUtils.getString(context,"AppVersion");
                // With no stored version no file name can be built, so nothing is installed.
                if (!TextUtils.isEmpty(version)){
                    // The path is rebuilt from the version: for example, version 2.1 gives
                    // sr2.1.apk in the app's external Downloads folder, so the download is found
                    // only if it was saved under that name.
                    File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "sr" + version + ".apk");
                    ApkInstaller.InstallApk(context,apkFile);
                }
            }
        }
    }
}
