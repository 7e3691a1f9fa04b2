/*
 * Lists locally stored alarm records in a RecyclerView and offers actions for each row. initViews
 * builds the adapter around the alarms list, and lazyLoadData fills that list from the DAO through
 * updateList. EventBus events carrying a DataAlarm copy its UploadState onto rows with the same
 * id. Clicking a row stores its index in position and opens a dialog, whose choice navigates to
 * the alarm's coordinates, deletes the alarm, or marks it for another upload. The dialog callbacks
 * read position, so it must still point at the clicked row when the choice is handled.
 */
package com.sydatro.forestrygis.fragment.partolalarm;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.zenlenix.util.FileUtils;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.activity.ShowNavigationActivity;
import com.sydatro.forestrygis.adapter.DataListAdapter;
import com.sydatro.forestrygis.bean.DataAlarm;
import com.sydatro.forestrygis.listener.ItemClickListener;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.net.ResponseData;
import com.sydatro.forestrygis.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class AlarmFormFragment extends BaseFragment implements ItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * updateList replaces this with the DAO's result and hands the new list to the adapter.
     */
    List<DataAlarm> alarms = new ArrayList<>();
    DataListAdapter adapter;
    ABaseSkinActivity activity;
    /**
     * Index of the last clicked row. deleteAlarm, retryUpload and the navigation choice all act on
     * alarms.get(position).
     */
    int position;

    /**
     * activity is set only here and is used by initViews, updateList and the row dialog, so the
     * fragment must be created through this method.
     */
    public static AlarmFormFragment getInstance(ABaseSkinActivity activity) {
        AlarmFormFragment fragment = new AlarmFormFragment();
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
    protected void initViews() {
        super.initViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        adapter = new DataListAdapter(getActivity(), this);
        adapter.setList(alarms);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        updateList();
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
        // Registration here is paired with unregistration in onDestroyed, so event delivery
        // follows the fragment's lifecycle.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataAlarmEvent(DataAlarm dataAlarm) {
        for (DataAlarm alarm : alarms) {
            if (alarm.id == dataAlarm.id) {
                alarm.UploadState = dataAlarm.UploadState;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        this.position = position;
        // The third option appears only for rows with a negative UploadState; retryUpload acts on
        // -1 and -2 and ignores other values.
        String[] operations = {"查看位置", "删除"};
        if (alarms.get(this.position).UploadState < 0) {
            operations = new String[]{"查看位置", "删除", "重新上传"};
        }
        activity.showOperationDialog(operations, new OperationCallback() {
            @Override
            public void onOperation(String operation) {
                if ("查看位置".equals(operation)) {
                    ShowNavigationActivity.startNavigation(getActivity(), alarms.get(AlarmFormFragment.this.position).Lat, alarms.get(AlarmFormFragment.this.position).Lng, 1);
                } else if ("删除".equals(operation)) {
                    deleteAlarm();
                } else if ("重新上传".equals(operation)) {
                    retryUpload();
                }
            }
        });
    }

    private void deleteAlarm() {
        // The row leaves the list only when the DAO reports more than zero affected rows.
        // Otherwise the list is unchanged and a failure toast is shown.
        int result = MyApplication.get().dataAlarmDao.delete(alarms.get(position));
        if (result > 0) {
            alarms.remove(position);
            adapter.notifyDataSetChanged();
            ToastUtil.show(MyApplication.get(), "删除成功");
        } else {
            ToastUtil.show(MyApplication.get(), "删除失败");
        }
    }

    private void retryUpload() {
        // For -2, the server file is deleted first and the row is reset only after the server
        // replies with success. For -1, the row is updated at once with no network call.
        if (alarms.get(position).UploadState == -2) {
            // The row is taken now: another row may be clicked, or the list reloaded,
            // before the reply.
            final DataAlarm alarm = alarms.get(position);
            // Asks the server to delete the attachment by its file name alone. The local row
            // changes only in onNext when response.success is true.
            ForestryApi.getInstants().DelFile(FileUtils.getFileName(alarm.Attachment))
                    .subscribe(new Observer<ResponseData>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the row keeps UploadState -2, so the retry option is
                            // offered again on the next click.
                            ToastUtil.show(MyApplication.get(), e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseData response) {
                            if (response.success) {
                                // For example, a row at -2 becomes 0 after a successful reply, so
                                // its next dialog shows only two options.
                                alarm.UploadState = 0;
                                MyApplication.get().dataAlarmDao.update(alarm);
                                adapter.notifyDataSetChanged();
                                ToastUtil.show(MyApplication.get(), "开始重新上传");
                            } else {
                                ToastUtil.show(MyApplication.get(), "操作失败");
                            }
                        }
                    });
        } else if (alarms.get(position).UploadState == -1) {
            // A row at -1 moves straight to 2 and is saved without any server call.
            alarms.get(position).UploadState = 2;
            MyApplication.get().dataAlarmDao.update(alarms.get(position));
            adapter.notifyDataSetChanged();
            ToastUtil.show(MyApplication.get(), "开始重新上传");
        }
    }

    public void updateList() {
        // The query runs synchronously between showing and dismissing the dialog.
        activity.showProgressDialog("");
        // This replaces the list object, so from here on position indexes into the newly loaded
        // contents.
        alarms = MyApplication.get().dataAlarmDao.queryForAll();
        adapter.setList(alarms);
        activity.dismissProgressDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alarm_form;
    }
}
