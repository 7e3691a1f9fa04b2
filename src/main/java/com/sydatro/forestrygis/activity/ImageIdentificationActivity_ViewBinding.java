/*
 * ButterKnife binding for ImageIdentificationActivity: looks up the image view, collect button and
 * list in the given root view and assigns them to the activity's fields. It routes debounced taps
 * on the button to onViewClicked. unbind undoes all of this once and fails on a second call.
 */
package com.sydatro.forestrygis.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class ImageIdentificationActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private ImageIdentificationActivity target;

    /**
     * Kept so unbind can detach the click listener from the button.
     */
    private View viewBtnCollect;

    public ImageIdentificationActivity_ViewBinding(ImageIdentificationActivity target) {
        // Without an explicit root, views are searched under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ImageIdentificationActivity_ViewBinding(final ImageIdentificationActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw with the quoted field name if the layout lacks the id.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_collect, "field 'btnCollect' and method 'onViewClicked'");
        target.btnCollect = Utils.castView(view, R.id.btn_collect, "field 'btnCollect'", Button.class);
        viewBtnCollect = view;
        // The debouncing listener ignores a rapid second tap, so the mode dialog is not opened
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override public void unbind() {
        ImageIdentificationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.btnCollect = null;
        target.recyclerView = null;

        // Removing the listener drops the button's reference back to the activity.
        viewBtnCollect.setOnClickListener(null);
        viewBtnCollect = null;
    }
}
