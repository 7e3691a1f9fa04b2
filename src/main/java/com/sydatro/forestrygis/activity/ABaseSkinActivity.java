/*
 * Base activity that gives subclasses shared dialogs (hint, message, operation list, validated
 * text input, multi-select and meeting call), recursive file deletion, form validation, lookup of
 * fragments restored after re-creation, network and video-module checks, and fullscreen window
 * setup. Each dialog lives in a field. A new call dismisses the previous dialog of that kind and
 * builds a fresh one, except the meeting-call dialog, which is built once and reused. Button
 * listeners run the caller's callback before dismissing. The input dialog only submits after
 * DataListCheck accepts its field.
 */
package com.sydatro.forestrygis.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.dialog.BaseDialog;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.adapter.MultipleDialogAdapter;
import com.sydatro.forestrygis.entity.SelectableItem;
import com.sydatro.forestrygis.listener.ConfirmCallback;
import com.sydatro.forestrygis.listener.ListSubmitCallback;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.listener.SubmitCallback;
import com.sydatro.forestrygis.listener.TextInputCallback;
import com.sydatro.forestrygis.ui.DataListEditText;

import java.io.File;
import java.util.List;

/**
 * 包含各种通用Dialog的Activity基类
 */

public abstract class ABaseSkinActivity extends BaseActivity {
    /**
     * Each field holds the dialog of its kind that was shown last, so the next call can dismiss it
     * before building a replacement.
     */
    BaseDialog hintDialogBox;
    BaseDialog messageDialog;
    BaseDialog operationDialog;
    BaseDialog inputDialog;
    /**
     * Assigned on every showInputDialog call; the submit listener reads this field, so it always
     * checks the field of the newest input dialog.
     */
    DataListEditText inputField;
    BaseDialog multipleDialog;
    RecyclerView multipleRecyclerView;
    /**
     * Read by the submit listener when the user confirms, so the selections come from the adapter
     * of the multi-select dialog shown last.
     */
    MultipleDialogAdapter multipleAdapter;
    BaseDialog meetingCallDialog;

