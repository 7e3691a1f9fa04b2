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
import com.sydatro.forestrygis.entity.ScheduleItem;
import com.sydatro.forestrygis.fragment.BaseFragment;
import com.sydatro.forestrygis.net.ResponseData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * Month calendar of the current user's attendance. Each month change fetches that month's schedule
 * items, marks qualifying days with a percentage and a colour, and shows the month's valid
 * attendance total.
 */
public class PersonSignCalendarFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {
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
     * The activity is stored directly. onMonthChange uses it for the network check and the
     * progress dialog, so it must be set before any month change fires.
     */
    public static PersonSignCalendarFragment getInstance(ABaseSkinActivity activity){
        PersonSignCalendarFragment fragment = new PersonSignCalendarFragment();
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
        // Shows 0 valid days until markSignDays replaces this text with the loaded total.
        mTextInfo.setText("出勤天数要求："+MyApplication.get().currentUser.WorkDays +"天"+"\n"+"本月有效出勤："+0+"天");
        mCalendarView.setOnCalendarSelectListener(this);
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        mTextMonthDay.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));

        // CalendarView months start at 1, java.util.Calendar months at 0
        Calendar first=Calendar.getInstance();
        // The 1-based month passed in lands one month ahead, and subtracting two then gives the
        // previous month; the +1 below turns the 0-based month back. On 15 May this sets 1 June,
        // minus two gives 1 April, so the range starts 1 April. Day 1 keeps a shorter month ahead
        // from rolling the date on.
        first.set(mCalendarView.getCurYear(),mCalendarView.getCurMonth(), 1);
        first.add(Calendar.MONTH,-2);
        Calendar today=Calendar.getInstance();
        // Today in 0-based months, then one day on, read back 1-based: on 15 May the range ends
        // 16 May, and on 31 May it ends 1 June.
        today.set(mCalendarView.getCurYear(),mCalendarView.getCurMonth() - 1, mCalendarView.getCurDay());
        today.add(Calendar.DAY_OF_MONTH,1);
        mCalendarView.setRange(first.get(Calendar.YEAR),first.get(Calendar.MONTH)+1, 1,today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mCalendarView.setOnMonthChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_sign_calendar;
    }

    /**
     * Both bound views land here, but only fl_current acts, scrolling back to today.
     */
    @OnClick({R.id.tv_month_day, R.id.fl_current})
    public void onViewClicked(View view) {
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
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Puts the selection on day 1 of the newly shown month.
        mCalendarView.scrollToCalendar(year, month, 1);
        // When offline nothing is requested, so the marks and total from the previously loaded
        // month stay on screen.
        if (mActivity.checkNetState()) {
            mActivity.showProgressDialog("");
            // Month and day are not zero-padded. May 2024 gives "2024-5-01" to "2024-5-31
            // 23:59:59", with the end day taken from the month's day count.
            String starttime = year + "-" + month + "-" + "01";
            String endtime = year + "-" + month + "-" + DateUtils.getDaysByYearMonth(year, month) + " 23:59:59";
            ForestryApi.getInstants().SearchPersonSignCalendar(MyApplication.get().currentUser.PersonID, starttime, endtime).subscribe(new Observer<ResponseData>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The dialog is closed here and in onNext; onCompleted leaves it alone.
                    mActivity.dismissProgressDialog();
                    ToastUtil.show(MyApplication.get(), e.getMessage());
                }

                @Override
                public void onNext(ResponseData data) {
                    mActivity.dismissProgressDialog();
                    // On an unsuccessful response the dialog closes, but the marks and total are
                    // left as they were.
                    if (data.success) {
                        // Relies on data.data holding ScheduleItem objects, because this cast is
                        // unchecked.
                        markSignDays((List<ScheduleItem>) data.data);
                    }
                }
            });
        }
    }

    private void markSignDays(List<ScheduleItem> signDays) {
        // Cleared first so that marks from another month never remain.
        mCalendarView.clearSchemeDate();
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        // Number of ';'-separated SignTime entries. It is the divisor for signCount, so with three
        // entries a signCount of 2 shows as 66.
        int signTimesPerDay= MyApplication.get().currentUser.SignTime.split(";").length;
        double validWorkDay=0;
        for(ScheduleItem item:signDays){
            com.haibin.calendarview.Calendar day = new com.haibin.calendarview.Calendar();
            // Only items with signApprove 1 are marked or counted.
            if(item.signApprove==1) {
                int grade;
                // signType 1 is green and its dayCount counts toward the total. The percentage is
                // signCount over signTimesPerDay, truncated.
                if (item.signType == 1) {
                    grade = item.signCount * 100 / signTimesPerDay;
                    day.setSchemeColor(Color.parseColor("#00913E"));
                    validWorkDay=validWorkDay+item.dayCount;
                } else {
                    // signType 2 is blue and counted; any other value is orange and not counted.
                    // Both show dayCount as a truncated percentage, so 0.5 gives 50.
                    if(item.signType == 2){
                        day.setSchemeColor(Color.parseColor("#0050f0"));
                        validWorkDay=validWorkDay+item.dayCount;
                    }else{
                        day.setSchemeColor(Color.parseColor("#ed6019"));
                    }
                    grade = (int) (item.dayCount*100);
                }
                day.setScheme(String.valueOf(grade));
                day.setYear(item.getYear());
                day.setMonth(item.getMonth());
                day.setDay(item.getDay());
                // Keyed by the day's string form, so a later item for the same date overwrites an
                // earlier one.
                map.put(day.toString(), day);
            }
        }
        // validWorkDay is a double, so half days add up: 1 + 0.5 shows as "1.5", and whole sums
        // show as "2.0".
        mTextInfo.setText("出勤天数要求："+MyApplication.get().currentUser.WorkDays +"天"+"\n"+"本月有效出勤："+validWorkDay+"天");
        mCalendarView.setSchemeDate(map);
    }
}
