/*
 * A ListView with a pull-down header that triggers a refresh. The header is hidden by a top
 * padding of minus its own height. Touch events move through state 1 (idle), 2 (pulling), 3 (past
 * the release threshold) and 4 (refreshing), with the padding following the finger. Releasing in
 * state 3 shows the progress bar and calls the OnRefreshListener, and the list stays in state 4
 * until completeRefresh hides the header and returns it to state 1.
 */
package com.sydatro.forestrygis.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydatro.forestrygis.R;

public class PullToRefreshListView extends ListView {

    int state;
    int startY;
    View headerView;
    int headerHeight;

    ProgressBar progressBar;
    ImageView arrowView;
    TextView stateText;

    //通过观察者模式设置监听器
    OnRefreshListener refreshListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        headerView = View.inflate(context, R.layout.list_view_pull_to_refresh, null);

        addHeaderView(headerView);

        // A measure with spec 0, which is UNSPECIFIED, gives the header its natural height before
        // it is laid out.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();//headerView的实际高度

        headerView.setPadding(0, -headerHeight, 0, 0);//完全隐藏headerView

        state = 1;

        stateText = (TextView) headerView.findViewById(R.id.tv_state);
        arrowView = (ImageView) headerView.findViewById(R.id.iv_arrow);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progressBar);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts while refreshing (state 4) is ignored. A new pull cannot
                // begin until completeRefresh resets state to 1, nor while the list is scrolled
                // away from its top.
                if (state == 1 && getFirstVisiblePosition() == 0) {
                    state = 2;
                    startY = (int) ev.getY();//startY 为按下时的y值作为基准值
                }
                break;

            case MotionEvent.ACTION_UP:
                if (state == 3) {
                    state = 4;
                    stateText.setText("刷新中");
                    arrowView.setVisibility(GONE);
                    progressBar.setVisibility(VISIBLE);

                    // Zero padding holds the header fully in view while the refresh runs.
                    headerView.setPadding(0, 0, 0, 0);
                    //刷新数据
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                }
                // This runs after the state 3 check, which has already moved to state 4, so a
                // released refresh is not undone here.
                if (state == 2) {
                    state = 1;
                    headerView.setPadding(0, -headerHeight, 0, 0);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pull without refreshing.
                if (state == 2 || state == 3) {
                    state = 1;
                    stateText.setText("下拉刷新");
                    arrowView.setImageResource(R.mipmap.arrow_lower);
                    headerView.setPadding(0, -headerHeight, 0, 0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A pull that starts on a row gives its DOWN to the row: the list's first event
                // is a move, which arms the pull here.
                if (state == 1 && getFirstVisiblePosition() == 0) {
                    state = 2;
                    startY = (int) ev.getY();
                }
                if (state == 2) {
                    int moveY = (int) ev.getY();

                    // With headerHeight 60 the threshold is 90: a drag of 100 enters state 3 and
                    // sets the padding to -60 + 100 = 40. A drag of exactly 90 keeps the current
                    // state.
                    if (moveY - startY > headerHeight * 1.5) {
                        state = 3;
                        stateText.setText("释放立即刷新");
                        arrowView.setImageResource(R.mipmap.arrow_upper);//箭头向上
                    }

                    int paddingTop = -headerHeight + moveY - startY;
                    headerView.setPadding(0, paddingTop, 0, 0);
                }
                // A switch to state 3 just above also runs this block in the same event, which
                // only sets the same padding again.
                if (state == 3) {
                    int moveY = (int) ev.getY();

                    if (moveY - startY < headerHeight * 1.5) {
                        state = 2;
                        stateText.setText("下拉刷新");
                        arrowView.setImageResource(R.mipmap.arrow_lower);//箭头向下
                    }
                    int paddingTop = -headerHeight + moveY - startY;
                    headerView.setPadding(0, paddingTop, 0, 0);
                }
                break;

        }
        // The event is always handed on to ListView as well.
        return super.onTouchEvent(ev);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Must be called once the refresh work is done; until then the state stays 4 and every pull is
     * ignored.
     */
    public void completeRefresh() {
        headerView.setPadding(0, -headerHeight, 0, 0);
        state = 1;
        stateText.setText("下拉刷新");
        arrowView.setImageResource(R.mipmap.arrow_lower);
        arrowView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    //声明一个监听器，用于刷新时调用
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshListView listView);
    }
}
