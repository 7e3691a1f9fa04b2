/*
 * Builds a GarrickRecord from a weather choice, a multi-choice list of exception types and free
 * text that template phrases can be appended to. The three pick fields take no typing: clicks open
 * a dropdown or a host-activity dialog, and the results are held in fields until save. Save checks
 * the weather and content and asks for confirmation. It then writes the record through
 * garrickRecordDao, and on success clears the form and asks GarrickRecordActivity to show the
 * record list.
 */
package com.sydatro.forestrygis.fragment.garricknotes;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlenix.util.DateUtils;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.activity.GarrickRecordActivity;
import com.sydatro.forestrygis.bean.GarrickRecord;
import com.sydatro.forestrygis.listener.ConfirmCallback;
import com.sydatro.forestrygis.listener.ListSubmitCallback;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.entity.SelectableItem;
import com.sydatro.forestrygis.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GarrickRecordFragment extends BaseFragment {
    @BindView(R.id.met_weather_type)
    AutoCompleteTextView metWeatherType;
    @BindView(R.id.met_exception_type)
    AutoCompleteTextView metExceptionType;
    @BindView(R.id.met_template)
    AutoCompleteTextView metTemplate;
    @BindView(R.id.met_garrick_content)
    EditText metGarrickContent;

    /**
     * Last list returned by the exception dialog, with each item's selected flag; only items
     * flagged selected are written into the joined strings below.
     */
    List<SelectableItem> selectedExceptions = new ArrayList<>();

    /**
     * Stays -1 until save resolves the chosen weather name to its type through currentUser.
     */
    int weatherType = -1;
    String weatherName = "";
    /**
     * Comma-joined names and ids of the chosen exceptions, in list order; both stay empty when
     * none is chosen.
     */
    String exceptionNames = "";
    String exceptionTypes = "";
    String content = "";

    ABaseSkinActivity activity;

    public static GarrickRecordFragment getInstance(ABaseSkinActivity activity) {
        GarrickRecordFragment fragment = new GarrickRecordFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Also set when the system re-creates the fragment without getInstance.
        activity = (ABaseSkinActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_garrick_notes;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // With no input type and no focus, the three fields get their values only from the
        // dropdowns and dialogs, not from the keyboard.
        metWeatherType.setInputType(InputType.TYPE_NULL);
        metExceptionType.setInputType(InputType.TYPE_NULL);
        metTemplate.setInputType(InputType.TYPE_NULL);

        metWeatherType.setFocusable(false);
        metExceptionType.setFocusable(false);
        metTemplate.setFocusable(false);

        metWeatherType.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, MyApplication.get().currentUser.GetGarrickRecordWeatherType()));
        metTemplate.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, MyApplication.get().currentUser.GetGarrickRecordTemplate()));
        // Picking a template puts its text into metTemplate; the watcher appends it to the content
        // and empties the field. Emptying the field fires the watcher again with empty text, which
        // the isEmpty check ignores, so the cycle ends there.
        metTemplate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (!TextUtils.isEmpty(text)) {
                    metTemplate.setText("");
                    metGarrickContent.append(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @OnClick({R.id.met_weather_type, R.id.met_exception_type, R.id.met_template, R.id.btn_note_add, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.met_weather_type:
                activity.hideSoftKeyBoard(view);
                metWeatherType.showDropDown();
                break;

            case R.id.met_exception_type:
                activity.hideSoftKeyBoard(view);
                // The dialog is given currentUser's exception types, and the submit callback
                // receives the list back to rebuild the joined strings.
                activity.showMultipleDialog(true, MyApplication.get().currentUser.GetGarrickRecordExceptionType(), new ListSubmitCallback() {
                    @Override
                    public void submit(List<SelectableItem> list) {
                        selectedExceptions = list;
                        StringBuilder name = new StringBuilder();
                        StringBuilder type = new StringBuilder();
                        // Example: items A (id 3, selected), B (id 5, not selected) and C (id 7,
                        // selected) give names "A,C" and types "3,7". A comma is added only once a
                        // builder already holds text.
                        for (int i = 0; i < selectedExceptions.size(); i++) {
                            if (selectedExceptions.get(i).selected) {
                                name.append(name.length() > 0 ? "," : "");
                                name.append(selectedExceptions.get(i).name);
                                type.append(type.length() > 0 ? "," : "");
                                type.append(selectedExceptions.get(i).id);
                            }
                        }
                        exceptionNames = name.toString();
                        exceptionTypes = type.toString();
                        metExceptionType.setText(exceptionNames);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;

            case R.id.met_template:
                activity.hideSoftKeyBoard(view);
                metTemplate.showDropDown();
                break;

            case R.id.btn_note_add:
                String[] templates = MyApplication.get().currentUser.GetGarrickRecordTemplate();
                // With no templates no dialog opens; otherwise the chosen phrase is appended after
                // any existing content.
                if (templates.length == 0) {
                    ToastUtil.show(activity, "暂无常用语");
                    return;
                }
                activity.showOperationDialog(templates, new OperationCallback() {
                    @Override
                    public void onOperation(String template) {
                        metGarrickContent.append(template);
                    }
                });
                break;

            case R.id.btn_save:
                weatherName = metWeatherType.getText().toString();
                content = metGarrickContent.getText().toString();
                // An empty weather reopens the weather dropdown by calling this method again with
                // metWeatherType, whose id selects the weather case.
                if (TextUtils.isEmpty(weatherName)) {
                    ToastUtil.show(activity, "请选择天气");
                    onViewClicked(metWeatherType);
                    break;
                }
                // The type is looked up from the displayed name before the content checks, so it
                // is set even when the content is then rejected.
                weatherType = MyApplication.get().currentUser.GetGarrickRecordWeatherType(weatherName);
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(activity, "请输入巡山内容");
                } else if (content.length() < 30) {
                    ToastUtil.show(activity, "巡山内容不能小于30字");
                } else {
                    // The record is built inside the confirmation callback from the fields read
                    // above, so nothing is saved if the user cancels.
                    activity.showMessageDialog(true, "确定保存以上巡山记录？保存后将不可修改，并上传到“巡检平台”", -1, new ConfirmCallback() {
                        @Override
                        public void submit() {
                            GarrickRecord record = new GarrickRecord();
                            record.UnitID = MyApplication.get().currentUser.UnitID;
                            record.PersonID = MyApplication.get().currentUser.PersonID;
                            record.WeatherType = weatherType;
                            record.WeatherName = weatherName;
                            record.ExceptionTypes = exceptionTypes;
                            record.ExceptionNames = exceptionNames;
                            record.GarrickContent = content;
                            // DevTime is the device clock at confirmation, formatted to the
                            // second.
                            record.DevTime = DateUtils.formatData(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                            record.UploadState = 0;
                            // Only a positive result from save counts as success. Otherwise the
                            // form keeps all its values so the user can save again.
                            if (MyApplication.get().garrickRecordDao.save(record) > 0) {
                                //成功，清空表单，并跳转到表单显示界面
                                metWeatherType.setText("");
                                weatherType = -1;
                                weatherName = "";
                                metExceptionType.setText("");
                                exceptionTypes = "";
                                exceptionNames = "";
                                metGarrickContent.setText("");
                                content = "";
                                ToastUtil.show(activity, "保存成功");
                                ((GarrickRecordActivity) activity).showGarrickNotesFormFragment();//跳转到表单显示界面
                            } else {
                                ToastUtil.show(activity, "保存失败，请重新保存");
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                break;
        }
    }
}
