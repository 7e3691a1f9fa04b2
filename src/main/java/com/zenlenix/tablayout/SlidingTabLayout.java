/*
 * Places one TextView per title in a horizontally scrolling row and keeps it in step with a
 * ViewPager. A tap calls setCurrentItem on the pager. The pager's page-selected callback then
 * recolours the tabs and scrolls the chosen tab towards the centre, and onDraw moves the
 * underline. setViewPager must run before setCurrentTab, getCurrentTab or any tap, because all of
 * them use the stored pager.
 */
package com.zenlenix.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of title tabs over a ViewPager: a tap turns the pager, a turned page selects its tab,
 * which is drawn in white and underlined.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int UNSELECTED_COLOR = 0xB3FFFFFF;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    /**
     * In dp; 0 means the tabs share the width by weight.
     */
    private float tabWidth;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets weighted tabs stretch across the whole viewport when their content alone would not
        // fill it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ScrollView skips onDraw by default; this turns drawing on so the underline is painted.
        setWillNotDraw(false);
        // A background set from XML is kept; only a missing one is replaced.
        if (getBackground() == null) {
            setBackgroundColor(0xFF2E7D32);
        }
        indicatorPaint.setColor(Color.WHITE);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        tabsContainer.removeAllViews();
        int padding = dp(12);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // With a fixed width the row can be wider than the view and scroll; with weights it
            // exactly fills the viewport.
            tabsContainer.addView(tab, tabWidth > 0
                    ? new LinearLayout.LayoutParams(dp(tabWidth), LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Removing the listener first keeps it from being registered twice when setViewPager is
        // called again with the same pager.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // Colours the tabs for the pager's current item straight away, since no page change has
        // fired yet.
        updateTabs();
    }

    public void setCurrentTab(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
    }

    public int getCurrentTab() {
        return viewPager.getCurrentItem();
    }

    /**
     * Width of each tab in dp, for tabs set after this call; without it the tabs share the width.
     */
    public void setTabWidth(float tabWidth) {
        this.tabWidth = tabWidth;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabs();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab's centre lines up with the view's centre. A tab at left 600 and
            // width 200 in a view 1000 wide scrolls to 600 - (800 / 2) = 200; smoothScrollTo keeps
            // the target within the scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabs() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == current);
            tab.setTextColor(i == current ? Color.WHITE : UNSELECTED_COLOR);
        }
        // Redraws so that onDraw moves the underline to the newly selected tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = viewPager == null ? null : tabsContainer.getChildAt(viewPager.getCurrentItem());
        if (tab != null) {
            // The underline is a strip 3 dp high along the bottom edge, spanning the current tab's
            // left and right.
            canvas.drawRect(tab.getLeft(), getHeight() - dp(3), tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    private int dp(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
