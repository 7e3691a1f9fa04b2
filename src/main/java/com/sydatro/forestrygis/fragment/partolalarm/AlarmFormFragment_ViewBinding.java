/*
 * Looks up the required RecyclerView in source and assigns it to the fragment's recyclerView
 * field. unbind nulls that field and throws if it is called a second time.
 */
package com.sydatro.forestrygis.fragment.partolalarm;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class AlarmFormFragment_ViewBinding implements Unbinder {
    private AlarmFormFragment target;

    public AlarmFormFragment_ViewBinding(AlarmFormFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AlarmFormFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
