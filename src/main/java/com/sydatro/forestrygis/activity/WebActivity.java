/*
 * Shows the page passed in the webUrl extra inside a WebView, with a progress bar that
 * WebProgressHandler drives from the client callbacks. Links followed inside the page load in the
 * same view, and back walks the view's history before closing. finish destroys the handler, after
 * which the callbacks skip it.
 */
package com.sydatro.forestrygis.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.zenlenix.statusbar.StatusBarManager;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.titlebar.TitleBar;
import com.sydatro.forestrygis.ui.WebProgressHandler;

/**
 * WebActivity 加载js/h5 页面
 */
public class WebActivity extends ABaseSkinActivity {

    @BindView(R.id.mpb_web)
    ProgressBar mpbWeb;
    @BindView(R.id.mwb_web)
    WebView mwbWeb;
    WebProgressHandler progressHandler;

    /**
     * Opens a page by storing the URL under the webUrl key that initLayout reads back.
     */
    public static void StartWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);
    }

    String url;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra("webUrl");
        // A null or empty URL closes the activity at once, since there is nothing to show.
        if (TextUtils.isEmpty(url)) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_web))
                .setBack(true)
                .setTitle(getResources().getText(R.string.activity_web_title))
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initListeners() {
        progressHandler = new WebProgressHandler(mpbWeb);
        mwbWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // finish() releases the handler while the page may still be loading.
                if (progressHandler != null)
                    progressHandler.onProgressStart();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links inside this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        mwbWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressHandler != null)
                    progressHandler.onProgressChange(newProgress);
            }
        });
        // JavaScript is on for scripted pages. LOAD_NO_CACHE makes every load fetch from the
        // network rather than use a cached copy.
        mwbWeb.getSettings().setJavaScriptEnabled(true);
        mwbWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    protected void initData() {
        mwbWeb.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while history exists; the activity only closes at the
        // first page.
        if (mwbWeb.canGoBack()) {
            mwbWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The handler is destroyed once and then nulled, so a repeated finish call skips it.
        if (progressHandler != null) {
            progressHandler.destroy();
            progressHandler = null;
        }
    }
}
