/*
 * Builds a horizontal bar of equal-width tabs and pairs tab i with fragment i. Each tab is a
 * FrameLayout holding a title TextView with an icon above the text and a MsgView badge. setTabData
 * adds every fragment to the container at once, and show/hide transactions then switch between
 * them, so hidden fragments stay in place. tabs, titleViews, msgViews and fragments are kept in
 * step by index, and setCurrentTab walks them together. A click on another tab selects it and
 * calls onTabSelect; a click on the current tab calls onTabReselect.
 */
package com.zenlenix.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.tablayout.listener.CustomTabEntity;
import com.zenlenix.tablayout.listener.OnTabSelectListener;
import com.zenlenix.tablayout.widget.MsgView;

import java.util.ArrayList;

/**
 * A row of tabs with icon and title, each with a message badge. Tapping a tab shows its fragment
 * in the container and hides the others.
 */
public class CommonTabLayout extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF2E7D32;
    private static final int UNSELECTED_COLOR = 0xFF888888;

    /**
     * Given by setTabData; titles and icons are read from it by position.
     */
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private final ArrayList<TextView> titleViews = new ArrayList<>();
    private final ArrayList<MsgView> msgViews = new ArrayList<>();
    /**
     * Set by setTabData. setCurrentTab uses it and fragmentManager, so no tab can be selected
     * before setTabData has run.
     */
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    private OnTabSelectListener listener;
    /**
     * Starts at 0 and survives a second setTabData, which selects the same index again.
     */
    private int currentTab;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabData, FragmentActivity activity, int containerViewId, ArrayList<Fragment> fragments) {
        this.tabs = tabData;
        this.fragments = fragments;
        fragmentManager = activity.getSupportFragmentManager();
        // All fragments are added in one transaction; the setCurrentTab call at the end hides all
        // of them but the current one.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerViewId, fragment);
        }
        transaction.commit();
        // Old tab views and badges are dropped so that positions start again at 0 and stay aligned
        // with tabs.
        removeAllViews();
        titleViews.clear();
        msgViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            addTab(i);
        }
        setCurrentTab(currentTab);
    }

    private void addTab(final int position) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView title = new TextView(getContext());
        title.setText(tabs.get(position).getTabTitle());
        title.setGravity(Gravity.CENTER);
        // The title is centred in the tab, and the badge starts at the top centre before
        // setMsgMargin shifts it with margins.
        tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        MsgView msgView = new MsgView(getContext());
        tab.addView(msgView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured for each tab, so each listener compares its own index with
                // the current tab.
                if (position != currentTab) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        // A width of zero with weight 1 gives every tab an equal share of the row.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        titleViews.add(title);
        msgViews.add(msgView);
        // Applies the default badge offset of 16 dp right and 4 dp down from the top centre.
        setMsgMargin(position, 0, 0);
    }

    private void setCurrentTab(int position) {
        currentTab = position;
        // Loops over titleViews and reads tabs at the same index, so tabs must have at least as
        // many entries as there are views.
        for (int i = 0; i < titleViews.size(); i++) {
            CustomTabEntity tab = tabs.get(i);
            TextView title = titleViews.get(i);
            title.setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
            // The icons are resource ids, drawn above the text at their own size.
            title.setCompoundDrawablesWithIntrinsicBounds(0, i == position ? tab.getTabSelectedIcon() : tab.getTabUnselectedIcon(), 0, 0);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every fragment other than the selected one is hidden; a tab with no fragment at its
        // index shows none.
        for (int i = 0; i < fragments.size(); i++) {
            if (i == position) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * @return the badge of the tab, or null when there is no such tab
     */
    public MsgView getMsgView(int position) {
        return position >= 0 && position < msgViews.size() ? msgViews.get(position) : null;
    }

    /**
     * Moves the badge from its place at the icon's top right, in dp: right by leftPadding, up by
     * bottomPadding. A position without a tab is ignored.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView msgView = getMsgView(position);
        if (msgView == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msgView.getLayoutParams();
        // Example at density 2: leftPadding 2 gives (16 + 2) * 2 = 36 px to the right, and
        // bottomPadding 6 gives (4 - 6) * 2 = -4 px, which lifts the badge 4 px above the tab's
        // top.
        params.leftMargin = (int) ((16 + leftPadding) * density);
        params.topMargin = (int) ((4 - bottomPadding) * density);
        msgView.setLayoutParams(params);
    }

    public void hideMsg(int position) {
        MsgView msgView = getMsgView(position);
        if (msgView != null) {
            msgView.setVisibility(GONE);
        }
    }
}
