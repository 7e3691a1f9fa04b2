/*
 * Shows notices from the application's notice DAO in a list and opens each one in a bottom dialog
 * whose web view renders its HTML body. Each reload replaces the list field and hands the new list
 * to the adapter through updateList, so the adapter and the click handling read the same list.
 * Viewing a notice marks it read and writes it back. Deleting needs confirmation and changes the
 * list only if the DAO reports a removed row. Event bus registration is paired between onReady and
 * releaseResources.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.zenlenix.dialog.BaseDialog;
import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.adapter.NoticeAdapter;
import com.sydatro.forestrygis.bean.Notice;
import com.sydatro.forestrygis.event.NoticeEvent;
import com.sydatro.forestrygis.titlebar.TitleBar;
import com.sydatro.forestrygis.listener.ConfirmCallback;
import com.sydatro.forestrygis.listener.OperationCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists stored notices. Tapping one opens a view or delete choice, and any NoticeEvent reloads
 * the list from the DAO.
 */
public class NoticeActivity extends ABaseSkinActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.listView)
    ListView listView;
    NoticeAdapter noticeAdapter;
    /**
     * Replaced, not cleared, by loadNotices; the adapter receives each new list through
     * updateList.
     */
    List<Notice> notices = new ArrayList<>();

    TextView titleView;
    TextView timeView;
    WebView contentView;
    /**
     * Built in setupDialog; the three views above belong to it and are filled for each notice.
     */
    BaseDialog detailDialog;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_notice);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_notice))
                .setBack(true)
                .setTitle(getString(R.string.activity_notice_title))
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initListeners() {
        // The adapter must exist before any call to loadNotices, which calls updateList on it.
        // setupDialog likewise fills the detail views that showNoticeDetail uses.
        noticeAdapter = new NoticeAdapter(this, notices);
        listView.setAdapter(noticeAdapter);
        listView.setOnItemClickListener(this);
        setupDialog();
    }

    @Override
    protected void initData() {
        loadNotices();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A notice whose ReadType is 未读 offers only 查看; any other state offers 查看 and 删除, so
        // deletion is offered only once a notice is no longer unread.
        showOperationDialog(notices.get(position).ReadType.equals("未读") ? new String[] { "查看" } : new String[] { "查看", "删除" }, new OperationCallback() {
            @Override
            public void onOperation(String operation) {
                if ("查看".equals(operation)){
                    // Viewing sets the notice to 已读 and saves it through the DAO before the detail
                    // opens, so the next reload keeps it read.
                    notices.get(position).ReadType = "已读";
                    MyApplication.get().noticeDao.update(notices.get(position));
                    noticeAdapter.updateList(notices);
                    showNoticeDetail(notices.get(position));

                }else if ("删除".equals(operation)){
                    showMessageDialog(true, "确定删除该条信息？", -1, new ConfirmCallback() {
                        @Override
                        public void submit() {
                            // delete returns the number of rows removed; only a positive count
                            // removes the item at the clicked position from the list.
                            if (MyApplication.get().noticeDao.delete(notices.get(position)) > 0){
                                notices.remove(position);
                                noticeAdapter.updateList(notices);
                                ToastUtil.show(getApplicationContext(), "删除成功");
                            }else {
                                ToastUtil.show(getApplicationContext(), "删除失败");
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            }
        });
    }


    /**
     * Any NoticeEvent posted to the default bus triggers a reload on the main thread. The value
     * itself is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        loadNotices();
    }

    @Override
    protected void onReady() {
        super.onReady();
        // Registered here and unregistered in releaseResources; the base class decides when each
        // hook runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示通知内容
     *
     * @param notice
     */
    private void showNoticeDetail(Notice notice) {
        titleView.setText(notice.NoticeTitle);
        timeView.setText(notice.NoticeTime);
        // The body is loaded as HTML with a UTF-8 charset, matching the default encoding set in
        // setupDialog.
        contentView.loadData(notice.NoticeContent, "text/html;charset=UTF-8", null);
        detailDialog.show();
    }

    private void loadNotices() {
        notices = MyApplication.get().noticeDao.queryForAll();
        noticeAdapter.updateList(notices);
    }

    /**
     * Dismisses any earlier dialog before building a new one, so calling this again leaves only
     * one dialog. The title, time and web views are looked up from the new dialog's layout.
     */
    private void setupDialog() {
        //取消之前的Dialog
        if (detailDialog != null) detailDialog.dismiss();
        //配置Dialog内容
        detailDialog = new BaseDialog.Builder(this)
                .setContentView(R.layout.view_dialog_notice_item)
                .fullWidth()
                .formBotton(true)
                .setCancelable(true)
                .create();
        titleView = detailDialog.getView(R.id.mtv_notice_title);
        timeView = detailDialog.getView(R.id.mtv_notice_time);
        contentView = detailDialog.getView(R.id.mwv_notice_content);
        contentView.getSettings().setDefaultTextEncodingName("UTF-8");
        //点击事件
        detailDialog.setOnClickListener(R.id.miv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
            }
        });
    }
}
