/*
 * Welcome screen that shows its layout, then picks the next page from whether any user row is
 * stored. initData calls jumpToNextPage, which passes the chosen page to toActivity. toActivity
 * posts a delayed task on the shared handler, and onDestroyed clears that handler.
 */
package com.sydatro.forestrygis.activity;

import android.content.Intent;
import android.os.Handler;

import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;

public class WelcomeActivity extends ABaseSkinActivity {
    /**
     * One handler holds the delayed jump, so onDestroyed can remove it by clearing this handler.
     */
    final Handler handler = new Handler();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        jumpToNextPage();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBarManager.statusBarDarkFont(true).init();
    }

    protected void jumpToNextPage() {
        // Any stored user row, even one, goes to the main page; zero rows go to login.
        if(MyApplication.get().userDao.rowsCount() > 0) {
            toActivity(MainActivity.class);
        } else {
            toActivity(LoginActivity.class);
        }
    }

    /**
     * Opens the given page after 2000 ms and finishes this one, so Back does not return to the
     * welcome screen. A welcome screen destroyed before then opens nothing.
     */
    public void toActivity(final Class clazz) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), clazz);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroyed() {
        handler.removeCallbacksAndMessages(null);
    }

}
