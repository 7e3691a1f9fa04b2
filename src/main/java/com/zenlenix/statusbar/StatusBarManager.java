/*
 * Sets an activity's window so content is drawn behind a transparent status bar, and offers static
 * helpers that push top views down by the bar's height. Calls are chained: with creates a new
 * instance, statusBarDarkFont records the icon choice, and init applies it to the window. init
 * reads only fields set before it, so it must come last. destroy drops the activity, after which
 * init cannot be called.
 */
package com.zenlenix.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays the screen under a transparent status bar and picks dark or light status-bar icons.
 * Views at the top make room for the bar with setTitleBar or setTitleBarMarginTop.
 */
public class StatusBarManager {

    /**
     * Set by with and cleared by destroy.
     */
    private Activity activity;
    private boolean darkFont;
    /**
     * Expected in 0..1; init scales it to an alpha byte.
     */
    private float darkAlpha;

    private StatusBarManager(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarManager with(Activity activity) {
        return new StatusBarManager(activity);
    }

    public static StatusBarManager with(Fragment fragment) {
        // Uses the fragment's host activity, so the fragment must be attached when this is called.
        return new StatusBarManager(fragment.getActivity());
    }

    /**
     * The navigation bar is left as the system draws it.
     */
    public StatusBarManager navigationBarWithKitkatEnable(boolean enable) {
        return this;
    }

    public StatusBarManager statusBarDarkFont(boolean darkFont) {
        // With an alpha of 0 the fallback bar colour is fully transparent.
        return statusBarDarkFont(darkFont, 0f);
    }

    /**
     * @param alpha how dark the bar is drawn where the system cannot draw dark icons (below API 23)
     */
    public StatusBarManager statusBarDarkFont(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        this.darkAlpha = alpha;
        return this;
    }

    public void init() {
        // Below API 21 the theme's translucent status bar already lays the content under it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared so that setStatusBarColor takes effect, and the window
        // must draw system bar backgrounds for the colour to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so dark icons are possible
        // only there.
        boolean darkIcons = darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Below API 23 dark icons cannot be drawn, so the bar is tinted black instead: an alpha of
        // 0.2 gives argb(51, 0, 0, 0). In every other case the bar is transparent.
        window.setStatusBarColor(darkFont && !darkIcons ? Color.argb((int) (darkAlpha * 255), 0, 0, 0) : Color.TRANSPARENT);
        // These flags lay the content out under the status bar, which is why top views need
        // setTitleBar or setTitleBarMarginTop.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public void destroy() {
        activity = null;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform dimension by name and returns 0 when the resource does not exist.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Grows the view by the status bar's height and pads its content below the bar.
     */
    public static void setTitleBar(Activity activity, View view) {
        int height = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed height is grown, because WRAP_CONTENT and MATCH_PARENT are negative. For
        // example, a height of 48 px with a 24 px bar becomes 72 px, and the view also gets 24 px
        // more top padding.
        if (params != null && params.height > 0) {
            params.height += height;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Moves the view down below the status bar.
     */
    public static void setTitleBarMarginTop(Activity activity, View view) {
        // The view's layout params must carry margins for this cast. Each call adds the bar height
        // again, so it should run once per view.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += getStatusBarHeight(activity);
        view.setLayoutParams(params);
    }
}
