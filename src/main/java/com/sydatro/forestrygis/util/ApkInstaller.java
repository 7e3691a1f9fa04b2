/*
 * Handles updating the app to a newer APK. DownLoadApk either installs an existing file, deletes
 * it, or starts a system download. If the file already exists, ApkIsNewest compares the archive's
 * package and version name with the expected version; a match goes to InstallApk, and anything
 * else deletes the file without downloading in that same call. InstallApk opens the system
 * installer, with GetUriFromFile choosing a URI form that works on the running Android version.
 */
package com.sydatro.forestrygis.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;

import java.io.File;

public class ApkInstaller {
    @SuppressLint("NewApi")
    public static void DownLoadApk(Context context, File targetApkFile,
                                   String NewestVersion, String UpdateUri) {
        if (targetApkFile.exists() == true) {
            if (ApkIsNewest(targetApkFile.getAbsolutePath(), context,
                    NewestVersion)) {
                ApkInstaller.InstallApk(context, targetApkFile);
            } else {
                targetApkFile.delete();
            }
        } else {
            ToastUtil.show(context, "新版本下载中...");
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(UpdateUri);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);

            // The download lands in the app's external Downloads folder under the target file's
            // name; the caller's targetApkFile is not itself used as the destination path.
            request.setDestinationInExternalFilesDir(context,
                    Environment.DIRECTORY_DOWNLOADS, targetApkFile.getName());

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.setMimeType("application/vnd.android.package-archive");

            request.allowScanningByMediaScanner();

            request.setVisibleInDownloadsUi(true);

            // enqueue returns the download id, which is stored in downloadId.
            MyApplication.get().downloadId = downloadManager
                    .enqueue(request);
        }
    }

    // 安装新程序
    public static void InstallApk(Context context, File targetApkFile) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(GetUriFromFile(context, targetApkFile), "application/vnd.android.package-archive");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is required because the activity is started from the application context,
            // which has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android 7 and later the content URI from GetUriFromFile is only readable by
                // the installer if this read grant is added.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.getApplicationContext().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.show(context, "请安装软件,文件路径：" + targetApkFile.getAbsolutePath());
        }
    }

    // 判断APK版本
    public static boolean ApkIsNewest(String path, Context context,
                                      String verCode) {
        PackageManager pm = context.getPackageManager();
        // Returns null when the path is missing or is not a parseable APK, which falls through to
        // false.
        PackageInfo info = pm.getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            String packageName = appInfo.packageName; // 得到安装包名称
            String versionName = info.versionName; // 得到安装包的版本
            // Both the package name and the version name must match exactly as strings, so an
            // expected "1.2" against an archive's "1.2.0" gives false; verCode must be non-null.
            if ("com.sydatro.forestrygis".equals(packageName)
                    && verCode.equals(versionName)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 获取相应的文件Uri
     */
    public static Uri GetUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.sydatro.forestrygis.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
