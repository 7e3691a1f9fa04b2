/*
 * Hosts the attendance screen: two tabs, clock-in and leave, paged by a ViewPager under a sliding
 * tab strip. It asks for location permissions through getPermissions. initListeners builds the
 * fragment list and wires the pager adapter, which reads that list and the titles array by index.
 * Back steps through the tabs before leaving the activity.
 */
package com.sydatro.forestrygis.activity;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.tablayout.SlidingTabLayout;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.fragment.sign.ClockFragment;
import com.sydatro.forestrygis.fragment.sign.VacateFragment;
import com.sydatro.forestrygis.titlebar.TitleBar;

import java.util.ArrayList;

public class SignActivity extends ABaseSkinActivity {
    @BindView(R.id.mtl_layout)
    SlidingTabLayout mtlLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    SignPagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Labels pair with fragments by index, and getPageTitle would throw if there were more pages
     * than titles.
     */
    final String[] titles = new String[]{"打卡", "公出/请假"};

    @Override
    protected String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sign);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_sign))
                .setBack(true).setTitle("考勤打卡")
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        fragments.add(0, ClockFragment.getInstance(this));
        fragments.add(1, VacateFragment.getInstance(this));
        pagerAdapter = new SignPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 exceeds the one neighbouring page that exists, so both fragments stay alive
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        mtlLayout.setViewPager(viewPager, titles);
    }

    @Override
    public void onBackPressed() {
        // Back moves one tab left first. For example, on tab 1 the first back shows tab 0 and the
        // second back leaves the screen.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else {
            super.onBackPressed();
        }
    }

    private class SignPagerAdapter extends FragmentPagerAdapter {
        public SignPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
