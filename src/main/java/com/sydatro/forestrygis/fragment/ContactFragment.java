/*
 * Contacts screen with one tab per entry in titles, each page a ContactWithTypeFragment for that
 * type index, shown in a ViewPager linked to a sliding tab bar. initViews builds or recovers the
 * pages and wires the adapter. lazyLoadData then fetches the phone book for the current user's
 * unit, stores it in the application's phone book DAO and asks every page to refresh its list. The
 * adapter and the fetch callback read the same page list, so they always act on the same
 * instances.
 */
package com.sydatro.forestrygis.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.tablayout.SlidingTabLayout;
import com.zenlenix.util.NetworkUtils;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.fragment.contact.ContactWithTypeFragment;
import com.sydatro.forestrygis.net.ResponseData;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class ContactFragment extends BaseFragment {

    @BindView(R.id.mtl_layout)
    SlidingTabLayout mtlLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Indexed by contact type in the same order as titles.
     */
    ArrayList<Fragment> fragments;
    ContactPagerAdapter pagerAdapter;

    /**
     * Used as the toast context and passed to each page when it is built.
     */
    ABaseSkinActivity activity;

    /**
     * An entry's position is the type index given to its page; index 0 is administrators, index 1
     * is forest rangers.
     */
    String[] titles = {"管理员","护林员"};

    /**
     * onAttach overwrites this field from the context, so the hosting context must be an
     * ABaseSkinActivity or the cast there fails.
     */
    public static ContactFragment getInstance(ABaseSkinActivity activity){
        ContactFragment fragment = new ContactFragment();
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarManager.setTitleBar(getActivity(), mtlLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void initViews() {
        super.initViews();
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(ContactWithTypeFragment.getInstance(activity, i));
        }
        // After a re-creation the child fragment manager brings the pages back and the pager shows
        // those, so the list takes them by their type.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            // The value stored under "bookType" becomes the list index, so it must lie from 0 to
            // titles.length - 1.
            if (page instanceof ContactWithTypeFragment) fragments.set(page.getArguments().getInt("bookType"), page);
        }

        pagerAdapter = new ContactPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive while swiping; with two titles the limit is 2.
        viewPager.setOffscreenPageLimit(titles.length);

        mtlLayout.setViewPager(viewPager,titles);

        // Opens on the second tab (index 1, the forest rangers).
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        //获取通讯录数据
        if(NetworkUtils.isNetworkAvailable(MyApplication.get())) {
            ForestryApi.getInstants().GetPhoneBook(MyApplication.get().currentUser.UnitID)
                    .subscribe(new Observer<ResponseData>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show(activity,"获取通讯录失败");
                        }

                        @Override
                        public void onNext(ResponseData responseData) {
                            if(responseData.success){
                                // data is taken as a raw List and passed to the DAO unchecked.
                                List phoneBookList = (List)responseData.data;
                                MyApplication.get().phoneBookDao.setPhoneBook(phoneBookList);
                                // Refreshes every page, including those not on screen, after the
                                // DAO holds the new data.
                                for (Fragment fragment : fragments){
                                    ((ContactWithTypeFragment)fragment).updateList();
                                }
                            }else{
                                // A response with success false shows the same message as a
                                // request error.
                                ToastUtil.show(activity,"获取通讯录失败");
                            }
                        }
                    });
        }
    }

    @Override
    protected boolean isLazyLoad() {
        // Returns false to BaseLazyFragment's lazy-load check; that class decides when
        // lazyLoadData then runs.
        return false;
    }

    /**
     * Position i returns the page stored at type i in the shared list, whether built here or
     * recovered after re-creation.
     */
    private class ContactPagerAdapter extends FragmentPagerAdapter {
        public ContactPagerAdapter(FragmentManager fm) {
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
