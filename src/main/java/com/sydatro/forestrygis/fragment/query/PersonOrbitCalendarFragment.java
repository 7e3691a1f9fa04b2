/*
 * Shows a calendar limited to the previous and current month and marks each day of the viewed
 * month as meeting the current user's TravelLength, StayTime and WorkDays requirements or not. It
 * also counts the days that meet them. initViews fills the requirement text and today's header and
 * sets the selectable range. lazyLoadData registers the month-change listener, so month data is
 * fetched only when the calendar reports a change. Each change scrolls to that month, fetches
 * per-day results for the whole month, and passes them to showSchemeDates, which replaces all
 * markers.
 */
package com.sydatro.forestrygis.fragment.query;

import android.content.Context;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlenix.util.DateUtils;
import com.zenlenix.util.ToastUtil;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.ABaseSkinActivity;
import com.sydatro.forestrygis.entity.DateInfo;
import com.sydatro.forestrygis.fragment.BaseFragment;
import com.sydatro.forestrygis.net.ResponseData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * 个人轨迹日历
 */
public class PersonOrbitCalendarFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener {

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
    @BindView(R.id.rl_tool)
    RelativeLayout mRelativeTool;
    @BindView(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;
    @BindView(R.id.mtv_info)
    TextView mTextInfo;
    ABaseSkinActivity activity;
    /**
     * Year of the day shown in the header; set to the current year in initViews and updated on
     * each selection.
     */
    int currentYear;

    public static PersonOrbitCalendarFragment getInstance(ABaseSkinActivity activity) {
        PersonOrbitCalendarFragment fragment = new PersonOrbitCalendarFragment();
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
        return R.layout.fragment_person_orbit_calendar;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        super.initViews();
        // StayTime is divided by 60 in integer arithmetic before display, so 150 shows as 2
        // minutes; the qualified-day count is added later by showSchemeDates.
        mTextInfo.setText("行程要求：" + MyApplication.get().currentUser.TravelLength + "米　　　时间要求："
                + MyApplication.get().currentUser.StayTime / 60 + "分\n"
                + "天数要求：" + MyApplication.get().currentUser.WorkDays + "天");
        mCalendarView.setOnCalendarSelectListener(this);
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        currentYear = mCalendarView.getCurYear();
        mTextMonthDay.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));

        Calendar time = Calendar.getInstance();
        // getCurMonth is 1-based but Calendar months are 0-based, so this lands one month ahead.
        // Minus two here and plus one below leave the previous month. For current month 5, day 15,
        // the range opens at month 4, day 1 and ends today. In month 1 the start rolls back to
        // month 12 of the year before. Day 1 keeps a shorter month ahead from rolling the date on.
        time.set(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), 1);
        time.add(Calendar.MONTH, -2);
        mCalendarView.setRange(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, 1,
                mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // Month data is requested only through this listener, so nothing loads until the calendar
        // reports a month change after this point.
        mCalendarView.setOnMonthChangeListener(this);
    }

    @OnClick({R.id.tv_month_day, R.id.fl_current})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_month_day:
                break;
            case R.id.fl_current:
                mCalendarView.scrollToCurrent();
                break;
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Each selection shows the year and lunar labels again and replaces the text set in
        // initViews with the selected day's values.
        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());
        currentYear = calendar.getYear();
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Jumps to day 1 of the reported month before the request is made.
        mCalendarView.scrollToCalendar(year, month, 1);
        // With no network nothing is requested, and the markers already shown stay.
        if (activity.checkNetState()) {
            activity.showProgressDialog("");
            // The month is not zero-padded, so for month 3 the strings are Y-3-01 and Y-3-31
            // 23:59:59. The end day comes from DateUtils.getDaysByYearMonth, so the whole last day
            // is included.
            String startTime = year + "-" + month + "-01";
            String endTime = year + "-" + month + "-" + DateUtils.getDaysByYearMonth(year, month) + " 23:59:59";
            ForestryApi.getInstants().SearchPersonOrbitCalendar(MyApplication.get().currentUser.PersonID, startTime, endTime)
                    .subscribe(new Observer<ResponseData>() {
                        @Override
                        public void onError(Throwable e) {
                            activity.dismissProgressDialog();
                            ToastUtil.show(MyApplication.get(), e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseData responseData) {
                            activity.dismissProgressDialog();
                            // A failed response keeps the previous markers and count.
                            if (responseData.success) {
                                showSchemeDates((List<DateInfo>) responseData.data);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }

    /**
     * 在日历上标记每天是否达标，并显示达标天数
     *
     * @param dateInfo 按天的达标信息
     */
    @SuppressLint("SetTextI18n")
    private void showSchemeDates(List<DateInfo> dateInfo) {
        // Markers are cleared first so days marked for a previously viewed month do not remain.
        mCalendarView.clearSchemeDate();
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        int qualifiedDays = 0;
        for (DateInfo info : dateInfo) {
            com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
            calendar.setYear(info.getYear());
            calendar.setMonth(info.getMonth());
            calendar.setDay(info.getDay());
            // Qualified and unqualified days get different colors and scheme text, and only
            // qualified ones raise the count.
            calendar.setSchemeColor(Color.parseColor(info.qualified ? "#00913E" : "#C51111"));
            calendar.setScheme(info.qualified ? "达" : "未");
            if (info.qualified) qualifiedDays++;
            // Keyed by calendar.toString(); a second entry for the same day replaces the first in
            // the map, while qualifiedDays still counts both.
            map.put(calendar.toString(), calendar);
        }
        // Rewrites the whole info text with the same requirement figures as initViews plus the
        // number of qualified days.
        mTextInfo.setText("行程要求：" + MyApplication.get().currentUser.TravelLength + "米　　　时间要求："
                + MyApplication.get().currentUser.StayTime / 60 + "分\n"
                + "天数要求：" + MyApplication.get().currentUser.WorkDays + "天　　　达标天数：" + qualifiedDays + "天");
        mCalendarView.setSchemeDate(map);
    }
}
