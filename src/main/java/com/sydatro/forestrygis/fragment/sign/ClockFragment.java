/*
 * Shows the user's attendance area on a map and records clock-ins for today's time ranges.
 * lazyLoadData reads the area centre, radius and ';'-separated time ranges from the current user.
 * Each successful location fix enables the button and recentres the map until the user touches it.
 * The first such fix with a valid config also draws the area circle and fills the list with
 * today's records. A click checks the config, the time range, the distance and whether the range
 * is already signed, then inserts a Sign through signDao. Upload results arrive later as Sign
 * events on the EventBus and relabel the matching row.
 */
package com.sydatro.forestrygis.fragment.sign;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.zenlenix.util.DateUtils;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.adapter.SignClockAdapter;
import com.sydatro.forestrygis.bean.Sign;
import com.sydatro.forestrygis.entity.SignClockRecord;
import com.sydatro.forestrygis.fragment.BaseAMapFragment;
import com.sydatro.forestrygis.util.MapUtils;
import com.sydatro.forestrygis.util.CircleOptionsFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockFragment extends BaseAMapFragment {

    ABaseSkinActivity activity;

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.mtv_gps_time)
    TextView mtvGpsTime;
    @BindView(R.id.btn_sign)
    Button btnSign;


    /**
     * 考勤区域中心的纬度与经度
     */
    double signLat, signLng;
    /**
     * 应考勤的范围半径
     */
    int signRadius;
    /**
     * 考勤时间段，每项格式为“开始-结束”
     */
    String[] signTimes;
    /**
     * 应考勤的区域中心点
     */
    LatLng signCenter;

    /**
     * 当前用户的位置坐标，定位成功时更新
     */
    LatLng currentLatLng;
    /**
     * 考勤区域绘制对象
     */
    Circle signCircle;
    /**
     * 考勤区域的四个边界点，用于移动地图视野
     */
    List<LatLng> signAreaPoints;

    /**
     * 标记是否跟随定位(在{@link ClockFragment#onTouch(MotionEvent)}中置false)
     */
    boolean followLocation = true;
    SignClockAdapter signAdapter;
    /**
     * Row 0 is the header that drawSignArea inserts, and row i+1 belongs to signTimes[i], which is
     * why onViewClicked reads index currentSignIndex + 1.
     */
    List<SignClockRecord> signItems = new ArrayList<>();
    /**
     * 当前考勤的时间点的下标
     */
    int currentSignIndex;
    /**
     * 最近一次定位结果
     */
    AMapLocation lastLocation;

    /**
     * The activity is set here, and again in onAttach for a fragment the system re-creates.
     */
    public static ClockFragment getInstance(ABaseSkinActivity activity) {
        ClockFragment fragment = new ClockFragment();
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
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clock;
    }

    @Override
    protected MapView getMapView() {
        return mapView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Stays disabled until onLocationChanged gets its first successful fix, and is disabled
        // again on any failed fix.
        btnSign.setEnabled(false);
        signAdapter = new SignClockAdapter(getActivity(), signItems);
        listView.setAdapter(signAdapter);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // A zero lat, lng or radius, or an empty SignTime, later makes isSignConfigValid fail. A
        // SignTime such as "08:00:00-09:00:00;17:00:00-18:00:00" splits into two ranges, each
        // joined with a date and parsed as yyyy-MM-dd HH:mm:ss further down.
        signLat = MyApplication.get().currentUser.SignLat;
        signLng = MyApplication.get().currentUser.SignLng;
        signRadius = MyApplication.get().currentUser.SignRadius;
        signTimes = MyApplication.get().currentUser.SignTime.split(";");
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
        // Paired with the unregister in onDestroyed, so onSignEvent only receives events between
        // these two lifecycle calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 当出勤信息上传时更新listview列表状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignEvent(Sign event) {
        // Every row whose id equals the event id is relabelled. An uploadState of 1 reads as
        // uploaded, and any other value, including the -1 set on insert, reads as not uploaded.
        for (SignClockRecord record : signItems) {
            if (record.id == event.id) {
                record.uploadState = event.uploadState == 1 ? "已上传" : "未上传";
            }
        }
        signAdapter.notifyDataSetChanged();
    }

    /**
     * 当用户点击签到按钮时
     */
    @OnClick(R.id.btn_sign)
    public void onViewClicked() {
        // When the config is invalid, isSignConfigValid shows its own toast and nothing else
        // happens.
        if (isSignConfigValid()) {
            // This call also sets currentSignIndex, so it must run before the row and range
            // lookups below.
            if (!currentTimeIsInSignTime()) {
                ToastUtil.show(MyApplication.get(), "请在签到时间段内签到！");
                return;
            }
            // The distance is compared straight against signRadius, so a position exactly on the
            // radius still passes.
            if (signRadius < MapUtils.calculateLineDistance(
                    signCenter, currentLatLng)) {
                ToastUtil.show(MyApplication.get(), "请在签到区域内签到！");
                return;
            }

            // 列表第一行为表头，所以下标加1
            SignClockRecord item = signItems.get(currentSignIndex + 1);
            // signState is filled either when drawSignArea finds an existing record or by an
            // earlier successful click, so each range accepts one clock-in.
            if (!TextUtils.isEmpty(item.signState)) {
                ToastUtil.show(MyApplication.get(), "该时间段内已签到！");
                return;
            }

            Sign sign = new Sign();
            sign.signType = 1;
            // Position and time come from the last fix, not from currentLatLng or the device
            // clock.
            sign.singLat = lastLocation.getLatitude();
            sign.singLng = lastLocation.getLongitude();
            sign.signTime = lastLocation.getTime();
            // Splitting "08:00:00-09:00:00" on '-' gives the start and end strings, which are
            // stored as text on the sign.
            String[] time = signTimes[currentSignIndex].split("-");
            sign.startTime = time[0];
            sign.endTime = time[1];
            sign.unSignDay = 0;
            sign.remark = "";
            sign.uploadState = -1;
            // add returns the rows created: above 0 counts as a successful insert. The id ORMLite
            // gives the sign is stored on the row so onSignEvent can find it later.
            int created = MyApplication.get().signDao.add(sign);
            if (created > 0) {
                ToastUtil.show(MyApplication.get(), "签到成功！");
                item.id = sign.id;
                item.signState = "已签到";
                item.uploadState = "未上传";
                signAdapter.notifyDataSetChanged();
            } else
                ToastUtil.show(MyApplication.get(), "签到失败，请稍后重试！");

        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        super.onLocationChanged(location);

        // Stored before the error check, so it holds the newest fix even when that fix failed.
        lastLocation = location;

        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            // The signCircle guard means drawSignArea, which also builds the list rows, runs once.
            // While the config is invalid, isSignConfigValid shows its toast again on every
            // successful fix.
            btnSign.setEnabled(true);

            //如果满足显示，但没有画上去
            if (isSignConfigValid() && signCircle == null)
                drawSignArea();

            // Only updated on a successful fix, so the distance check always uses the last good
            // position.
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            //只有跟随定位时才自动设置中心点
            if (followLocation) {
                // With a valid config, the four boundary points and the current position are
                // passed to MapUtils.Move together with 50; otherwise the map moves to the fix
                // alone.
                if (isSignConfigValid())
                    MapUtils.Move(map, signAreaPoints, currentLatLng, 50);
                else
                    MapUtils.Move(map, new LatLng(location.getLatitude(), location.getLongitude()));
            }

            mtvGpsTime.setText(DateUtils.formatData(location.getTime(), "yyyy-MM-dd HH:mm:ss"));

        } else {
            btnSign.setEnabled(false);

            mtvGpsTime.setText("");
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

        // Nothing in this class sets followLocation back to true, so after the first touch the map
        // no longer recentres on new fixes.
        super.onTouch(motionEvent);

        //当地图被触摸时，不再跟随定位设置中心点
        followLocation = false;
    }

    @Override
    protected void configureUiSettings(UiSettings uiSettings) {
        uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_BUTTOM);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);

    }

    /**
     * 判断考勤的相关配置是否满足考勤条件
     *
     * @return 若满足则返回true
     */
    private boolean isSignConfigValid() {

        // Any one zero value or an empty SignTime gives false, and every call that returns false
        // also shows the "no config" toast.
        if (!(0 == signLat ||
                0 == signLng ||
                0 == signRadius ||
                TextUtils.isEmpty(MyApplication.get().currentUser.SignTime))) {
            return true;
        }
        ToastUtil.show(MyApplication.get(), "暂无考勤配置");
        return false;
    }

    /**
     * 绘制考勤区域圆形，计算四个边界点，并加载今日各时间段的签到记录
     */
    private void drawSignArea() {
        // Called once, so the circle, the boundary points and the header row are each added a
        // single time.
        signCenter = new LatLng(signLat, signLng);
        signCircle = map.addCircle(CircleOptionsFactory.getInstance(MyApplication.get()).getSignCircleOptions(signCenter, signRadius));
        signAreaPoints = new ArrayList<>();
        // With signRadius 200, the latitude offset is 200 × 0.00001 = 0.002 and the longitude
        // offset is 200 × 0.000001 / 2 = 0.0001. The four points sit at those offsets from the
        // centre along each axis.
        double latUp = MapUtils.LatLngFormat(signLat - signRadius * 0.00001);
        double latDown = MapUtils.LatLngFormat(signLat + signRadius * 0.00001);
        double lngLeft = MapUtils.LatLngFormat(signLng - signRadius * 0.000001 / 2.0);
        double lngRight = MapUtils.LatLngFormat(signLng + signRadius * 0.000001 / 2.0);
        signAreaPoints.add(new LatLng(latUp, signLng));
        signAreaPoints.add(new LatLng(latDown, signLng));
        signAreaPoints.add(new LatLng(signLat, lngLeft));
        signAreaPoints.add(new LatLng(signLat, lngRight));

        signItems.add(0, new SignClockRecord("时间段", "签到状态", "上传状态"));
        // The trailing space lets a range bound such as "08:00:00" be appended directly before
        // parsing.
        String todayDate = DateUtils.formatData(lastLocation.getTime(), "yyyy-MM-dd ");
        for (int i = 0; i < signTimes.length; i++) {
            String[] split = signTimes[i].split("-");
            // Finds today's signs between the range's start and end; only the first result's id
            // and upload state are shown.
            List<Sign> signs = MyApplication.get().signDao.queryClockByTime(
                    DateUtils.parseDateString2Time(todayDate + split[0], "yyyy-MM-dd HH:mm:ss"),
                    DateUtils.parseDateString2Time(todayDate + split[1], "yyyy-MM-dd HH:mm:ss"));
            SignClockRecord item = new SignClockRecord();
            item.timeRange = signTimes[i];
            if (signs.size() != 0) {
                item.id = signs.get(0).id;
                item.signState = "已签到";
                item.uploadState = signs.get(0).uploadState == 1 ? "已上传" : "未上传";
            }
            signItems.add(item);
        }
        signAdapter.updateListView(signItems);
    }

    /**
     * 判断最近一次定位的时间是否在签到时间内
     */
    public boolean currentTimeIsInSignTime() {
        // The loop has no break, so when ranges overlap, the last matching range sets
        // currentSignIndex. The start is inclusive and the end exclusive, so a fix at exactly
        // 12:00:00 is outside "08:00:00-12:00:00".
        boolean in = false;
        long now = lastLocation.getTime();
        String todayDate = DateUtils.formatData(lastLocation.getTime(), "yyyy-MM-dd ");
        for (int i = 0; i < signTimes.length; i++) {
            String[] times = signTimes[i].split("-");
            if (now >= DateUtils.parseDateString2Time(todayDate + times[0], "yyyy-MM-dd HH:mm:ss") &&
                    now < DateUtils.parseDateString2Time(todayDate + times[1], "yyyy-MM-dd HH:mm:ss")) {
                currentSignIndex = i;
                in = true;
            }
        }

        return in;
    }
}
