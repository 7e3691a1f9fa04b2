/*
 * Connects a GarrickRecordFragment to its inflated layout. The constructor looks up each required
 * view in source and stores three AutoCompleteTextView fields and one EditText on the target. It
 * also routes clicks on five views to the target's single onViewClicked handler. The views that
 * get listeners are kept in this object's own fields so unbind can detach those listeners later.
 * Calling unbind clears the fragment's view fields, and a second call throws.
 */
package com.sydatro.forestrygis.fragment.garricknotes;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class GarrickRecordFragment_ViewBinding implements Unbinder {
    private GarrickRecordFragment target;

    /**
     * These five fields hold the views given click listeners. unbind reads them to remove those
     * listeners, so the constructor must set each one.
     */
    private View viewMetTemplate;
    private View viewMetExceptionType;
    private View viewMetWeatherType;
    private View viewBtnNoteAdd;
    private View viewBtnSave;

    public GarrickRecordFragment_ViewBinding(final GarrickRecordFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming this description when the id is absent, so
        // the layout must contain every id bound here.
        view = Utils.findRequiredView(source, R.id.met_weather_type, "field 'metWeatherType' and method 'onViewClicked'");
        target.metWeatherType = Utils.castView(view, R.id.met_weather_type, "field 'metWeatherType'", AutoCompleteTextView.class);
        viewMetWeatherType = view;
        // ButterKnife's DebouncingOnClickListener filters out rapid repeated clicks before calling
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every bound view calls the same handler with itself as the argument, so
                // onViewClicked must tell them apart by the view's id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.met_exception_type, "field 'metExceptionType' and method 'onViewClicked'");
        target.metExceptionType = Utils.castView(view, R.id.met_exception_type, "field 'metExceptionType'", AutoCompleteTextView.class);
        viewMetExceptionType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.met_template, "field 'metTemplate' and method 'onViewClicked'");
        target.metTemplate = Utils.castView(view, R.id.met_template, "field 'metTemplate'", AutoCompleteTextView.class);
        viewMetTemplate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // metGarrickContent gets only a field and no listener, so unbind has no listener to detach
        // for it.
        target.metGarrickContent = Utils.findRequiredViewAsType(source, R.id.met_garrick_content, "field 'metGarrickContent'", EditText.class);
        // The two buttons get listeners but no fragment field. Their views are reachable only
        // through viewBtnNoteAdd and viewBtnSave.
        view = Utils.findRequiredView(source, R.id.btn_note_add, "method 'onViewClicked'");
        viewBtnNoteAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
        viewBtnSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GarrickRecordFragment target = this.target;
        // A second unbind call throws here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.metWeatherType = null;
        target.metExceptionType = null;
        target.metTemplate = null;
        target.metGarrickContent = null;

        // Removing the listeners drops the anonymous classes' references to target, so these views
        // no longer reach the fragment.
        viewMetWeatherType.setOnClickListener(null);
        viewMetWeatherType = null;
        viewMetExceptionType.setOnClickListener(null);
        viewMetExceptionType = null;
        viewMetTemplate.setOnClickListener(null);
        viewMetTemplate = null;
        viewBtnNoteAdd.setOnClickListener(null);
        viewBtnNoteAdd = null;
        viewBtnSave.setOnClickListener(null);
        viewBtnSave = null;
    }
}
