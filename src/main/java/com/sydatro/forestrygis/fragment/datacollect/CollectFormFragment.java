/*
 * Lists every stored data collection record and offers to show its location, delete it, or retry
 * its upload. initViews sets up a vertical RecyclerView with dividers, and lazyLoadData loads all
 * rows through updateList. Between onFragmentReady and onDestroyed the fragment is registered on
 * the default EventBus, and DataCollect events copy their upload state into matching rows. A tap
 * records selectedPosition, which the dialog callback, deleteCollect and reUpload then read.
 */
package com.sydatro.forestrygis.fragment.datacollect;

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
import com.sydatro.forestrygis.bean.DataCollect;
import com.sydatro.forestrygis.net.ResponseData;
import com.sydatro.forestrygis.listener.ItemClickListener;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class CollectFormFragment extends BaseFragment implements ItemClickListener{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    DataListAdapter adapter;
    List<DataCollect> collects=new ArrayList<>();
    /**
     * Index into collects of the last tapped row, written by onItemClick and read by the dialog
     * actions.
     */
    int selectedPosition;
    ABaseSkinActivity skinActivity;

    public static CollectFormFragment getInstance(ABaseSkinActivity activity) {
        CollectFormFragment fragment = new CollectFormFragment();
        fragment.skinActivity = activity;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Also set when the system re-creates the fragment without getInstance.
        skinActivity = (ABaseSkinActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_form;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(skinActivity,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new DividerItemDecoration(skinActivity,LinearLayoutManager.VERTICAL));
        adapter=new DataListAdapter(getActivity(),this);
        adapter.setList(collects);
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
        // Paired with unregister in onDestroyed; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataCollectEvent(DataCollect dataCollect){
        // Rows are matched by id and every match gets the new state; the event object is never
        // added, so an unknown id only triggers a redraw.
        for(DataCollect collect:collects){
            if(collect.id==dataCollect.id){
                collect.UploadState=dataCollect.UploadState;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        selectedPosition=position;
        String[] items;

        // A negative state, e.g. -1 or -2, adds re-upload to the location and delete entries; 0 or
        // above gives only those two.
        if(collects.get(selectedPosition).UploadState<0){
            items=new String[]{"查看位置","删除","重新上传"};
        }else{
            items=new String[]{"查看位置","删除"};
        }

        skinActivity.showOperationDialog(items, new OperationCallback() {
            @Override
            public void onOperation(String item) {
                // The labels are compared with the same literals put into items; location passes
                // the row's Lat and Lng to the navigation screen.
                if("查看位置".equals(item)){
                    ShowNavigationActivity.startNavigation(getActivity(),collects.get(selectedPosition).Lat,collects.get(selectedPosition).Lng,0);
                }else if("删除".equals(item)){
                    deleteCollect();
                }else if("重新上传".equals(item)){
                    reUpload();
                }
            }
        });
    }

    private void deleteCollect(){
        // The DAO returns the number of rows deleted, and the row leaves the list only when that
        // is above 0, so the list stays in step with the database.
        int result=MyApplication.get().dataCollectDao.delete(collects.get(selectedPosition));
        if(result>0){
            collects.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            ToastUtil.show(MyApplication.get(),"删除成功");
        }else{
            ToastUtil.show(MyApplication.get(),"删除失败");
        }
    }

    private void reUpload(){
        // State -2 first deletes the attachment on the server by its file name; only a successful
        // reply sets the row to 0 and saves it.
        if(collects.get(selectedPosition).UploadState==-2){
            // The row is taken now: another row may be clicked, or the list reloaded,
            // before the reply.
            final DataCollect collect = collects.get(selectedPosition);
            ForestryApi.getInstants().DelFile(FileUtils.getFileName(collect.Attachment))
                    .subscribe(new Observer<ResponseData>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show(MyApplication.get(),e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseData response) {
                            if(response.success) {
                                collect.UploadState=0;
                                MyApplication.get().dataCollectDao.update(collect);
                                adapter.notifyDataSetChanged();
                                ToastUtil.show(MyApplication.get(),"开始重新上传");
                            }else{
                                ToastUtil.show(MyApplication.get(),"操作失败");
                            }
                        }
                    });

        }else if(collects.get(selectedPosition).UploadState==-1){
           // State -1 needs no server call: the row is set to 2 and saved at once.
           collects.get(selectedPosition).UploadState=2;
            MyApplication.get().dataCollectDao.update(collects.get(selectedPosition));
            ToastUtil.show(MyApplication.get(),"开始重新上传");
        }
    }

    public void updateList(){
        skinActivity.showProgressDialog("");
        // queryForAll returns a new list that replaces the field, so later indexes refer to it;
        // the progress dialog spans the synchronous query.
        collects=MyApplication.get().dataCollectDao.queryForAll();
        adapter.setList(collects);
        skinActivity.dismissProgressDialog();
    }
}
