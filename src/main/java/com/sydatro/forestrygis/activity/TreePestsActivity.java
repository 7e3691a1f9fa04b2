/*
 * Hosts two tabbed pages for pest reporting: a collect page and a form page that lists reports.
 * Both fragments are created when the activity is constructed. They go into a list that the pager
 * adapter reads by position, and the sliding tab strip is attached once the pager has its adapter.
 * Activity results and back presses are routed through whichever page is current.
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
import com.sydatro.forestrygis.fragment.treepests.TreePestsCollectFragment;
import com.sydatro.forestrygis.fragment.treepests.TreePestsFormFragment;
import com.sydatro.forestrygis.titlebar.TitleBar;

import java.util.ArrayList;

/**
 * 病虫害上报
 * */

public class TreePestsActivity extends ABaseSkinActivity {

    @BindView(R.id.mtl_layout)
    SlidingTabLayout mtlLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    TreePestsPagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    TreePestsCollectFragment collectFragment = TreePestsCollectFragment.getInstance(this);
    TreePestsFormFragment formFragment = TreePestsFormFragment.getInstance(this);
    /**
     * Indexed by page position, so it must follow the order the fragments are added: index 0 is
     * the collect page and index 1 is the form page.
     */
    final String[] tabTitles = {
            "上报",
            "我的上报"
    };

    @Override
    protected String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_tree_pests);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_tree_pests))
                .setBack(true)
                .setTitle("病虫害上报")
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initListeners() {
        // After a re-creation the pager shows the restored pages, so the fields take them.
        collectFragment = restoredPage(collectFragment);
        formFragment = restoredPage(formFragment);
        fragments.add(0, collectFragment);
        fragments.add(1, formFragment);
        pagerAdapter = new TreePestsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (2), so both pages stay attached and switching tabs
        // never recreates either page's views.
        viewPager.setOffscreenPageLimit(fragments.size());
        mtlLayout.setViewPager(viewPager, tabTitles);
    }

    @Override
    protected void initData() {

    }

    private class TreePestsPagerAdapter extends FragmentPagerAdapter{

        public TreePestsPagerAdapter(FragmentManager fm) {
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
            // Returns the prebuilt instance rather than creating a new one. The pager therefore
            // always shows the same objects held in collectFragment and formFragment.
            return fragments.get(position);
        }

    }

    /**
     * Jumps with animation to tab 1, the form page, then asks that page to reload its list.
     */
    public void showTreePestsFormFragment(){
        mtlLayout.setCurrentTab(1, true);
        formFragment.updateList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the fragment of the tab selected at that moment, which is not
        // necessarily the page that started the request.
        pagerAdapter.getItem(mtlLayout.getCurrentTab()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back steps one page left first: from the form page it returns to the collect page. The
        // activity only closes when page 0 is showing.
        if (viewPager.getCurrentItem() != 0){
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }else{
            super.onBackPressed();
        }
    }
}
