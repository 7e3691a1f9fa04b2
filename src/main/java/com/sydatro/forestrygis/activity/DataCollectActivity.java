/*
 * Hosts the three data-collection pages in a ViewPager driven by a SlidingTabLayout. The page
 * fragments are built when the activity's fields initialise. initListeners then swaps in any
 * restored pages, fills the shared fragments list in tab order and attaches the adapter, which
 * serves pages and titles from that list and array by position. showCollectFormFragment switches
 * to the form list and refreshes it. Activity results go to the page on screen, and Back steps to
 * the previous tab before leaving.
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
import com.sydatro.forestrygis.fragment.datacollect.AreaMeasureFragment;
import com.sydatro.forestrygis.fragment.datacollect.CollectFormFragment;
import com.sydatro.forestrygis.fragment.datacollect.CollectFragment;
import com.sydatro.forestrygis.titlebar.TitleBar;

import java.util.ArrayList;

public class DataCollectActivity extends ABaseSkinActivity {
    @BindView(R.id.mtl_layout)
    SlidingTabLayout mtlLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    FragmentAdapter pagerAdapter;

    /**
     * Backing list for FragmentAdapter. Its order must match titles, since the adapter indexes
     * both by position.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * These are created during field initialisation and handed this activity. After a re-creation
     * initListeners points them at the pages the fragment manager restored.
     */
    CollectFragment collectFragment = CollectFragment.getInstance(this);
    CollectFormFragment collectFormFragment = CollectFormFragment.getInstance(this);
    AreaMeasureFragment areaMeasureFragment = AreaMeasureFragment.getInstance(this);
    final String[] titles = {"采集", "我的采集", "面积测算"};

    @Override
    protected String[] getPermissions() {
        // Camera and microphone permissions returned to the base activity.
        return new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_data_collect);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_data_collect))
                .setBack(true)
                .setTitle("数据采集")
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        collectFragment = restoredPage(collectFragment);
        collectFormFragment = restoredPage(collectFormFragment);
        areaMeasureFragment = restoredPage(areaMeasureFragment);
        // Indices 0, 1 and 2 line up with the three entries of titles.
        fragments.add(0, collectFragment);
        fragments.add(1, collectFormFragment);
        fragments.add(2, areaMeasureFragment);

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers every page on each side, so all three fragments stay created while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(3);

        mtlLayout.setViewPager(viewPager, titles);
    }

    public void showCollectFormFragment() {
        // Tab 1 is collectFormFragment, so the refreshed list is on the page just shown.
        mtlLayout.setCurrentTab(1, true);
        collectFormFragment.updateList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment of the selected tab. getItem returns the list entry, not
        // a new fragment.
        pagerAdapter.getItem(mtlLayout.getCurrentTab()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        int nowPosition = viewPager.getCurrentItem();
        // Example: on tab 2, Back moves to tab 1, then to tab 0, and only the next Back leaves the
        // activity.
        if (nowPosition != 0) {
            nowPosition--;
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
