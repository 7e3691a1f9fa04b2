/*
 * Hosts the main screen: a three-tab bottom bar that swaps Home, Contact and Mine fragments into
 * one container, plus a background service started in the data phase and stopped on destroy. A
 * static instance, set when the layout is inflated and cleared on destroy, gives the fragments and
 * other code a handle on the activity. Selecting a tab clears that tab's badge and switches the
 * status bar text between dark and light. The back key sends the task to the background instead of
 * finishing, and a screen-off broadcast brings the activity to the front again.
 */
package com.sydatro.forestrygis.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import butterknife.BindView;

import com.zenlenix.tablayout.CommonTabLayout;
import com.zenlenix.tablayout.listener.CustomTabEntity;
import com.zenlenix.tablayout.listener.OnTabSelectListener;
import com.zenlenix.tablayout.widget.MsgView;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.entity.TabEntity;
import com.sydatro.forestrygis.fragment.ContactFragment;
import com.sydatro.forestrygis.fragment.HomeFragment;
import com.sydatro.forestrygis.fragment.MineFragment;
import com.sydatro.forestrygis.service.MyService;

import java.util.ArrayList;

public class MainActivity extends ABaseSkinActivity implements OnTabSelectListener {

    /**
     * Set in initLayout and cleared in onDestroy; getInstance returns null before the layout is
     * set or after destroy.
     */
    private static MainActivity instance;
    private Intent serviceIntent;
    @BindView(R.id.mtl_layout)
    CommonTabLayout mtlLayout;

    // 启动服务
    public void startService() {
        // The intent is kept so stopService can stop the same service; until this runs,
        // stopService does nothing.
        serviceIntent = new Intent(MainActivity.this, MyService.class);
        startService(serviceIntent);
    }

    // 关闭服务
    public void stopService() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    }

    @Override
    protected String[] getPermissions() {
        // Background location became a separate permission in Android 10 (Q), so it is requested
        // only there; otherwise the two lists are identical.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
            };
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
            };
        }
    }


    /**
     * 指示器文字
     */
    private String[] tabTitles = {"首页", "通讯录", "我"};
    /**
     * 默认图标
     */
    private int[] tabIconsNormal = {R.mipmap.bottom_bar_home_nor,
            R.mipmap.bottom_bar_contact_nor,
            R.mipmap.bottom_bar_mine_nor};
    /**
     * 选中图标
     */
    private int[] tabIconsSelected = {R.mipmap.bottom_bar_home_over,
            R.mipmap.bottom_bar_contact_over,
            R.mipmap.bottom_bar_mine_over};
    /**
     * 指示器数据
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * Badge views for the three tabs, taken from the tab layout after its data is set; the code
     * below skips any that is null.
     */
    private MsgView homeMsgView, contactMsgView, mineMsgView;
    /**
     * 三个slogn对应的fragment集合
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_main);
        instance = this;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService();
        instance = null;
    }

    /**
     * 获取实例
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void initListeners() {

        // 把fragment加入集合中
        fragments.add(0, HomeFragment.getInstance(instance));
        fragments.add(1, ContactFragment.getInstance(instance));
        fragments.add(2, MineFragment.getInstance(instance));

        // 把指示器数据放入集合中
        for (int i = 0; i < tabTitles.length; i++) {
            // Each entry takes its title, selected icon and normal icon from the same index, so
            // the three arrays must stay the same length.
            tabEntities.add(new TabEntity(tabTitles[i], tabIconsSelected[i], tabIconsNormal[i]));
        }

        // setTabData pairs tabEntities with fragments by index and shows them in the mfl_change
        // container, so both lists must hold three items in the same order. The fragments were
        // given the static instance, which is set only in initLayout.
        mtlLayout.setTabData(tabEntities, this, R.id.mfl_change, fragments);
        homeMsgView = mtlLayout.getMsgView(0);
        contactMsgView = mtlLayout.getMsgView(1);
        mineMsgView = mtlLayout.getMsgView(2);

        if (homeMsgView != null) {
            homeMsgView.setBackgroundColor(Color.parseColor("#00913E"));
        }

        if (contactMsgView != null) {
            contactMsgView.setBackgroundColor(Color.parseColor("#00913E"));
        }

        if (mineMsgView != null) {
            mineMsgView.setBackgroundColor(Color.parseColor("#00913E"));
        }

        mtlLayout.setOnTabSelectListener(this);
        // Each call positions the badge of a different tab index, so the order of these three
        // calls does not matter.
        mtlLayout.setMsgMargin(0, -3, 0);
        mtlLayout.setMsgMargin(2, -4, 0);
        mtlLayout.setMsgMargin(1, -2, 0);
    }

    @Override
    protected void initData() {
        // The service starts each time initData runs; onDestroy stops it through the stored
        // intent.
        startService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the status bar style for the current tab, since another screen may have
        // changed it while this one was hidden.
        updateStatusBarFont(mtlLayout.getCurrentTab());
    }

    @Override
    public void onTabSelect(int position) {
        // Selecting or reselecting a tab hides that tab's badge.
        mtlLayout.hideMsg(position);
        updateStatusBarFont(position);
    }

    @Override
    public void onTabReselect(int position) {
        mtlLayout.hideMsg(position);
    }

    /**
     * 根据当前标签设置状态栏字体颜色
     */
    private void updateStatusBarFont(int position) {

        // Tabs 0 and 2 get dark status bar text, with 0.2 passed as the second argument. Tab 1
        // gets light text. Any other position leaves the status bar unchanged.
        switch (position) {
            case 0:
            case 2:
                statusBarManager.statusBarDarkFont(true, 0.2f).init();
                break;
            case 1:
                statusBarManager.statusBarDarkFont(false).init();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed. The task moves to the background instead of the activity finishing,
        // and a toast tells the user; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //实现Home键效果，将当前任务移到后台
            moveTaskToBack(true);
            ToastUtil.show(MainActivity.this, "请保证森林巡检在前台运行，当前已转到后台运行");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Relaunches the activity when the screen turns off; other actions are ignored.
     */
    class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                startHooligan();
            }
        }
    }

    ScreenOffReceiver screenOffReceiver;

    @Override
    protected void onCreated() {
        super.onCreated();
        // 灭屏广播
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter offFilter = new IntentFilter();
        offFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered in onCreated and unregistered in onDestroyed, so these two hooks must stay
        // paired.
        registerReceiver(screenOffReceiver, offFilter);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        //注销广播监听
        unregisterReceiver(screenOffReceiver);
    }

    // 唤醒当前Activity
    public static void startHooligan() {
        try {
            // Uses the application context because this static method may run with no activity in
            // hand. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
            // context. Failures are printed and swallowed.
            Intent intent = new Intent(MyApplication.get(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.get().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