    /**
     * 使用递归的方式删除指定文件或文件夹及其下所有文件
     */
    public void deleteFiles(File file) {
        // A path that does not exist is silently ignored, and nothing reports whether deletion
        // succeeded.
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();// 删除文件
            }
            // Children are deleted first because File.delete fails on a directory that still has
            // entries; nested folders are emptied by the recursive call.
            if (file.isDirectory()) {// 如果它是一个目录
                File[] files = file.listFiles();// 声明目录下所有的文件 files[];
                for (File fi : files) {// 遍历目录下所有的文件
                    deleteFiles(fi);// 把每个文件用这个方法进行迭代
                }
                // Runs only after the loop has tried to remove every child, so the now-empty
                // directory can go.
                file.delete();
            }
        }
    }

    /**
     * 删除指定路径的文件或文件夹
     *
     * @param filePath 文件路径，为空时不做处理
     */
    public void deleteFiles(String filePath) {
        // A null or empty path does nothing, so no File is built from it.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            deleteFiles(file);
        }
    }

    /**
     * 展示提示框
     *
     * @param text 提示字符串
     */
    public void hintDialog(String text) {
        // Dismissing the old box keeps at most one hint dialog on screen, since the field is then
        // overwritten by the new one.
        if (hintDialogBox != null) {
            hintDialogBox.dismiss();
        }
        hintDialogBox = new BaseDialog.Builder(ABaseSkinActivity.this)
                .setContentView(R.layout.view_dialog_hint)
                .setWidth(300)
                .setCancelable(true)
                .create();
        // getView looks the id up inside the dialog's own layout, not the activity's.
        TextView hint = hintDialogBox.getView(R.id.mtv_dialog_msg);
        hint.setText(text);
        hintDialogBox.show();
    }

    /**
     * 展示会议呼叫框
     *
     * @param flag     true显示，false关闭
     * @param callback 回调函数
     */
    public void meetingCallDialog(boolean flag, final SubmitCallback callback) {
        // The dialog is built once and then reused; each call sets the listener anew, so the
        // submit runs the callback of the call now showing.
        if (flag) {
            if (meetingCallDialog == null) {
                meetingCallDialog = new BaseDialog.Builder(ABaseSkinActivity.this)
                        .setContentView(R.layout.view_dialog_meeting_call)
                        .setWidth(300)
                        .setCancelable(false)
                        .create();
            }

            meetingCallDialog.setOnClickListener(R.id.btn_submit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.submit();
                    meetingCallDialog.dismiss();
                }
            });
            // The dialog is shown only when hidden, so repeated true calls just swap in the new
            // callback without showing it twice.
            if (!meetingCallDialog.isShowing()) {
                meetingCallDialog.show();
            }
        } else {
            // A false call before any true call finds no dialog and does nothing.
            if (meetingCallDialog != null) {
                meetingCallDialog.dismiss();
            }
        }
    }

    /**
     * 展示消息框
     *
     * @param isCancelable true可不点击按钮直接取消，false需要点击按钮才可消失
     * @param text         消息内容
     * @param color        文本颜色，-1为忽略
     * @param callback     回调函数
     */
    public void showMessageDialog(boolean isCancelable, String text, int color, final ConfirmCallback callback) {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        messageDialog = new BaseDialog.Builder(ABaseSkinActivity.this)
                .setContentView(R.layout.view_dialog_message)
                .setWidth(300)
                .setCancelable(isCancelable)
                .create();
        TextView hint = messageDialog.getView(R.id.mtv_dialog_msg);
        hint.setText(text);
        // -1 keeps the layout's text colour. Because -1 is also the int value of opaque white,
        // passing that colour leaves the colour unchanged too.
        if (color != -1) {
            hint.setTextColor(color);
        }

        // Both buttons run the matching callback method first and then dismiss, so the callback
        // still sees the open dialog.
        messageDialog.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancel();
                messageDialog.dismiss();
            }
        });
        messageDialog.setOnClickListener(R.id.btn_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.submit();
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * 展示操作对话框
     *
     * @param operations 操作名称列表
     * @param callback   选中操作后的回调
     */
    public void showOperationDialog(final String[] operations, final OperationCallback callback) {
        if (operationDialog != null) {
            operationDialog.dismiss();
        }
        operationDialog = new BaseDialog.Builder(ABaseSkinActivity.this)
                .setContentView(R.layout.view_dialog_operation)
                .formBotton(true)
                .fullWidth()
                .setCancelable(true)
                .create();
        ListView lv = operationDialog.getView(R.id.lv_operation);
        // The adapter is built from the same array the click handler indexes, so a list position
        // maps straight to operations[position].
        ArrayAdapter adapter = new ArrayAdapter(
                ABaseSkinActivity.this,
                R.layout.list_view_item_operation,
                operations
        );
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen operation's text, not its index, goes to the callback.
                callback.onOperation(operations[position]);
                operationDialog.dismiss();
            }
        });
        operationDialog.show();
    }

    /**
     * 输入对话框
     *
     * @param isCancelable true可不点击按钮直接取消，false需要点击确认或取消
     * @param operation    输入框提示文字
     * @param canNull      是否可以为空
     * @param emptyMsg     空信息
     * @param regex        正则表达式
     * @param errorMsg     错误信息
     * @param inputType    输入类型
     * @param callback     回调函数
     */
    public void showInputDialog(boolean isCancelable, String operation, boolean canNull, String emptyMsg, String regex, String errorMsg, int inputType,
                                final TextInputCallback callback) {
        if (inputDialog != null) {
            inputDialog.dismiss();
            // Nulling the field before rebuilding means the listeners below always reach the new
            // dialog through the field.
            inputDialog = null;
        }
        inputDialog = new BaseDialog.Builder(ABaseSkinActivity.this)
                .setContentView(R.layout.view_dialog_input)
                .setWidth(300)
                .setCancelable(isCancelable)
                .create();
        inputField = inputDialog.getView(R.id.met_input);
        inputField.setHint(operation);
        inputField.setCanNull(canNull);
        inputField.setEmptyMessage(emptyMsg);
        inputField.setRegex(regex);
        inputField.setErrorMessage(errorMsg);
        inputField.setInputType(inputType);
        // clean runs after all settings are applied, just before the listeners are attached and
        // the dialog is shown.
        inputField.clean();
        inputDialog.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancel();
                inputDialog.dismiss();
            }
        });
        inputDialog.setOnClickListener(R.id.btn_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If validation fails, DataListCheck shows the field's error and focuses it, and
                // the dialog stays open. On success the text is sent, the soft keyboard is hidden,
                // and then the dialog closes.
                if (DataListCheck(inputField)) {
                    callback.submit(inputField.getText().toString());
                    hideSoftKeyBoard(v);
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.show();
    }

    /**
     * 展示多选对话框
     */
    public void showMultipleDialog(boolean isCancelable, List<SelectableItem> selectableItems, final ListSubmitCallback callback) {
        if (multipleDialog != null) {
            multipleDialog.dismiss();
            multipleDialog = null;
        }
        multipleDialog = new BaseDialog.Builder(ABaseSkinActivity.this)
                .setContentView(R.layout.view_dialog_multiple)
                .setWidth(300)
                .setCancelable(isCancelable)
                .create();
        multipleRecyclerView = multipleDialog.getView(R.id.recyclerView);

        // A vertical, non-reversed list, one row per SelectableItem.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ABaseSkinActivity.this,
                LinearLayoutManager.VERTICAL,
                false);
        multipleRecyclerView.setLayoutManager(linearLayoutManager);

        multipleDialog.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancel();
                multipleDialog.dismiss();
            }
        });

        multipleAdapter = new MultipleDialogAdapter(ABaseSkinActivity.this, selectableItems);

        multipleRecyclerView.setAdapter(multipleAdapter);

        multipleDialog.setOnClickListener(R.id.btn_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets whatever getOptions reports at the moment of confirming;
                // cancel just calls callback.cancel.
                callback.submit(multipleAdapter.getOptions());
                multipleDialog.dismiss();
            }
        });
        multipleDialog.show();
    }

    /**
     * 表单验证
     *
     * @param dataLists 需要验证的输入框
     * @return 全部通过返回true，否则提示第一个错误并返回false
     */
    public boolean DataListCheck(DataListEditText... dataLists) {
        // Fields are checked in argument order, and exam() returning true counts as a failure.
        // Only the first failing field's message is shown and focused. With no arguments the
        // method returns true.
        for (final DataListEditText dataList : dataLists) {
            if (dataList.exam()) {
                ToastUtil.show(ABaseSkinActivity.this, dataList.getErrorMessage());
                dataList.requestFocus();
                return false;
            }
        }
        return true;
    }


    /**
     * After a re-creation the fragment manager brings a screen's pages back, and its pager shows
     * those rather than the ones the screen made anew: returns the restored page of the same class
     * as page, or page itself on a fresh start.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T restoredPage(T page) {
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // The match is on exact runtime class, so a subclass does not match. If two restored
            // pages share a class, the first in the manager's list is returned for both.
            if (restored.getClass() == page.getClass()) {
                return (T) restored;
            }
        }
        return page;
    }

    /**
     * 检查是否有网
     *
     * @return 有网返回true
     */
    public boolean checkNetState() {
        // Returns true exactly when nodeReachable is set; otherwise it shows the no-network toast
        // and returns false.
        if (MyApplication.get().nodeReachable) {
            return true;
        } else {
            ToastUtil.show(ABaseSkinActivity.this, "当前无网络");
            return false;
        }
    }

    /**
     * 检查视频是否是异常
     *
     * @return 视频模块可用返回true
     */
    public boolean checkRtcAgora() {
        // A null engine in MyApplication counts as the video module being unavailable, so callers
        // should stop before using rtcEngine.
        if (MyApplication.get().rtcEngine == null) {
            ToastUtil.show(ABaseSkinActivity.this, "视频模块异常请联系管理员");
            return false;
        }
        return true;
    }

    /**
     * Hides the title bar and status bar and keeps the screen on. requestWindowFeature must run
     * before content is set, so call this early in onCreate, before setContentView.
     */
    public void setActivityAttributes() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
