/*
 * Shows three alarm pages (alarm, my alarms and nearby alarms) in a view pager with a sliding tab
 * strip. The fragments are created when the activity object is constructed, then held in a list
 * that backs the pager adapter, whose count and titles come from that list and the title array.
 * Activity results are forwarded to the current tab's fragment. Back steps through the pages
 * toward the first one before leaving the screen.
 */
package com.sydatro.forestrygis.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.tablayout.SlidingTabLayout;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.titlebar.TitleBar;
import com.sydatro.forestrygis.fragment.partolalarm.AlarmFormFragment;
import com.sydatro.forestrygis.fragment.partolalarm.AlarmFragment;
import com.sydatro.forestrygis.fragment.partolalarm.NearbyAlarmFragment;

import java.util.ArrayList;

public class PatrolAlarmActivity extends ABaseSkinActivity {

    @BindView(R.id.mtl_layout)
    SlidingTabLayout mtlLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private AlarmFragment alarmFragment;
    private AlarmFormFragment alarmFormFragment;
    private NearbyAlarmFragment nearbyAlarmFragment;

    {
        // Runs during construction, before any lifecycle hook, so the three fragments already
        // exist when initListeners adds them to the list.
        alarmFragment = AlarmFragment.getInstance(PatrolAlarmActivity.this);
        alarmFormFragment = AlarmFormFragment.getInstance(PatrolAlarmActivity.this);
        nearbyAlarmFragment = NearbyAlarmFragment.getInstance(PatrolAlarmActivity.this);
    }
    private final String[] tabTitles = {"报警", "我的报警", "附近报警"};

    @Override
    protected String[] getPermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_patrol_alarm);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_patrol_alarm))
                .setBack(true)
                .setTitle("巡检报警")
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initListeners() {
        // Indices in this list are the tab indices, and tabTitles must list the titles in the same
        // order.
        fragments.add(0, alarmFragment);
        fragments.add(1, alarmFormFragment);
        fragments.add(2, nearbyAlarmFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 exceeds the two neighbours any page can have, so all three fragments stay
        // alive while paging.
        viewPager.setOffscreenPageLimit(3);
        mtlLayout.setViewPager(viewPager, tabTitles);
    }

    @Override
    protected void initData() {

    }

    public void showAlarmFormFragment() {
        // Switches to tab 1 with animation and asks its fragment to refresh its list.
        mtlLayout.setCurrentTab(1, true);
        alarmFormFragment.updateList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the current tab's fragment receives the result.
        pagerAdapter.getItem(mtlLayout.getCurrentTab()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        int currentIndex = viewPager.getCurrentItem();
        // Back moves one page left, for example from page 2 to 1 and then to 0; only on page 0
        // does the default back handling run.
        if (currentIndex != 0) {
            currentIndex--;
            viewPager.setCurrentItem(currentIndex, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the outer fragments list and tabTitles, so both must hold an entry for every position
     * below getCount.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
