/*
 * Lists every saved DataTreePest record from the local DAO and lets the user delete a record or
 * queue it again for upload. updateList loads the rows into the list shared with the adapter, and
 * EventBus events carrying a record update the shown upload state of the row with the same id. A
 * tap stores the row position, shows a dialog, and the chosen action reads that stored position.
 * Re-upload depends on the state: -2 asks the server to delete the attachment file and then sets
 * state 0, while -1 sets state 2 at once.
 */
package com.sydatro.forestrygis.fragment.treepests;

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
import com.sydatro.forestrygis.adapter.DataListAdapter;
import com.sydatro.forestrygis.bean.DataTreePest;
import com.sydatro.forestrygis.fragment.BaseFragment;
import com.sydatro.forestrygis.listener.ItemClickListener;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.net.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 * 林木病虫害表单Fragment
 */
public class TreePestsFormFragment extends BaseFragment implements ItemClickListener {

    ABaseSkinActivity activity;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    DataListAdapter adapter;
    /**
     * Same list object the adapter shows; updateList replaces it with a new DAO result and passes
     * that to the adapter.
     */
    List<DataTreePest> pests = new ArrayList<>();
    /**
     * Row of the last tap; deleteItem and reuploadItem read it after the dialog closes.
     */
    int position;

    public static TreePestsFormFragment getInstance(ABaseSkinActivity activity) {
        TreePestsFormFragment fragment = new TreePestsFormFragment();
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
        // Starts with an empty list until lazyLoadData loads the rows.
        adapter.setList(pests);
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
        // Registered here and unregistered in onDestroyed so events stop once the fragment is
        // gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; only UploadState is copied from the event, matched by record id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataTreePestEvent(DataTreePest event) {
        for (DataTreePest data : pests) {
            if (data.id == event.id) {
                data.UploadState = event.UploadState;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        this.position = position;
        String[] operations = null;
        // Any negative state offers re-upload too: -1 or -2 gives two choices, while 0 or a
        // positive state offers delete only.
        if (pests.get(this.position).UploadState < 0)
            operations = new String[]{"删除", "重新上传"};
        else operations = new String[]{"删除"};
        activity.showOperationDialog(operations, new OperationCallback() {
            @Override
            public void onOperation(String operation) {
                if ("删除".equals(operation)) deleteItem();
                else if ("重新上传".equals(operation)) reuploadItem();
            }
        });
    }

    private void deleteItem() {
        // The row leaves the list only when the DAO reports at least one row deleted.
        if (MyApplication.get().dataTreePestDao.delete(pests.get(position)) > 0) {
            pests.remove(position);
            adapter.notifyDataSetChanged();
            ToastUtil.show(MyApplication.get(), "删除成功");
        } else ToastUtil.show(MyApplication.get(), "删除失败");
    }

    private void reuploadItem() {
        // State -2: the server file is deleted first, then the record is queued again
        if (pests.get(position).UploadState == -2) {
            // The row is taken now: another row may be clicked, or the list reloaded,
            // before the reply.
            final DataTreePest pest = pests.get(position);
            // The server is asked to delete the file named by the attachment path.
            ForestryApi.getInstants().DelFile(FileUtils.getFileName(pest.Attachment))
                    .subscribe(new Observer<ResponseData>() {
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
                                // State 0 is set and saved only after the server confirms the
                                // deletion; a failure leaves the record at -2.
                                pest.UploadState = 0;
                                MyApplication.get().dataTreePestDao.update(pest);
                                adapter.notifyDataSetChanged();
                                ToastUtil.show(MyApplication.get(), "开始重新上传");
                            } else ToastUtil.show(MyApplication.get(), "操作失败");
                        }
                    });
        } else if (pests.get(position).UploadState == -1) {
            // State -1 needs no server call; the record is set to 2 and saved.
            pests.get(position).UploadState = 2;
            MyApplication.get().dataTreePestDao.update(pests.get(position));
            adapter.notifyDataSetChanged();
            ToastUtil.show(MyApplication.get(), "开始重新上传");
        }
    }

    /**
     * Reloads every row from the DAO and hands the new list to the adapter, so a stored position
     * may then point at a different row.
     */
    public void updateList() {
        activity.showProgressDialog("");
        pests = MyApplication.get().dataTreePestDao.queryForAll();
        adapter.setList(pests);
        activity.dismissProgressDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tree_pests_form;
    }

}
