/*
 * TitleBarBuilder collects the back flag, the title and the status-bar height, and builder()
 * inflates the bar, fills it and inserts it as the root's first child. Nothing is shown until
 * builder() runs, and each call adds one more bar.
 */
package com.sydatro.forestrygis.titlebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.forestrygis.R;

/**
 * A screen's title bar, put on top of the screen's layout root (a vertical LinearLayout) by
 * TitleBarBuilder. It reaches under the translucent status bar by the height given.
 */
public class TitleBar {

    public static class TitleBarBuilder {
        private final Activity activity;
        private final ViewGroup root;
        private boolean back;
        private CharSequence title;
        private int statusBarHeight;

        public TitleBarBuilder(Activity activity, ViewGroup root) {
            this.activity = activity;
            this.root = root;
        }

        /**
         * @param back true shows a back button that closes the screen
         */
        public TitleBarBuilder setBack(boolean back) {
            this.back = back;
            return this;
        }

        public TitleBarBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public TitleBarBuilder setStatusBarHeight(int statusBarHeight) {
            this.statusBarHeight = statusBarHeight;
            return this;
        }

        public void builder() {
            // Inflated against root so it takes root's layout params, but not attached yet, so
            // that it can be inserted at index 0.
            View bar = LayoutInflater.from(activity).inflate(R.layout.view_title_bar, root, false);
            // Sets only the top padding and replaces any padding from the layout, so the title
            // sits below the status bar.
            bar.setPadding(0, statusBarHeight, 0, 0);
            ((TextView) bar.findViewById(R.id.mtv_title)).setText(title);
            View backButton = bar.findViewById(R.id.mtv_title_back);
            // The listener is set either way; a hidden button can't be clicked.
            backButton.setVisibility(back ? View.VISIBLE : View.GONE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            root.addView(bar, 0);
        }
    }
}
