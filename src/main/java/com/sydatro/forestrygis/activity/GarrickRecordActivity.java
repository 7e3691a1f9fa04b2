/*
 * Shows two record pages in a ViewPager driven by a SlidingTabLayout. The fragments are created
 * along with the activity's fields. initListeners takes any restored pages, puts them in the
 * shared fragments list in tab order and attaches an adapter that serves pages and titles from
 * that list and array. showGarrickNotesFormFragment switches to the second tab and refreshes its
 * list, and Back steps to the previous tab before leaving. Activity results are not forwarded to
 * the pages here.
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
import com.sydatro.forestrygis.fragment.garricknotes.GarrickRecordFormFragment;
import com.sydatro.forestrygis.fragment.garricknotes.GarrickRecordFragment;
import com.sydatro.forestrygis.titlebar.TitleBar;

import java.util.ArrayList;

public class GarrickRecordActivity extends ABaseSkinActivity {
    @BindView(R.id.mtl_layout)
    SlidingTabLayout mtlLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    FragmentAdapter pagerAdapter;

    /**
     * Backing list read by FragmentAdapter. Its order must match titles, since both are indexed by
     * position.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    GarrickRecordFragment garrickRecordFragment = GarrickRecordFragment.getInstance(this);
    GarrickRecordFormFragment garrickRecordFormFragment = GarrickRecordFormFragment.getInstance(this);
    final String[] titles = {"添加记录", "我的记录"};

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_garrick_record);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_garrick_record))
                .setBack(true)
                .setTitle("巡山记录")
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // After a re-creation the pager shows the restored pages, so the fields take them.
        garrickRecordFragment = restoredPage(garrickRecordFragment);
        garrickRecordFormFragment = restoredPage(garrickRecordFormFragment);
        fragments.add(0, garrickRecordFragment);
        fragments.add(1, garrickRecordFormFragment);

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments created.
        viewPager.setOffscreenPageLimit(2);

        mtlLayout.setViewPager(viewPager, titles);
    }

    public void showGarrickNotesFormFragment() {
        // Tab 1 holds garrickRecordFormFragment, whose list is refreshed after the switch.
        mtlLayout.setCurrentTab(1, true);
        garrickRecordFormFragment.updateList();
    }

    @Override
    public void onBackPressed() {
        int nowPosition = viewPager.getCurrentItem();
        // From tab 1, Back returns to tab 0; from tab 0 it leaves the activity.
        if (nowPosition != 0) {
            nowPosition -= 1;
            viewPager.setCurrentItem(nowPosition, true);
        } else {
            super.onBackPressed();
        }
    }

    private class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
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
