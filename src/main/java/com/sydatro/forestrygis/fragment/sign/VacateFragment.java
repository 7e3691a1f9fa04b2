/*
 * Shows a month calendar, limited to dates from the start of the month two months back up to
 * tomorrow, where the user picks a day and submits leave. Changing month asks ForestryApi for the
 * person's sign records over that month and paints each day with a colour and a percentage.
 * Clicking a day stores its time and opens a dialog. The dialog's submit button sends an upload
 * with a type and a day count read from its radio buttons. Both requests run only when the
 * activity reports a network connection and show a progress dialog until a result or an error
 * arrives.
 */
package com.sydatro.forestrygis.fragment.sign;

import android.content.Context;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlenix.util.DateUtils;
import com.zenlenix.util.ToastUtil;
import com.zenlenix.dialog.BaseDialog;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.entity.ScheduleItem;
import com.sydatro.forestrygis.fragment.BaseFragment;
import com.sydatro.forestrygis.net.ResponseData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class VacateFragment
        extends BaseFragment
        implements View.OnClickListener, CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener {

    ABaseSkinActivity activity;
    @BindView(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.tv_month_day)
    TextView mTextMonthDay;
    @BindView(R.id.tv_year)
    TextView mTextYear;
    @BindView(R.id.tv_lunar)
    TextView mTextLunar;
    @BindView(R.id.tv_current_day)
    TextView mTextCurrentDay;
    @BindView(R.id.mtv_info)
    TextView mTextInfo;
    @BindView(R.id.rl_tool)
    RelativeLayout mRelativeTool;

    /**
     * Set by onCalendarSelect and formatted as yyyy-MM-dd when the leave request is sent.
     */
    long selectedTime;

    /**
     * Replaced by each showVacateDialog call; onClick reads the three views below, which belong to
     * the newest dialog.
     */
    BaseDialog dialog;
    RadioButton typeRadio, timeRadio;
    EditText remarkEdit;
    /**
     * These three hold the values of the last submit: type 2 or 3, a day count of 0.5 or 1, and
     * the remark text.
     */
    byte signType;
    double unSignDay;
    String remark;

    public static VacateFragment getInstance(ABaseSkinActivity activity) {
        VacateFragment fragment = new VacateFragment();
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
        return R.layout.fragment_vacate;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        super.initViews();

        mCalendarView.setOnCalendarSelectListener(this);
        // The header starts on today's date with the label "今日", until onCalendarSelect overwrites
        // it.
        mTextYear.setText(mCalendarView.getCurYear() + "");
        mTextMonthDay.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(mCalendarView.getCurDay() + "");

        //时间范围设置2月前与明天
        Calendar rangeStart = Calendar.getInstance();
        // Both calendars start from today; getCurMonth counts from 1, so one is subtracted. The
        // start moves back two months and its day is replaced by 1 in setRange. The end moves
        // forward one day and rolls into the next month or year when today is the last day.
        rangeStart.set(mCalendarView.getCurYear(), mCalendarView.getCurMonth() - 1, mCalendarView.getCurDay());
        rangeStart.add(Calendar.MONTH, -2);
        Calendar rangeEnd = Calendar.getInstance();
        rangeEnd.set(mCalendarView.getCurYear(), mCalendarView.getCurMonth() - 1, mCalendarView.getCurDay());
        rangeEnd.add(Calendar.DAY_OF_MONTH, 1);
        //Calendar.MONTH为0-11
        mCalendarView.setRange(rangeStart.get(Calendar.YEAR), rangeStart.get(Calendar.MONTH) + 1, 1,
                rangeEnd.get(Calendar.YEAR), rangeEnd.get(Calendar.MONTH) + 1, rangeEnd.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();

        // The month listener is added only here, so month changes trigger a server query only
        // after lazyLoadData has run.
        mCalendarView.setOnMonthChangeListener(this);
    }

    @OnClick({R.id.tv_month_day, R.id.fl_current})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_current:
                // Only the fl_current id has a case; it scrolls the calendar back to today.
                mCalendarView.scrollToCurrent();
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());

        // Stored on every selection, but the dialog opens only when isClick is true.
        selectedTime = calendar.getTimeInMillis();

        if (isClick) {
            showVacateDialog();
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onMonthChange(int year, int month) {

        // Moves the view to the first day of the month that was just shown.
        mCalendarView.scrollToCalendar(year, month, 1);

        //刷新这个月的状态
        if (activity.checkNetState()) {
            activity.showProgressDialog("");
            // Months are not zero-padded, so month 3 of year Y gives "Y-3-01" to "Y-3-31
            // 23:59:59", using getDaysByYearMonth for the last day.
            String start = year + "-" + month + "-01";
            String end = year + "-" + month + "-" + DateUtils.getDaysByYearMonth(year, month) + " 23:59:59";
            ForestryApi.getInstants().SearchPersonSignCalendar(MyApplication.get().currentUser.PersonID, start, end)
                    .subscribe(new Subscriber<ResponseData>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            activity.dismissProgressDialog();
                            ToastUtil.show(MyApplication.get(), e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseData responseData) {
                            // The progress dialog is closed here and in onError. Data is applied
                            // only when success is set, and the response data is cast to a list of
                            // ScheduleItem.
                            activity.dismissProgressDialog();
                            if (responseData.success) {
                                applySignSchemes((List<ScheduleItem>) responseData.data);
                            }
                        }
                    });
        }
    }

    private void applySignSchemes(List<ScheduleItem> scheduleItems) {
        // Clearing first removes markings left from the previously shown month.
        mCalendarView.clearSchemeDate();
        Map<String, com.haibin.calendarview.Calendar> calendarSchemeMap = new HashMap<>();

        //考勤时间点数
        int signTimes = MyApplication.get().currentUser.SignTime.split(";").length;

        //需要对每个所有日期遍历
        for (ScheduleItem scheduleItem : scheduleItems) {
            com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
            int color;
            int content;//与上面颜色对应的内容
            // signApprove and signType choose the colour. The content is a percentage, so a
            // dayCount of 0.5 gives 50.
            if (scheduleItem.signApprove == 1){
                if (scheduleItem.signType == 1) {
                    color = Color.parseColor("#00913E");
                    // For a signType of 1, the share of clock-ins over the configured time ranges
                    // is shown; 1 of 3 ranges gives 100 / 3, truncated to 33.
                    content = (int) (scheduleItem.signCount * 100 / signTimes);
                } else if (scheduleItem.signType == 2) {
                    color = Color.parseColor("#0050f0");
                    content = (int) (scheduleItem.dayCount * 100);
                } else {
                    color = Color.parseColor("#ed6019");
                    content = (int) (scheduleItem.dayCount * 100);
                }
            }
            else if (scheduleItem.signApprove == 0){
                // Records with signApprove 0 are grey, and any value other than 0 or 1 is red,
                // both showing the dayCount percentage.
                color = Color.parseColor("#55000000");
                content = (int) (scheduleItem.dayCount * 100);
            }
            else {
                color = Color.parseColor("#C51111");
                content = (int) (scheduleItem.dayCount * 100);
            }

            calendar.setSchemeColor(color);
            calendar.setScheme(String.valueOf(content));
            calendar.setYear(scheduleItem.getYear());
            calendar.setMonth(scheduleItem.getMonth());
            calendar.setDay(scheduleItem.getDay());
            // Keyed by calendar.toString(), so two items for the same day leave only the later
            // one.
            calendarSchemeMap.put(calendar.toString(), calendar);
        }
        mCalendarView.setSchemeDate(calendarSchemeMap);
    }

    private void showVacateDialog() {
        // Dismissing the old dialog first keeps only one on screen and lets the fields below point
        // at the new dialog's views.
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new BaseDialog.Builder(getActivity())
                .setContentView(R.layout.view_dialog_vacate)
                .setWidth(300)
                .setCancelable(true)
                .create();

        typeRadio = dialog.getView(R.id.mrb_type);
        timeRadio = dialog.getView(R.id.mrb_time);
        remarkEdit = dialog.getView(R.id.met_remark);
        dialog.setOnClickListener(R.id.btn_submit, this);

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (activity.checkNetState()) {

                    // A checked type radio gives signType 2 and otherwise 3; a checked time radio
                    // gives half a day and otherwise one day.
                    signType = (byte) (typeRadio.isChecked() ? 2 : 3);
                    unSignDay = timeRadio.isChecked() ? 0.5 : 1;
                    remark = remarkEdit.getText().toString();
                    activity.showProgressDialog("");
                    // Latitude and longitude are sent as 0 and the start and end times as empty
                    // strings; only the chosen date, type, day count and remark vary.
                    ForestryApi.getInstants().UploadSign(MyApplication.get().currentUser.UnitID, MyApplication.get().currentUser.PersonID,
                            signType, 0, 0,
                            DateUtils.formatData(selectedTime, "yyyy-MM-dd"),
                            "", "", unSignDay, remark)
                            .subscribe(new Subscriber<ResponseData>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    activity.dismissProgressDialog();
                                    ToastUtil.show(MyApplication.get(), e.getMessage());
                                }

                                @Override
                                public void onNext(ResponseData responseData) {
                                    activity.dismissProgressDialog();
                                    ToastUtil.show(MyApplication.get(), responseData.message);

                                    // The dialog closes on any server reply and shows its message.
                                    // On an error it stays open, so the user can press submit
                                    // again.
                                    dialog.dismiss();
                                }
                            });
                }
                break;
        }
    }

}
