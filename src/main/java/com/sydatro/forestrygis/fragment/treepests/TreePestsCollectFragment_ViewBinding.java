/*
 * Binds the fragment's views to its fields and routes the four clickable views to onViewClicked,
 * then undoes all of it on unbind. The constructor fills the fields from the inflated layout and
 * keeps the clickable views, so unbind can clear the fields and detach the listeners. Binding must
 * run before any fragment code touches these fields, and after unbind they are null again.
 */
package com.sydatro.forestrygis.fragment.treepests;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.sydatro.forestrygis.R;

public class TreePestsCollectFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is how a second unbind is detected.
     */
    private TreePestsCollectFragment target;

    /**
     * Kept only so unbind can detach the click listeners from these views.
     */
    private View viewBtnCollect;
    private View viewBrokenNameMore;
    private View viewPestsNameMore;
    private View viewBtnUpload;

    /**
     * Each required lookup fails at once when the layout lacks the id or holds a different view
     * type, instead of leaving a null field.
     */
    public TreePestsCollectFragment_ViewBinding(final TreePestsCollectFragment target, View source) {
        this.target = target;

        View view;
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", MapView.class);
        target.metPestsName = Utils.findRequiredViewAsType(source, R.id.met_pests_name, "field 'metPestsName'", AutoCompleteTextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.metBrokenName = Utils.findRequiredViewAsType(source, R.id.met_broken_name, "field 'metBrokenName'", AutoCompleteTextView.class);
        target.metBrokenNum = Utils.findRequiredViewAsType(source, R.id.met_broken_num, "field 'metBrokenNum'", EditText.class);
        target.metBrokenAcreage = Utils.findRequiredViewAsType(source, R.id.met_broken_acreage, "field 'metBrokenAcreage'", EditText.class);
        target.metRemark = Utils.findRequiredViewAsType(source, R.id.met_remark, "field 'metRemark'", EditText.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        // The collect and upload buttons are both bound to a field and wired to the click handler.
        view = Utils.findRequiredView(source, R.id.btn_collect, "field 'btnCollect' and method 'onViewClicked'");
        target.btnCollect = Utils.castView(view, R.id.btn_collect, "field 'btnCollect'", Button.class);
        viewBtnCollect = view;
        // ButterKnife's debouncing listener drops a click that arrives right after another, so a
        // double tap cannot start two captures or two saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
        target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", Button.class);
        viewBtnUpload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The two more-buttons only route clicks; the fragment keeps no field for them.
        view = Utils.findRequiredView(source, R.id.mfl_pests_name_more, "method 'onViewClicked'");
        viewPestsNameMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.mfl_broken_name_more, "method 'onViewClicked'");
        viewBrokenNameMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        TreePestsCollectFragment target = this.target;
        // A second unbind throws rather than clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapView = null;
        target.metPestsName = null;
        target.recyclerView = null;
        target.metBrokenName = null;
        target.metBrokenNum = null;
        target.metBrokenAcreage = null;
        target.metRemark = null;
        target.videoView = null;
        target.imageView = null;
        target.btnCollect = null;
        target.btnUpload = null;

        // Listeners are removed so the views no longer call back into the fragment after unbind.
        viewBtnCollect.setOnClickListener(null);
        viewBtnCollect = null;
        viewBtnUpload.setOnClickListener(null);
        viewBtnUpload = null;
        viewPestsNameMore.setOnClickListener(null);
        viewPestsNameMore = null;
        viewBrokenNameMore.setOnClickListener(null);
        viewBrokenNameMore = null;
    }
}
