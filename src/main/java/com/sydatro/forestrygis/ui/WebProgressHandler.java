/*
 * Follows a page's progress callbacks: start resets the bar to 0, each change updates it, and
 * destroy detaches the bar so later callbacks do nothing.
 */
package com.sydatro.forestrygis.ui;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows a page's loading progress (0..100) on a bar that is visible only while the page loads.
 */
public class WebProgressHandler {
    private ProgressBar progressBar;

    public WebProgressHandler(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void onProgressStart() {
        onProgressChange(0);
    }

    public void onProgressChange(int newProgress) {
        // the WebView may still report after destroy
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(newProgress);
        // For example, 60 keeps the bar shown and 100 hides it.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    public void destroy() {
        progressBar = null;
    }
}
