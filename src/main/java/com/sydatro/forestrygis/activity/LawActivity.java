/*
 * Lists law records read from the local DAO; tapping one opens its attachment as a PDF. Each
 * attachment URL maps to a fixed file name in the app's attachment directory. An existing file is
 * opened directly; otherwise an inner AsyncTask downloads it, shows a progress dialog meanwhile
 * and opens the file on success or reports failure.
 */
package com.sydatro.forestrygis.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.util.FileUtils;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.adapter.LawAdapter;
import com.sydatro.forestrygis.bean.Law;
import com.sydatro.forestrygis.titlebar.TitleBar;
import com.sydatro.forestrygis.util.ApkInstaller;
import com.sydatro.forestrygis.util.Des3Crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LawActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.listView)
    ListView      listView;
    /**
     * Starts empty for the adapter and is replaced in initData; onItemClick indexes this field by
     * list position, so it must stay the list the adapter shows.
     */
    List<Law>     lawList = new ArrayList<>();
    LawAdapter    lawAdapter;
    @Override protected void initLayout() {
        setContentView(R.layout.activity_law);
    }

    @Override protected void initViews() {
        TitleBar.TitleBarBuilder titleBarBuilder = new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_law));
        titleBarBuilder.setBack(true).setTitle("政策法规").setStatusBarHeight(StatusBarManager.getStatusBarHeight(this)).builder();
    }

    @Override protected void initListeners() {
        // The adapter must exist before initData, which calls updateList on it.
        lawAdapter = new LawAdapter(this, lawList);
        listView.setAdapter(lawAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override protected void initData() {
        // The DAO result replaces the empty starting list and is passed on to the adapter.
        lawList = MyApplication.get().lawDao.queryForAll();
        lawAdapter.updateList(lawList);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The file name is the Des3 encoding of the attachment URL with every '/' and '.' removed,
        // plus the URL's own extension, so the same URL always yields the same name and the exists
        // check finds earlier downloads.
        Law law = lawList.get(position);
        //我们需要根据URl来判断, 是否已经下载, 假如下载了打开，没有下载就先下载
        File file = new File(MyApplication.get().attachmentDir, Des3Crypto.des3EncodeCBC(law.Attachment).replace("/", "").replace(".", "") + "." + FileUtils.getFileExt(law.Attachment));
        if (file.exists()) {//打开该文件
            openFile(file);
        } else {//下载该文件
            new DownloadTask(this, law.Attachment, file).execute();
        }
    }

    /**
     * Always asks for a PDF viewer whatever the file's extension; the read grant lets the viewer
     * open the content URI, and if no app handles it the thrown exception becomes a toast.
     */
    private void openFile(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ApkInstaller.GetUriFromFile(this, file), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(this, "没有可用应用打开该文件，请下载WPS后查看");
        }
    }

    /**
     * Non-static inner task so it can call the activity's progress dialog and openFile.
     */
    @SuppressLint("StaticFieldLeak") class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
        public DownloadTask(LawActivity lawActivity, String url, File file) {
            this.context = lawActivity;
            this.url = url;
            this.file = file;
        }

        private Context context;
        private String  url;
        private File    file;

        /**
         * Streams the response into the target file in 1 MB chunks and returns true only if the
         * whole copy finished.
         */
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL(this.url);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                urlConnection.getContentLength();

                InputStream inputStream = urlConnection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 1024];
                int len = 0;

                while ((len = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }

                inputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                // a partly written file would otherwise be opened as if complete on the next click
                file.delete();
                return false;
            }
            return true;

        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("文件下载中");
        }

        /**
         * Runs on the UI thread after the download: closes the dialog, then opens the file or asks
         * the user to retry.
         */
        @Override protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result) {
                openFile(file);
            } else {
                ToastUtil.show(context, "下载失败，请重试");
            }
        }
    }
}
