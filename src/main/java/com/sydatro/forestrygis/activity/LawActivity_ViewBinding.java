/*
 * ButterKnife binding for LawActivity: assigns the list view found under the given root to the
 * activity and clears it again on unbind.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class LawActivity_ViewBinding implements Unbinder {
    private LawActivity target;

    public LawActivity_ViewBinding(LawActivity target) {
        // Without an explicit root, the list is searched under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public LawActivity_ViewBinding(LawActivity target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    }

    @Override public void unbind() {
        LawActivity target = this.target;
        // A second unbind throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
