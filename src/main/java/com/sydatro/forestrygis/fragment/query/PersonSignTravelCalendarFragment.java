/*
 * Shows a month calendar of the current user's sign-travel records, fetched one month at a time.
 * onMonthChange requests the month and, on success, replaces signTravels and calls
 * markSignTravelDays. That method marks each record's day and writes the counts of qualifying days
 * into mTextInfo. A tapped day is matched against the same signTravels list: matching records are
 * passed to SignTravelRecordActivity, and a toast shows when there are none. The month fetch and
 * the tap lookup share no other state.
 */
package com.sydatro.forestrygis.fragment.query;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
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
import com.sydatro.forestrygis.activity.SignTravelRecordActivity;
import com.sydatro.forestrygis.bean.SignTravel;
import com.sydatro.forestrygis.fragment.BaseFragment;
import com.sydatro.forestrygis.net.ResponseData;
import com.sydatro.forestrygis.util.SignTravelManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observer;

public class PersonSignTravelCalendarFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {
    ABaseSkinActivity mActivity;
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

    /**
     * Holds the records from the last successful month fetch and is replaced whole in onNext. It
     * stays empty until the first response, so a tap before then only shows the toast.
     */
    List<SignTravel> signTravels = new ArrayList<>();

    /**
     * mActivity is set here before attach, and onAttach overwrites it with the attaching context.
     */
    public static PersonSignTravelCalendarFragment getInstance(ABaseSkinActivity activity){
        PersonSignTravelCalendarFragment fragment = new PersonSignTravelCalendarFragment();
        fragment.mActivity=activity;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Also set when the system re-creates the fragment without getInstance.
        mActivity = (ABaseSkinActivity) context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        super.initViews();
        // Shows only the requirements until markSignTravelDays adds the counts.
        mTextInfo.setText("天数要求："+MyApplication.get().currentUser.SignTravelDays +"天"+"　　　"+"到达率要求："+MyApplication.get().currentUser.SignTravelRatio+"%");
        mCalendarView.setOnCalendarSelectListener(this);
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        mTextMonthDay.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));

        // CalendarView months start at 1, java.util.Calendar months at 0
        Calendar first=Calendar.getInstance();
        // The 1-based month lands one month ahead; minus two and the +1 below give the previous
        // month. On 15 May the range starts 1 April. Day 1 keeps a shorter month ahead from
        // rolling the date on.
        first.set(mCalendarView.getCurYear(),mCalendarView.getCurMonth(), 1);
        first.add(Calendar.MONTH,-2);
        Calendar today=Calendar.getInstance();
        // Today in 0-based months, then a day on, read back 1-based: on 15 May the range ends
        // 16 May, and on 31 May it ends 1 June.
        today.set(mCalendarView.getCurYear(),mCalendarView.getCurMonth() - 1, mCalendarView.getCurDay());
        today.add(Calendar.DAY_OF_MONTH,1);
        mCalendarView.setRange(first.get(Calendar.YEAR),first.get(Calendar.MONTH)+1, 1,today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Records are loaded only through onMonthChange, so nothing is fetched until this listener
        // is registered and the calendar reports a month.
        mCalendarView.setOnMonthChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_sign_travel_calendar;
    }

    @OnClick({R.id.tv_month_day, R.id.fl_current})
    public void onViewClicked(View view) {
        // Clicks on tv_month_day reach this method too but have no effect. fl_current scrolls the
        // calendar back to today.
        if(view.getId()==R.id.fl_current){
            mCalendarView.scrollToCurrent();
        }

    }

    /**
     * Taps outside the range set in initViews are ignored.
     */
    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());
        // Records are looked up only when isClick is true; a selection with isClick false just
        // updates the header.
        if(isClick){
            // The parse pattern reads calendar.toString() as yyyyMMdd, and the two times bracket
            // the whole selected day.
            long start = DateUtils.parseDateString2Time(calendar.toString()+ " 00:00:00","yyyyMMdd HH:mm:ss");
            long end = DateUtils.parseDateString2Time(calendar.toString()+" 23:59:59","yyyyMMdd HH:mm:ss");
            List<SignTravel> dayRecords = new ArrayList<>();
            for(SignTravel signTravel:signTravels){
                // RealSignTime uses dashes, unlike the calendar key, so it has its own pattern.
                long time =DateUtils.parseDateString2Time(signTravel.RealSignTime,"yyyy-MM-dd HH:mm:ss");
                // Both ends are inclusive, so a record at exactly 23:59:59 still belongs to that
                // day.
                if(start<=time&&time<=end){
                    dayRecords.add(signTravel);
                }
            }
            if(dayRecords.size()==0){
                ToastUtil.show(getActivity(),"当前日期未巡检");
            }else {
                // The activity receives only the selected day's records, never the whole month.
                Intent intent = new Intent(getActivity(), SignTravelRecordActivity.class);
                // dayRecords is an ArrayList, so the cast holds. Each SignTravel must be
                // serializable for the extra to be written.
                intent.putExtra("signTravelList", (Serializable) dayRecords);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Moves the view to day 1 of the reported month before fetching.
        mCalendarView.scrollToCalendar(year, month, 1);
        // Without a network, nothing is fetched and the previous signTravels and marks stay on
        // screen.
        if (mActivity.checkNetState()) {
            mActivity.showProgressDialog("");
            // The month is not zero-padded, so May gives year-5-01. The end is the month's last
            // day from DateUtils.getDaysByYearMonth, with 23:59:59 appended.
            String starttime = year + "-" + month + "-" + "01";
            String endtime = year + "-" + month + "-" + DateUtils.getDaysByYearMonth(year, month) + " 23:59:59";
            ForestryApi.getInstants().SearchPersonSignTravelRecord(MyApplication.get().currentUser.PersonID, starttime, endtime).subscribe(new Observer<ResponseData>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On failure, signTravels and the marks keep the previous month's data.
                    mActivity.dismissProgressDialog();
                    ToastUtil.show(MyApplication.get(), e.getMessage());
                }

                @Override
                public void onNext(ResponseData data) {
                    mActivity.dismissProgressDialog();
                    // An unsuccessful response leaves the previous records and marks in place.
                    if (data.success) {
                        signTravels=(List<SignTravel>)data.data;
                        // markSignTravelDays reads the field, so the field must be assigned first.
                        markSignTravelDays();
                    }
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void markSignTravelDays() {
        // Clearing first removes the previous month's marks before the new map is set.
        mCalendarView.clearSchemeDate();
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        // Maps a day key to its number of valid records.
        Map<String, Integer> recordsPerDay = new HashMap<>();
        // Days already counted in zoneDays, so several manual records on one day count once.
        Set<String> manualDays = new HashSet<>();
        int fixedPointDays=0;
        int zoneDays=0;
        for(SignTravel signTravel:signTravels){
            com.haibin.calendarview.Calendar day = new com.haibin.calendarview.Calendar();
            // Every record, valid or not, marks its day green. Records sharing a day key collapse
            // into one mark.
            day.setSchemeColor(Color.parseColor("#00913E"));
            // Offsets 0-4, 5-7 and 8-10 read year, month and day from the yyyy-MM-dd prefix of
            // RealSignTime.
            day.setYear(Integer.parseInt(signTravel.RealSignTime.substring(0,4)));
            day.setMonth(Integer.parseInt(signTravel.RealSignTime.substring(5,7)));
            day.setDay(Integer.parseInt(signTravel.RealSignTime.substring(8,10)));
            map.put(day.toString(), day);
            // Only valid records feed the per-day tally and the count of days with a manual one.
            if(signTravel.ValidState==1) {
                int count = recordsPerDay.containsKey(day.toString()) ? recordsPerDay.get(day.toString()) + 1 : 1;
                recordsPerDay.put(day.toString(), count);
                // The SignState check comes first, so a day enters manualDays only through a
                // record with SignState 1. A later record on that day makes add return false and
                // is not counted again.
                if (signTravel.SignState == 1 && manualDays.add(day.toString())) {
                    zoneDays++;
                }
            }
        }
        for(String key: recordsPerDay.keySet()){
            // The percentage is this day's valid records times 100 over the size of
            // SignTravelManager's list, truncated. With 3 of 4 it gives 75, which passes a ratio
            // of 75 but not 80.
            if((recordsPerDay.get(key)*100/ SignTravelManager.getInstance().getSignTravel().size())>= MyApplication.get().currentUser.SignTravelRatio){
                fixedPointDays++;
            }
        }
        // fixedPointDays is labelled automatic in green and zoneDays manual in red; the rest of the
        // text is black.
        mTextInfo.setText(Html.fromHtml("<a><font color=#000000>天数要求："+MyApplication.get().currentUser.SignTravelDays +"天"+"　　　"+"到达率要求："+MyApplication.get().currentUser.SignTravelRatio+"%</font>" +
                "<br><font color=#000000>定点巡检达标天数：" + fixedPointDays + "天（</font><font color=#00913E>自动</font><font color=#000000>）</font>" +
                "<br><font color=#000000>分区巡检达标天数：" + zoneDays + "天（</font><font color=#C51111>手动</font><font color=#000000>）</font><a>"));
        mCalendarView.setSchemeDate(map);
    }
}
