/*
 * Shows a four-tab assessment query screen, where a ViewPager pages through four query fragments
 * under a sliding tab strip. The fragments are created once when the activity is constructed and
 * put into a shared list in initListeners. QueryPagerAdapter reads that list for its pages and
 * reads the titles array for the tab labels, so both must stay in step by index. The title bar is
 * built in initViews and initData does nothing.
 */
package com.sydatro.forestrygis.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.tablayout.SlidingTabLayout;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.fragment.query.DailyStatementFragment;
import com.sydatro.forestrygis.fragment.query.PersonOrbitCalendarFragment;
import com.sydatro.forestrygis.fragment.query.PersonSignCalendarFragment;
import com.sydatro.forestrygis.fragment.query.PersonSignTravelCalendarFragment;
import com.sydatro.forestrygis.titlebar.TitleBar;

import java.util.ArrayList;

public class QueryActivity extends ABaseSkinActivity {
    @BindView(R.id.mtl_layout)
    SlidingTabLayout mtlLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Pages come from this list in index order. getCount uses its size, so it must be filled
     * before the adapter is attached and must never hold more entries than titles has.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    QueryPagerAdapter pagerAdapter;
    DailyStatementFragment statementFragment = DailyStatementFragment.getInstance(this);
    PersonOrbitCalendarFragment orbitFragment = PersonOrbitCalendarFragment.getInstance(this);
    PersonSignCalendarFragment signCalendarFragment = PersonSignCalendarFragment.getInstance(this);
    PersonSignTravelCalendarFragment signTravelCalendarFragment = PersonSignTravelCalendarFragment.getInstance(this);
    /**
     * Each entry labels the fragment at the same index in fragments, so reordering one array means
     * reordering the other in the same way.
     */
    final String[] titles = new String[]{"日考核查询", "月考核查询", "定点巡检查询", "月考勤查询"};

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_query);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_query))
                .setBack(true).setTitle("考核查询")
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initListeners() {
        // Explicit indices fix the tab order. Slot 2 holds the travel calendar and slot 3 holds
        // the sign calendar, matching the third and fourth titles.
        fragments.add(0, statementFragment);
        fragments.add(1, orbitFragment);
        fragments.add(2, signTravelCalendarFragment);
        fragments.add(3, signCalendarFragment);
        pagerAdapter = new QueryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The limit counts pages on each side of the current one. With 4 titles, every other page
        // stays within 3 of any position, so all four fragments are kept alive.
        viewPager.setOffscreenPageLimit(titles.length);
        mtlLayout.setTabWidth(120);
        mtlLayout.setViewPager(viewPager, titles);
    }

    @Override
    protected void initData() {
    }

    private class QueryPagerAdapter extends FragmentPagerAdapter {
        public QueryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed by position, so a page count above titles.length would throw here.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
