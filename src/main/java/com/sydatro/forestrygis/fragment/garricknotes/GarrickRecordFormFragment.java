/*
 * Shows every saved GarrickRecord in a vertical RecyclerView with dividers. The adapter is created
 * in initViews over an empty list, filled on lazy load, and refilled from garrickRecordDao
 * whenever a GarrickRecord event arrives on the EventBus. The fragment receives those events from
 * onFragmentReady until onDestroyed.
 */
package com.sydatro.forestrygis.fragment.garricknotes;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.adapter.DataListAdapter;
import com.sydatro.forestrygis.bean.GarrickRecord;
import com.sydatro.forestrygis.listener.ItemClickListener;
import com.sydatro.forestrygis.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GarrickRecordFormFragment extends BaseFragment implements ItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Replaced rather than modified by each updateList; the adapter gets the new list through
     * setList.
     */
    List<GarrickRecord> records = new ArrayList<>();
    DataListAdapter adapter;

    ABaseSkinActivity activity;

    public static GarrickRecordFormFragment getInstance(ABaseSkinActivity activity) {
        GarrickRecordFormFragment fragment = new GarrickRecordFormFragment();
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
    protected int getLayoutId() {
        return R.layout.fragment_garrick_notes_form;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        adapter = new DataListAdapter(activity, this);
        adapter.setList(records);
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
        // Pairs with the unregister in onDestroyed; EventBus rejects a second registration of the
        // same object.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGarrickRecordFormEvent(GarrickRecord record) {
        updateList();
    }

    /**
     * Reads all records from garrickRecordDao each time, so the list mirrors the database rather
     * than the events received. It needs the adapter created in initViews.
     */
    public void updateList() {
        records = MyApplication.get().garrickRecordDao.queryForAll();
        adapter.setList(records);
    }

    @Override
    public void onItemClick(int which) {
    }
}
