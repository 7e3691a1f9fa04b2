/*
 * Binds AlarmFragment's map, form fields, previews and buttons from source, and routes clicks on
 * the type field and both buttons to onViewClicked. Those three views are also kept here so unbind
 * can detach their listeners. unbind nulls every bound field on the fragment and throws if it is
 * called again.
 */
package com.sydatro.forestrygis.fragment.partolalarm;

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

public class AlarmFragment_ViewBinding implements Unbinder {
    private AlarmFragment target;

    /**
     * These three views are the only ones given listeners. The other bound views need no cleanup
     * beyond clearing the fragment's fields.
     */
    private View viewMetAlarmType;
    private View viewBtnCollect;
    private View viewBtnUpload;

    public AlarmFragment_ViewBinding(final AlarmFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an error naming its description if the id is missing from the
        // layout.
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", MapView.class);
        view = Utils.findRequiredView(source, R.id.met_alarm_type, "field 'metAlarmType' and method 'onViewClicked'");
        target.metAlarmType = Utils.castView(view, R.id.met_alarm_type, "field 'metAlarmType'", AutoCompleteTextView.class);
        viewMetAlarmType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three listeners call the same handler, which switches on the view id.
                target.onViewClicked(p0);
            }
        });
        target.metRemark = Utils.findRequiredViewAsType(source, R.id.met_remark, "field 'metRemark'", EditText.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_collect, "field 'btnCollect' and method 'onViewClicked'");
        target.btnCollect = Utils.castView(view, R.id.btn_collect, "field 'btnCollect'", Button.class);
        viewBtnCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
        target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", Button.class);
        viewBtnUpload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AlarmFragment target = this.target;
        // A second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapView = null;
        target.metAlarmType = null;
        target.metRemark = null;
        target.videoView = null;
        target.imageView = null;
        target.btnCollect = null;
        target.btnUpload = null;

        // Detaching the listeners here drops the references from these views to the fragment that
        // the anonymous listeners hold.
        viewMetAlarmType.setOnClickListener(null);
        viewMetAlarmType = null;
        viewBtnCollect.setOnClickListener(null);
        viewBtnCollect = null;
        viewBtnUpload.setOnClickListener(null);
        viewBtnUpload = null;
    }
}
