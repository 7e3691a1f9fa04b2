/*
 * An abstract activity base class. Its onCreate runs a fixed chain of subclass hooks: layout, view
 * binding, status bar, views, listeners, saved state, data, then two ready callbacks. On Android M
 * and later it first requests the runtime permissions that getPermissions lists. If any are still
 * missing after the user answers, it shows a blocking dialog that leads to the system settings.
 * onDestroy undoes the setup: it unbinds views, destroys the status bar manager and dismisses both
 * tracked dialogs before the release and destroyed hooks. The class also offers a single progress
 * dialog, a layout-root lookup and hiding of the soft keyboard.
 */
package com.zenlenix.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenlenix.R;
import com.zenlenix.dialog.BaseDialog;
import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.util.PermissionManager;
import com.zenlenix.util.PermissionUtils;

public abstract class BaseActivity extends AppCompatActivity {

    protected StatusBarManager statusBarManager;
    BaseDialog progressDialog, permissionDialog;
    private Unbinder unbinder;
    private InputMethodManager inputMethodManager;
    /**
     * Request code sent with the runtime permission request made in onCreate.
     */
    final int permissionRequestCode = 100;
    /**
     * Holds the last layout id passed to setContentView, or zero before any call; findView
     * compares requested ids against it.
     */
    private int contentLayoutId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relaunched from the launcher while the task already runs: close the duplicate entry.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a launcher MAIN intent counts as a duplicate entry; any other intent reaching a
            // non-root instance goes through the normal setup.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // Runtime permissions exist only from API 23, so on older devices no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.lacksPermissions(BaseActivity.this, getPermissions())) {
                ActivityCompat.requestPermissions(this, getPermissions(), permissionRequestCode);
            }
        }
        // initLayout must set the content view before ButterKnife.bind, because binding looks up
        // fields in the views already present.
        initLayout();
        unbinder = ButterKnife.bind(this);
        if (shouldInitStatusBar()) {
            initStatusBar();
        }
        initViews();
        initListeners();
        // savedInstanceState is null on a fresh launch, so overrides must handle both cases.
        handleSavedState(savedInstanceState);
        initData();
        onReady();
        onCreated();
    }

    protected abstract void initLayout();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    protected void onCreated() {
    }

    protected boolean shouldInitStatusBar() {
        return true;
    }

    protected void initStatusBar() {
        statusBarManager = StatusBarManager.with(this);
        statusBarManager.init();
    }

    protected void handleSavedState(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Dropping the cached service forces hideSoftKeyBoard to fetch it again if it is called
        // later.
        inputMethodManager = null;
        if (statusBarManager != null) {
            statusBarManager.destroy();
        }
        // A dialog still showing would leak its window from the destroyed activity.
        dismissProgressDialog();
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        releaseResources();
        onDestroyed();
    }

    protected void onDestroyed() {
    }

    public void showProgressDialog(String msg) {
        // Any earlier progress dialog is dismissed and replaced, so at most one is tracked;
        // calling this twice leaves only the second message on screen.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new BaseDialog.Builder(this).setContentView(R.layout.view_dialog_progress).fullWidth().setCancelable(false).create();
        ((TextView) (progressDialog.getView(R.id.tv_msg))).setText(msg);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showPermissionDialog() {
        if (null != permissionDialog) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        // setWidth takes dp, so 300 becomes 300 dp converted to pixels for the device density.
        permissionDialog = new BaseDialog.Builder(this).setContentView(R.layout.view_dialog_permission).setCancelable(false).setWidth(300).create();
        permissionDialog.getView(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                PermissionManager.getInstance(getApplicationContext()).PermissionSetting();
                // After opening the settings screen the process is terminated, so the permission
                // check in onCreate runs again on the next launch.
                System.exit(0);
            }
        });
        permissionDialog.show();
    }

    protected void onReady() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Instead of reading grantResults, this re-checks the full getPermissions set. Any
        // permission still missing shows the dialog, whichever request code answered.
        if (PermissionUtils.lacksPermissions(BaseActivity.this, getPermissions())) {
            showPermissionDialog();
        }
    }

    /**
     * Subclasses override this to list the permissions they need; the empty default means no
     * request is made.
     */
    protected String[] getPermissions() {
        return new String[]{};
    }

    protected void releaseResources() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contentLayoutId = layoutResID;
    }

    /**
     * The id of the layout given to setContentView stands for that layout's root view, on which
     * screens build their title bar.
     */
    protected <T extends View> T findView(int id) {
        // For example, after setContentView(R.layout.main), findView(R.layout.main) returns the
        // first child of android.R.id.content rather than searching for a view with that id.
        if (id == contentLayoutId) {
            return (T) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        return (T) findViewById(id);
    }

    public void hideSoftKeyBoard(View view) {
        // The service is fetched on first use and cached until onDestroy.
        if (inputMethodManager == null)
            inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (inputMethodManager != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it to show.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
