/*
 * Base fragment that, once destroyed, hands itself to the application's ref watcher so that an
 * instance still held afterwards is reported.
 */
package com.sydatro.forestrygis.fragment;

import com.zenlenix.base.BaseLazyFragment;
import com.sydatro.forestrygis.MyApplication;

public abstract class BaseFragment extends BaseLazyFragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getRefWatcher().watch(this);
    }
}
