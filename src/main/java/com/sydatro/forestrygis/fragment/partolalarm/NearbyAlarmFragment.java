/*
 * Shows a pull-to-refresh list of alarms near the device's last GPS fix, and lets the user open a
 * navigation screen for one of them. initViews gives the adapter the nearbyAlarms list and
 * registers this fragment as the refresh listener. lazyLoadData then runs a silent load, while a
 * pull runs an interactive load that shows a progress dialog and toasts for an empty result or a
 * missing fix. Each successful response replaces nearbyAlarms and hands it to the adapter, and
 * item clicks index into that same list. Network checks and dialogs go through the activity field,
 * which getInstance sets and onAttach sets again.
 */
package com.sydatro.forestrygis.fragment.partolalarm;

import android.content.Context;
import butterknife.BindView;

import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.activity.ShowNavigationActivity;
import com.sydatro.forestrygis.adapter.NearbyAlarmAdapter;
import com.sydatro.forestrygis.bean.NearbyAlarm;
import com.sydatro.forestrygis.fragment.BaseFragment;
import com.sydatro.forestrygis.listener.ItemClickListener;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.net.ResponseData;
import com.sydatro.forestrygis.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 附近的报警
 */
public class NearbyAlarmFragment extends BaseFragment implements ItemClickListener, PullToRefreshListView.OnRefreshListener {

    @BindView(R.id.lv_near_warn)
    PullToRefreshListView lvNearWarn;
    NearbyAlarmAdapter adapter;
    /**
     * Starts empty so the adapter built in initViews has a list before the first response; onNext
     * later swaps in the response list instead of filling this one.
     */
    List<NearbyAlarm> nearbyAlarms = new ArrayList<>();
    /**
     * Position of the last clicked item; the dialog callback reads this field when an operation is
     * chosen, not the position the click passed in.
     */
    int selectedPosition;

    ABaseSkinActivity activity;

    /**
     * Stores the host activity so the fragment can use it before it is attached.
     */
    public static NearbyAlarmFragment getInstance(ABaseSkinActivity activity) {
        NearbyAlarmFragment fragment = new NearbyAlarmFragment();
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
        adapter = new NearbyAlarmAdapter(getActivity(), nearbyAlarms, this);
        lvNearWarn.setAdapter(adapter);
        lvNearWarn.setOnRefreshListener(this);
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_alarm;
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        loadNearbyAlarm(false);
    }

    /**
     * 加载附近的报警
     *
     * @param isInteraction 是否由用户主动刷新触发
     */
    private void loadNearbyAlarm(boolean isInteraction) {
        // Ends the refresh state first, on every path, including when the network or GPS check
        // below stops the load.
        lvNearWarn.completeRefresh();
        // When checkNetState is false the method returns without a request or a toast of its own.
        if (activity.checkNetState()) {
            // The coordinates come from the application's last recorded fix; without one, only an
            // interactive load tells the user.
            if (MyApplication.get().gpsLocated) {
                // Only a user pull shows the progress dialog, but onError and onNext dismiss it on
                // both paths.
                if (isInteraction)
                    activity.showProgressDialog("");
                ForestryApi.getInstants().GetNearbyAlarm(MyApplication.get().latitude, MyApplication.get().longitude)
                        .subscribe(new Observer<ResponseData>() {
                            @Override
                            public void onError(Throwable e) {
                                activity.dismissProgressDialog();
                                ToastUtil.show(MyApplication.get(), e.getMessage());
                            }

                            @Override
                            public void onNext(ResponseData responseData) {
                                activity.dismissProgressDialog();
                                // A response with success false leaves the current list in place
                                // and shows nothing.
                                if (responseData.success) {
                                    // The data is cast unchecked, so a wrong element type only
                                    // surfaces when the adapter or onItemClick reads an item.
                                    nearbyAlarms = (List<NearbyAlarm>) responseData.data;
                                    adapter.updateListView(nearbyAlarms);
                                    // The empty-result toast is kept for user pulls, so the first
                                    // automatic load stays quiet.
                                    if (nearbyAlarms.size() == 0 && isInteraction) {
                                        ToastUtil.show(MyApplication.get(), "当前位置无报警信息");
                                    }
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
            } else {
                if (isInteraction)
                    ToastUtil.show(MyApplication.get(), "暂未定位，无法获取附近报警");
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshListView listView) {
        loadNearbyAlarm(true);
    }

    @Override
    public void onItemClick(int position) {
        selectedPosition = position;
        String[] operations = new String[]{"查看位置"};
        // One operation is offered, and the chosen string is matched against the same literal. The
        // item's Lat and Lng strings are parsed to double and passed to navigation with 1 as the
        // last argument.
        activity.showOperationDialog(operations, new OperationCallback() {
            @Override
            public void onOperation(String operation) {
                if ("查看位置".equals(operation)) {
                    ShowNavigationActivity.startNavigation(getActivity(),
                            Double.parseDouble(nearbyAlarms.get(selectedPosition).Lat),
                            Double.parseDouble(nearbyAlarms.get(selectedPosition).Lng), 1);
                }
            }
        });
    }
}
