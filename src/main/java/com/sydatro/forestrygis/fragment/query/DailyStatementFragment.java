/*
 * Lists locally stored daily travel records grouped by day in an expandable list. Each group's
 * records are loaded from dailyStatementDao only when it is expanded and dropped when it is
 * collapsed. initViews builds the adapter from the stored group times and opens the first group,
 * and an EventBus subscription reloads the groups when a DailyStatementEvent arrives. Tapping a
 * record not marked uploaded offers a re-upload, which on success marks it uploaded in the
 * database and in the list.
 */
package com.sydatro.forestrygis.fragment.query;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.adapter.DailyStatementAdapter;
import com.sydatro.forestrygis.bean.DailyStatement;
import com.sydatro.forestrygis.event.DailyStatementEvent;
import com.sydatro.forestrygis.fragment.BaseFragment;
import com.sydatro.forestrygis.listener.ConfirmCallback;
import com.sydatro.forestrygis.net.ResponseData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 * 日常行程
 */
public class DailyStatementFragment extends BaseFragment implements ExpandableListView.OnChildClickListener
        , ExpandableListView.OnGroupClickListener {

    @BindView(R.id.ex_listView)
    ExpandableListView exListView;

    DailyStatementAdapter adapter;

    ABaseSkinActivity activity;

    public static DailyStatementFragment getInstance(ABaseSkinActivity activity) {
        DailyStatementFragment fragment = new DailyStatementFragment();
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
        return R.layout.fragment_daily_statement;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Only group keys are loaded here; children stay empty until onGroupClick fills them.
        adapter = new DailyStatementAdapter(getActivity(), MyApplication.get().dailyStatementDao.queryGroupTime());
        exListView.setAdapter(adapter);
        exListView.setOnChildClickListener(this);
        exListView.setOnGroupClickListener(this);
        // Calls the click handler directly so the first group opens with its children loaded. It
        // passes exListView as the parent, which the handler uses, and a null view, which it never
        // reads.
        if (adapter.getGroupCount() > 0)
            onGroupClick(exListView, null, 0, 0);
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
        // Paired with the unregister in onDestroyed. While registered, each day change that
        // MyService posts reloads the group list on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDailyStatementEvent(DailyStatementEvent event) {
        // Runs on the main thread because it touches the adapter, and it queries the database
        // again on every event, so several events in a row mean several queries.
        adapter.setGroup(MyApplication.get().dailyStatementDao.queryGroupTime());
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        // Only records not uploaded yet (uploadState other than 1) offer a re-upload. Other clicks
        // do nothing, and the click is never consumed.
        if (((DailyStatement) adapter.getChild(groupPosition, childPosition)).uploadState != 1) {
            // The callback looks the child up again with the captured positions when submit runs,
            // and uploads only if checkNetState passes at that moment; cancel does nothing.
            activity.showMessageDialog(true, "是否重新上传该条行程记录?", -1, new ConfirmCallback() {
                @Override
                public void submit() {
                    if (activity.checkNetState())
                        uploadStatement((DailyStatement) adapter.getChild(groupPosition, childPosition));
                }

                @Override
                public void cancel() {

                }
            });
            return false;
        }
        return false;
    }

    /**
     * 上传行程信息
     *
     * @param statement 需要重新上传的行程记录
     */
    private void uploadStatement(final DailyStatement statement) {
        // The (int) cast truncates the distance toward zero, so 1234.9 is sent as 1234. On success
        // the record is marked uploaded, as the background upload does.
        ForestryApi.getInstants().UpdatePersonTravelRecord(MyApplication.get().currentUser.UnitID, MyApplication.get().currentUser.PersonID,
                (int) statement.distance, statement.time, statement.dataTime)
                .subscribe(new Observer<ResponseData>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(MyApplication.get(), e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseData responseData) {
                        if (responseData.success) {
                            // The statement came from adapter.getChild, so it is changed in place
                            // and persisted, and notifyDataSetChanged redraws the same instance
                            // with its new state.
                            statement.uploadState = 1;
                            MyApplication.get().dailyStatementDao.update(statement);
                            adapter.notifyDataSetChanged();
                        }
                        // The result is reported either way; a failed response leaves uploadState
                        // unchanged, so the record still offers a re-upload.
                        ToastUtil.show(MyApplication.get(), "重新上传" + (responseData.success ? "成功" : "失败"));
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Collapsing clears the group's children, so the next expansion queries the database again
        // and shows current records.
        if (parent.isGroupExpanded(groupPosition)) {
            adapter.clearChildren(groupPosition);
            parent.collapseGroup(groupPosition);
        } else {
            // Children are set before expandGroup so the animated expansion has rows to show.
            adapter.setChildren(groupPosition, MyApplication.get().dailyStatementDao.queryForGroupTime(adapter.getGroup(groupPosition)));
            parent.expandGroup(groupPosition, true);
        }
        // Returning true marks the click as handled, so the list does not toggle the group a
        // second time itself.
        return true;
    }
}
