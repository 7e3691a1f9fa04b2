/*
 * Runs the home screen inside MainActivity: a greeting and status line, a banner carousel and a
 * grid of tiles that open other activities. Banners come from the server when the network is up
 * and are saved to appBannerDao; offline, they are read back from that DAO. EventBus events arrive
 * between onFragmentReady and onDestroyed. They update the GPS and server flags behind the status
 * line, refresh the paid-feature tiles or wipe local data after a user update, and force the GPS
 * switch on. A live video request polls the server on the shared Timer until it returns a room
 * name or 15 attempts pass.
 */
package com.sydatro.forestrygis.fragment;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlenix.dialog.BaseDialog;
import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.util.DateUtils;
import com.zenlenix.util.NetworkUtils;
import com.zenlenix.util.PreferenceUtils;
import com.zenlenix.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.activity.AgoraLiveVideoActivity;
import com.sydatro.forestrygis.activity.CompassActivity;
import com.sydatro.forestrygis.activity.DataCollectActivity;
import com.sydatro.forestrygis.activity.GarrickRecordActivity;
import com.sydatro.forestrygis.activity.ImageIdentificationActivity;
import com.sydatro.forestrygis.activity.LocationActivity;
import com.sydatro.forestrygis.activity.LoginActivity;
import com.sydatro.forestrygis.activity.MainActivity;
import com.sydatro.forestrygis.activity.NoticeActivity;
import com.sydatro.forestrygis.activity.PatrolAlarmActivity;
import com.sydatro.forestrygis.activity.SignActivity;
import com.sydatro.forestrygis.activity.SignTravelActivity;
import com.sydatro.forestrygis.activity.TreePestsActivity;
import com.sydatro.forestrygis.activity.VideoMeetingListActivity;
import com.sydatro.forestrygis.activity.WebActivity;
import com.sydatro.forestrygis.bean.AppBanner;
import com.sydatro.forestrygis.event.LocationStateEvent;
import com.sydatro.forestrygis.event.ServerNetStateEvent;
import com.sydatro.forestrygis.event.GpsStateEvent;
import com.sydatro.forestrygis.event.UpdateUserEvent;
import com.sydatro.forestrygis.entity.LiveVideo;
import com.sydatro.forestrygis.listener.ConfirmCallback;
import com.sydatro.forestrygis.loader.BannerImageLoader;
import com.sydatro.forestrygis.net.ResponseData;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Observer;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.fl_status_bar)
    FrameLayout flStatusBar;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.iv_banner)
    ImageView ivBanner;
    @BindView(R.id.mtv_state)
    TextView mtvState;

    /**
     * Host activity used for dialogs, runOnUiThread and ClearDataTask; set by getInstance and
     * again in onAttach.
     */
    MainActivity mainActivity;
    /**
     * Waiting dialog of the current live video request; requestLiveVideo replaces it on each call,
     * and the polling task dismisses it on success or timeout.
     */
    BaseDialog requestDialog;

    /**
     * Polling task of the current live video request. It is cancelled before a new one is made, by
     * the dialog's cancel button, on a room name, or after 15 attempts.
     */
    TimerTask requestTask;

    /**
     * Last values received from LocationStateEvent and ServerNetStateEvent; both start false, so
     * the status line shows the red locating and cache states until events arrive.
     */
    boolean gpsLocated = false;
    boolean serverNetConnected = false;

    /**
     * Parallel lists filled in the same loop, so index i of bannerUrls is the link for image i and
     * a click position can index it directly.
     */
    List<String> bannerImages = new ArrayList<>();
    List<String> bannerUrls = new ArrayList<>();
    /**
     * One Timer for the fragment's lifetime; its tasks run on the Timer's own thread, not the UI
     * thread, and onDestroyed cancels it.
     */
    Timer timer = new Timer();

    /**
     * Attempts made in the current polling round; requestLiveVideo resets it to 0.
     */
    int requestCount = 0;

    /**
     * Hands the activity over directly so the fragment has it before onAttach runs.
     */
    public static HomeFragment getInstance(MainActivity mainActivity) {
        HomeFragment fragment = new HomeFragment();
        fragment.mainActivity = mainActivity;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Also set when the system re-creates the fragment without getInstance.
        mainActivity = (MainActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //设置标题栏距顶部的边距为StatusBar高度
        StatusBarManager.setTitleBarMarginTop(getActivity(), flStatusBar);
    }

    @Override
    protected void initViews() {
        loadBanners();
    }

    @Override
    protected void lazyLoadData() {
        showState();

        // Each PF code gates one tile. PayFun decides both the icon and whether the tile is
        // clickable: with PF01 present but PF02 absent, tile 6 gets the normal icon and accepts
        // clicks, while tile 9 gets the un-pay icon and ignores them. The background is cleared to
        // 0 before each new resource is set.
        findView(R.id.miv_home_6).setBackgroundResource(0);
        findView(R.id.miv_home_6).setBackgroundResource(MyApplication.get().currentUser.PayFun.contains("PF01") ? R.mipmap.home_pager_button_tree_pests : R.mipmap.home_pager_button_tree_pests_un_pay);
        findView(R.id.mll_home_6).setClickable(MyApplication.get().currentUser.PayFun.contains("PF01"));
        findView(R.id.miv_home_9).setBackgroundResource(0);
        findView(R.id.miv_home_9).setBackgroundResource(MyApplication.get().currentUser.PayFun.contains("PF02") ? R.mipmap.home_pager_button_bch_nor : R.mipmap.home_pager_button_bch_nor_un_pay);
        findView(R.id.mll_home_9).setClickable(MyApplication.get().currentUser.PayFun.contains("PF02"));
        findView(R.id.miv_home_10).setBackgroundResource(0);
        findView(R.id.miv_home_10).setBackgroundResource(MyApplication.get().currentUser.PayFun.contains("PF03") ? R.mipmap.home_pager_button_video_meeting : R.mipmap.home_pager_button_video_meeting_un_pay);
        findView(R.id.mll_home_10).setClickable(MyApplication.get().currentUser.PayFun.contains("PF03"));
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
        // Registered here and unregistered in onDestroyed, so the subscribers below only run while
        // the views they touch exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();

        EventBus.getDefault().unregister(this);
        // Stops any pending polling task; after this the Timer accepts no new tasks.
        timer.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserEvent(UpdateUserEvent event) {
        // flag true means the user was refreshed. In that case EndTime is parsed to milliseconds
        // and compared with now; a past end time only shows a hint dialog, and the status line and
        // tiles are still redrawn from the new user. flag false toasts the message and wipes local
        // data through ClearDataTask.
        if (event.flag) {
            if (System.currentTimeMillis() > DateUtils.parseDateString2Time(MyApplication.get().currentUser.EndTime, "yyyy-MM-dd HH:mm:ss")) {
                mainActivity.hintDialog("您所使用的森林巡检系统因其它原因导致无法上传数据。请联系本单位负责人！");
            }

            showState();
            findView(R.id.miv_home_6).setBackgroundResource(0);
            findView(R.id.miv_home_6).setBackgroundResource(MyApplication.get().currentUser.PayFun.contains("PF01") ? R.mipmap.home_pager_button_tree_pests : R.mipmap.home_pager_button_tree_pests_un_pay);
            findView(R.id.mll_home_6).setClickable(MyApplication.get().currentUser.PayFun.contains("PF01"));
            findView(R.id.miv_home_9).setBackgroundResource(0);
            findView(R.id.miv_home_9).setBackgroundResource(MyApplication.get().currentUser.PayFun.contains("PF02") ? R.mipmap.home_pager_button_bch_nor : R.mipmap.home_pager_button_bch_nor_un_pay);
            findView(R.id.mll_home_9).setClickable(MyApplication.get().currentUser.PayFun.contains("PF02"));
            findView(R.id.miv_home_10).setBackgroundResource(0);
            findView(R.id.miv_home_10).setBackgroundResource(MyApplication.get().currentUser.PayFun.contains("PF03") ? R.mipmap.home_pager_button_video_meeting : R.mipmap.home_pager_button_video_meeting_un_pay);
            findView(R.id.mll_home_10).setClickable(MyApplication.get().currentUser.PayFun.contains("PF03"));
        } else {
            ToastUtil.show(mainActivity, event.message);
            new ClearDataTask(mainActivity, event.message).execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGpsStateEvent(GpsStateEvent event) {
        // Only reacts when GPS is off. Both dialog choices end the process with System.exit(0);
        // confirming first opens the system location settings.
        if (!event.value) {
            mainActivity.showMessageDialog(false, "检测到GPS开关未打开，轨迹行程将无法记录。请点击“确定”打开GPS，“取消”软件将关闭。", -1, new ConfirmCallback() {
                @Override
                public void submit() {
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    System.exit(0);
                }

                @Override
                public void cancel() {
                    System.exit(0);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationStateEvent(LocationStateEvent event) {
        // Stores the flag and redraws the status line at once; onServerNetStateEvent does the same
        // for the server state.
        gpsLocated = event.value;
        showState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerNetStateEvent(ServerNetStateEvent event) {
        serverNetConnected = event.value;
        showState();
    }


    @Override
    protected void initListeners() {
        //设置图片点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A banner with an empty link does nothing when tapped.
                if (!TextUtils.isEmpty(bannerUrls.get(position)))
                    WebActivity.StartWebActivity(getActivity(), bannerUrls.get(position));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    @OnClick({R.id.mll_home_1, R.id.mll_home_2, R.id.mll_home_3, R.id.mll_home_4, R.id.mll_home_5, R.id.mll_home_6, R.id.mll_home_7, R.id.mll_home_8, R.id.mll_home_9, R.id.mll_home_10, R.id.mll_home_11, R.id.mll_home_12, R.id.iv_banner})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // iv_banner shows the placeholder or error image; tapping it runs loadBanners again as
            // a retry.
            case R.id.iv_banner:
                loadBanners();
                break;
            case R.id.mll_home_1:
                startActivity(new Intent(getActivity(), LocationActivity.class));
                break;
            case R.id.mll_home_2:
                startActivity(new Intent(getActivity(), DataCollectActivity.class));
                break;
            case R.id.mll_home_3:
                startActivity(new Intent(getActivity(), PatrolAlarmActivity.class));
                break;
            case R.id.mll_home_4:
                startActivity(new Intent(getActivity(), SignActivity.class));
                break;
            case R.id.mll_home_5:
                // Live video needs centerReachable and a passing checkRtcAgora, then a
                // confirmation before requestLiveVideo starts polling.
                if (MyApplication.get().centerReachable) {
                    if (mainActivity.checkRtcAgora())
                        mainActivity.showMessageDialog(true, "视频直播会耗费大量流量，确定请求视频直播？", -1, new ConfirmCallback() {
                            @Override
                            public void submit() {
                                requestLiveVideo();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                } else {
                    ToastUtil.show(MyApplication.get(), "无网络，请稍后重试");
                }
                break;
            case R.id.mll_home_6:
                startActivity(new Intent(getActivity(), ImageIdentificationActivity.class));
                break;
            case R.id.mll_home_7:
                startActivity(new Intent(getActivity(), SignTravelActivity.class));
                break;
            case R.id.mll_home_8:
                startActivity(new Intent(getActivity(), GarrickRecordActivity.class));
                break;
            case R.id.mll_home_9:
                startActivity(new Intent(getActivity(), TreePestsActivity.class));
                break;
            case R.id.mll_home_10:
                if (MyApplication.get().centerReachable) {
                    if (mainActivity.checkRtcAgora())
                        startActivity(new Intent(getActivity(), VideoMeetingListActivity.class));
                } else {
                    ToastUtil.show(MyApplication.get(), "无网络，请稍后重试");
                }
                break;
            case R.id.mll_home_11:
                startActivity(new Intent(getActivity(), CompassActivity.class));
                break;
            case R.id.mll_home_12:
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                break;
        }
    }

    //显示问候语、GPS状态与数据状态
    @SuppressLint("SetTextI18n")
    private void showState() {
        // Builds the status line as HTML: greeting with PersonName, GPS state (green located or
        // red locating), then data state (green upload when the server is connected, red cache
        // otherwise).
        mtvState.setText(Html.fromHtml("<a><font color=#000000>" + MyApplication.get().currentUser.PersonName + ",您好！</font>&nbsp;&nbsp;" + "<a><font color=#000000>GPS状态：</font><font color=" + (gpsLocated ? "#00913E>已定位</a>" : "#FF0000>定位中</a>") + "&nbsp;&nbsp;" + "<a><font color=#000000>数据状态：</font><font color=" + (serverNetConnected ? "#00913E>上传</a>" : "#FF0000>缓存</a>")));
    }

    private void requestLiveVideo() {
        // Not cancelable, so only btn_cancel closes it; that button also cancels the polling task.
        requestDialog = new BaseDialog.Builder(mainActivity).setContentView(R.layout.view_dialog_request_live_video).setWidth(300).setCancelable(false).create();
        requestDialog.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
                if (requestTask != null)
                    requestTask.cancel();
            }
        });
        requestDialog.show();

        // Cancels any earlier polling task so two rounds never poll at once.
        if (requestTask != null)
            requestTask.cancel();

        requestCount = 0;
        requestTask = new TimerTask() {
            @Override
            public void run() {
                // Runs fire at 1000 + (k-1)*2000 ms. Runs 1 to 15 each send one request and raise
                // requestCount to 15. Run 16, at 31000 ms, sees 15, stops polling and offers to
                // start a new round.
                if (requestCount >= 15) {
                    // The Timer thread may not touch views, so closing the dialog and asking to
                    // retry are posted to the UI thread.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestTask.cancel();
                            requestDialog.dismiss();
                            mainActivity.showMessageDialog(true, "请求未通过，确定继续发起请求？", -1, new ConfirmCallback() {
                                @Override
                                public void submit() {
                                    requestLiveVideo();
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                        }
                    });
                } else {
                    requestCount += 1;

                    // Errors are ignored, so a failed request just waits for the next tick; a
                    // success without a room name is ignored the same way.
                    ForestryApi.getInstants().RequestAgoraLiveVideo(MyApplication.get().currentUser.PersonID).subscribe(new Observer<ResponseData>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(ResponseData responseData) {
                            if (responseData.success) {
                                LiveVideo liveVideo = (LiveVideo) responseData.data;
                                // A non-empty RoomName ends the round: polling stops, the dialog
                                // closes, and AgoraLiveVideoActivity opens with the LiveVideo
                                // under the SR_LiveVideo extra.
                                if (!TextUtils.isEmpty(liveVideo.RoomName)) {
                                    requestTask.cancel();
                                    requestDialog.dismiss();

                                    Intent intent = new Intent(mainActivity, AgoraLiveVideoActivity.class);
                                    intent.putExtra("SR_LiveVideo", liveVideo);

                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        };
        // First attempt after one second, then one every two seconds.
        timer.schedule(requestTask, 1000, 2000);
    }

    private void loadBanners() {

        // Online: show the placeholder and fetch from the server. Offline: show whatever
        // appBannerDao last saved.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            ivBanner.setImageResource(R.mipmap.banner_place_holder);

            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                Observable<ResponseData> bannerRequest = ForestryApi.getInstants().GetAppBannerList();
                // Results are observed on the main thread because the callbacks change views.
                bannerRequest = bannerRequest.observeOn(AndroidSchedulers.mainThread());
                bannerRequest.subscribe(new Observer<ResponseData>() {
                    @Override
                    public void onError(Throwable e) {
                        ivBanner.setVisibility(View.VISIBLE);
                        ivBanner.setImageResource(R.mipmap.banner_error);
                    }

                    @Override
                    public void onNext(ResponseData responseData) {
                        if (responseData.success) {
                            // Shown first and then saved, so a later offline load shows this same
                            // list.
                            showBanners((List<AppBanner>) responseData.data);
                            MyApplication.get().appBannerDao.save((List<AppBanner>) responseData.data);
                        } else {
                            ivBanner.setVisibility(View.VISIBLE);
                            ivBanner.setImageResource(R.mipmap.banner_error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
            }
        } else {
            showBanners(MyApplication.get().appBannerDao.getAll());
        }
    }

    private void showBanners(List<AppBanner> banners) {
        // Null or empty lists hide the carousel and show the error image instead.
        if (banners == null || banners.size() == 0) {
            this.banner.setVisibility(View.GONE);
            ivBanner.setVisibility(View.VISIBLE);
            ivBanner.setImageResource(R.mipmap.banner_error);
        } else {
            this.banner.setVisibility(View.VISIBLE);
            ivBanner.setVisibility(View.GONE);
            // Autoplay is stopped before the image lists are rebuilt; start() below restarts it
            // with isAutoPlay(true).
            this.banner.stopAutoPlay();

            // Both lists are cleared together so a reload keeps images and links on the same
            // indices.
            bannerImages.clear();
            bannerUrls.clear();

            for (AppBanner banner : banners) {
                bannerImages.add(banner.ImgFile);
                bannerUrls.add(banner.ImgUrl);
            }

            //设置图片加载器
            this.banner.setImages(bannerImages)
                    .setImageLoader(new BannerImageLoader())
                    .setBannerStyle(1)
                    .setBannerAnimation(Transformer.Default)
                    .isAutoPlay(true)
                    .setDelayTime(3000)
                    .setIndicatorGravity(6)
                    .start();
        }
    }

    /**
     * Wipes all local user data after a failed user update, then sends the user to LoginActivity
     * with the event message.
     */
    private class ClearDataTask extends AsyncTask<Void, Void, Boolean> {
        ABaseSkinActivity activity;
        String message;

        public ClearDataTask(ABaseSkinActivity activity, String message) {
            this.activity = activity;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; onPostExecute dismisses the same
            // progress dialog.
            activity.showProgressDialog("信息删除中");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Clears preferences, stops the service, empties every DAO listed, deletes the four
            // cache folders, resets the current user and clears Glide's disk cache. Glide's disk
            // cache must be cleared off the main thread, which is why all of this runs in the
            // background.
            PreferenceUtils.clearPreference(activity, null);

            MainActivity.getInstance().stopService();

            MyApplication.get().appBannerDao.deleteFrom();
            MyApplication.get().dailyStatementDao.deleteFrom();
            MyApplication.get().dataAlarmDao.deleteFrom();
            MyApplication.get().dataAreaMeasureDao.deleteFrom();
            MyApplication.get().dataCollectDao.deleteFrom();
            MyApplication.get().dataTreePestDao.deleteFrom();
            MyApplication.get().dayPointDao.deleteFrom();
            MyApplication.get().garrickRecordDao.deleteFrom();
            MyApplication.get().locationPointDao.deleteFrom();
            MyApplication.get().loginDao.deleteFrom();
            MyApplication.get().nearbyAlarmDao.deleteFrom();
            MyApplication.get().noticeDao.deleteFrom();
            MyApplication.get().phoneBookDao.deleteFrom();
            MyApplication.get().signDao.deleteFrom();
            MyApplication.get().signTravelDao.deleteFrom();
            MyApplication.get().userDao.deleteFrom();

            activity.deleteFiles(new File(activity.getCacheDir(), "/collect"));
            activity.deleteFiles(new File(activity.getCacheDir(), "/alarm"));
            activity.deleteFiles(new File(activity.getCacheDir(), "/measure"));
            activity.deleteFiles(new File(activity.getCacheDir(), "/tree_pest"));

            // currentUser is rebuilt only after userDao has been emptied.
            MyApplication.get().currentUser = MyApplication.get().userDao.initUser();

            Glide.get(activity).clearDiskCache();

            // Always true; onPostExecute does not read the result.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            activity.dismissProgressDialog();
            // The message travels to LoginActivity as the msg extra, and the host activity
            // finishes so Back cannot return to the wiped screen.
            startActivity(new Intent(activity, LoginActivity.class).putExtra("msg", message));
            activity.finish();
        }
    }
}
