/*
 * Lets the user pick a date, and optionally an hour and a half-hour minute, on up to five vertical
 * wheels, then returns the choice as text. onCreateView reads the argument bundle. initViews then
 * binds the wheels and shows or hides them, initDefaultDate fills the value lists from the
 * arguments or the current time, and initShow attaches adapters and picks starting positions. That
 * order matters because initShow reads both the wheel fields and the lists. The year and month
 * wheels rebuild the day wheel's list whenever either stops scrolling.
 */
package cn.dalnevel.xiaomi.family.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.view.spinnerwheel.AbstractWheel;
import cn.dalnevel.xiaomi.family.view.spinnerwheel.AbstractWheelTextAdapter;
import cn.dalnevel.xiaomi.family.view.spinnerwheel.OnWheelScrollListener;
import cn.dalnevel.xiaomi.family.view.spinnerwheel.WheelVerticalView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ECommonSelectDateFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys read once in onCreateView. A missing boolean key reads as false, and a missing
     * current year, month or day reads as 0, which initDefaultDate treats as unset.
     */
    public static final String KEY_IS_AGO = "isago";

    public static final String KEY_IS_CURRENT_YEAR = "KEY_IS_CURRENT_YEAR";

    public static final String KEY_IS_CURRENT_MONTH = "KEY_IS_CURRENT_MONTH";

    public static final String KEY_IS_CURRENT_DAY = "KEY_IS_CURRENT_DAY";

    public static final String KEY_IS_SHOW_DATE = "isShowDate";

    public static final String KEY_IS_SHOW_HOUR_MINUTE = "isShowHourAndMinute";

    public static final String KEY_IS_CUSTOM_YEAR = "customYearList";

    public static final String KEY_IS_CUSTOM_MONTH = "customMonthList";

    public static final String KEY_YEAR_SPAN = "year";

    /**
     * Zero means unset until initDefaultDate fills it from the current date. The month holds
     * 1..12, not Calendar's 0-based value.
     */
    private int currentYear;

    private int currentMonth;

    private int currentDay;

    private int currentHour;

    private int currentMinute;

    /**
     * Each list holds the raw values behind one wheel, and a wheel's position indexes straight
     * into its list, so a list and its adapter must stay in step.
     */
    private List<Integer> yearList, monthList, dayList, hourList, minuteList;

    private WheelVerticalView yearWV, monthWV, dayWV, hourWV, minuteWV;

    private WheelAdapter yearAdapter, monthAdapter, dayAdapter, hourAdapter,
            minuteAdapter;

    /**
     * When true, the generated year list runs up to the start year and the year wheel starts on
     * the last entry. Otherwise the list runs forward and the wheel starts on the first entry.
     */
    private boolean isAgo;

    /**
     * Number of years added beyond the start year, so the list has tempYear + 1 entries. It
     * defaults to 5 from the bundle, but stays 0 when there are no arguments at all.
     */
    private int tempYear;

    private boolean isShowDate;

    private boolean isShowHourAndMinute;

    /**
     * When set, these lists replace the generated year or month lists as they are.
     */
    private List<Integer> customYearList;

    private List<Integer> customMonthList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_select_date, null);
        Bundle args = getArguments();
        if (args != null) {
            isAgo = args.getBoolean(KEY_IS_AGO, false);
            isShowDate = args.getBoolean(KEY_IS_SHOW_DATE, false);
            isShowHourAndMinute = args.getBoolean(KEY_IS_SHOW_HOUR_MINUTE,
                    false);
            tempYear = args.getInt(KEY_YEAR_SPAN, 5);
            customYearList = args
                    .getIntegerArrayList(KEY_IS_CUSTOM_YEAR);
            customMonthList = args.getIntegerArrayList(KEY_IS_CUSTOM_MONTH);
            currentYear = args.getInt(KEY_IS_CURRENT_YEAR);
            currentMonth = args.getInt(KEY_IS_CURRENT_MONTH);
            currentDay = args.getInt(KEY_IS_CURRENT_DAY);
        }
        initViews();
        // Hour and minute always come from this moment. Year, month and day only fill in what the
        // arguments left at 0.
        initDefaultDate(new Date(System.currentTimeMillis()));
        initShow();
        return rootView;
    }

    private void initViews() {
        yearWV = (WheelVerticalView) rootView.findViewById(R.id.year);
        monthWV = (WheelVerticalView) rootView.findViewById(R.id.month);
        dayWV = (WheelVerticalView) rootView.findViewById(R.id.day);
        hourWV = (WheelVerticalView) rootView.findViewById(R.id.hour);
        minuteWV = (WheelVerticalView) rootView.findViewById(R.id.minute);
        rootView.findViewById(R.id.clickout).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.confrim).setOnClickListener(this);
        Animation anim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in);
        rootView.findViewById(R.id.clickout).startAnimation(anim);
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in);
        rootView.findViewById(R.id.bottom).startAnimation(anim);
        dayWV.setVisibleItems(5);
        yearWV.setVisibleItems(5);
        monthWV.setVisibleItems(5);
        hourWV.setVisibleItems(5);
        minuteWV.setVisibleItems(5);
        if (isShowDate) {
            yearWV.setVisibility(View.VISIBLE);
            monthWV.setVisibility(View.VISIBLE);
            dayWV.setVisibility(View.VISIBLE);
        } else {
            yearWV.setVisibility(View.GONE);
            monthWV.setVisibility(View.GONE);
            dayWV.setVisibility(View.GONE);
        }
        if (isShowHourAndMinute) {
            hourWV.setVisibility(View.VISIBLE);
            minuteWV.setVisibility(View.VISIBLE);
        } else {
            hourWV.setVisibility(View.GONE);
            minuteWV.setVisibility(View.GONE);
        }
    }

    private void initDefaultDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (currentYear == 0) {
            currentYear = c.get(Calendar.YEAR);
        }
        // The month comes from the date when args did not supply one. The +1 turns Calendar's
        // 0-based month into the 1..12 values in monthList.
        if (currentMonth == 0) {
            currentMonth = c.get(Calendar.MONTH) + 1;
        }
        if (currentDay == 0) {
            currentDay = c.get(Calendar.DAY_OF_MONTH);
        }
        currentHour = c.get(Calendar.HOUR_OF_DAY);
        currentMinute = c.get(Calendar.MINUTE);
        // initYear must run after currentYear is settled. initDay uses currentYear and
        // currentMonth to size the day list for the starting month.
        initYear(currentYear);
        initMonth();
        initDay(currentYear, currentMonth);
        initHour();
        initHalfMinute();
    }

    private void initShow() {
        yearWV.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {

            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Rebuilds dayList for the selected year and month, so moving to a 30-day month
                // gives 30 entries. A fresh adapter is set because the old one still refers to the
                // previous list.
                initDay(yearList.get(yearWV.getCurrentItem()),
                        monthList.get(monthWV.getCurrentItem()));
                int lastPos = dayWV.getCurrentItem();
                dayAdapter = new WheelAdapter(getAppContext(), dayList, "日");
                dayWV.setViewAdapter(dayAdapter);
                // Clamps the day to the shorter month. On day 31 (position 30), switching to a
                // 30-day month gives size 30; since 30 >= 30, the wheel moves to position 29, day
                // 30. A position still in range is kept.
                if (lastPos >= dayList.size()) {
                    dayWV.setCurrentItem(dayList.size() - 1);
                }
            }
        });
        monthWV.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {

            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Same rebuild and clamp as the year listener, so a change on either wheel keeps
                // the day range matching the chosen month.
                initDay(yearList.get(yearWV.getCurrentItem()),
                        monthList.get(monthWV.getCurrentItem()));
                int lastPos = dayWV.getCurrentItem();
                dayAdapter = new WheelAdapter(getAppContext(), dayList, "日");
                dayWV.setViewAdapter(dayAdapter);
                if (lastPos >= dayList.size()) {
                    dayWV.setCurrentItem(dayList.size() - 1);
                }
            }
        });

        yearAdapter = new WheelAdapter(getAppContext(), yearList, "年");
        yearWV.setViewAdapter(yearAdapter);
        // With isAgo, the generated list ascends to the start year, so the last entry is that
        // year; otherwise it is the first entry. With a custom year list, this simply picks its
        // last or first entry.
        if (isAgo) {
            yearWV.setCurrentItem(yearAdapter.getItemsCount() - 1);
        } else {
            yearWV.setCurrentItem(0);
        }
        monthAdapter = new WheelAdapter(getAppContext(), monthList, "月");
        monthWV.setViewAdapter(monthAdapter);
        // The position is currentMonth - 1, which lines up with the generated 1..12 list: month 3
        // lands on position 2 and shows 3月.
        monthWV.setCurrentItem(currentMonth - 1);
        dayAdapter = new WheelAdapter(getAppContext(), dayList, "日");
        dayWV.setViewAdapter(dayAdapter);
        // dayList was sized for currentYear and currentMonth, so day 7 lands on position 6.
        dayWV.setCurrentItem(currentDay - 1);
        hourAdapter = new WheelAdapter(getAppContext(), hourList, "时");
        hourWV.setViewAdapter(hourAdapter);
        // indexOf looks up the hour's value, so hour 9 gives position 1. An hour outside 9..20,
        // such as 22, gives -1 and falls back to position 0, the no-limit entry.
        int hourPos = hourList.indexOf(currentHour);
        hourWV.setCurrentItem(hourPos < 0 ? 0 : hourPos);
        minuteAdapter = new WheelAdapter(getAppContext(), minuteList, "分");
        minuteWV.setViewAdapter(minuteAdapter);
        // Minutes below 30 pick the :00 entry and the rest pick :30; for example, 45 picks
        // position 1.
        minuteWV.setCurrentItem(currentMinute < 30 ? 0 : 1);
    }

    /**
     * With start year Y and tempYear 5, isAgo yields Y-5 through Y in ascending order, because
     * each older year is inserted at the front. Otherwise the list is Y through Y+5.
     */
    private void initYear(int year) {
        if (customYearList == null) {
            yearList = new ArrayList<Integer>();
            for (int i = 0; i <= tempYear; i++) {
                if (isAgo) {
                    yearList.add(0, year - i);
                } else {
                    yearList.add(year + i);
                }
            }
        } else {
            yearList = customYearList;
        }
    }

    private void initMonth() {
        if (customMonthList == null) {
            monthList = new ArrayList<Integer>();
            for (int i = 1; i <= 12; i++) {
                monthList.add(i);
            }
        } else {
            monthList = customMonthList;
        }
    }

    /**
     * arg1 is the year and arg2 the 1-based month. A new list is built each time, holding 1
     * through the month's last day.
     */
    private void initDay(int arg1, int arg2) {
        dayList = new ArrayList<Integer>();
        for (int i = 1; i <= getMaxDayByYearMonth(arg1, arg2); i++) {
            dayList.add(i);
        }
    }

    private void initHour() {
        hourList = new ArrayList<Integer>();
        // -1 stands for "no limit"
        hourList.add(-1);
        // Hours 9 through 20, so the list has 13 entries, with the no-limit marker at position 0.
        for (int i = 9; i < 21; i++)
            hourList.add(i);
    }


    /**
     * Only two minute values exist, so minute positions 0 and 1 mean :00 and :30.
     */
    private void initHalfMinute() {
        minuteList = new ArrayList<Integer>();
        minuteList.add(0);
        minuteList.add(30);
    }

    /**
     * Fills minuteList with 1 through 59 instead of the two half-hour values.
     */
    private void initMinute() {
        minuteList = new ArrayList<Integer>();
        for (int i = 1; i <= 59; i++)
            minuteList.add(i);
    }

    /**
     * Renders each Integer of its list with a unit suffix, so 3 with 月 shows 3月. It stores a
     * reference to the given list, so later changes to that list show through.
     */
    private class WheelAdapter extends AbstractWheelTextAdapter {

        List<Integer> list;

        String uint;

        protected WheelAdapter(Context context, List<Integer> list, String uni) {
            super(context, R.layout.item_spinner_wheel_layout,
                    R.id.value);
            this.list = list;
            this.uint = uni;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // -1 shows as the no-limit text instead of a number with a unit; this is how the hour
            // list's first entry displays.
            if (list.get(index) == -1) {
                return "不限";
            } else {
                return String.valueOf(list.get(index)) + uint;
            }
        }

        @Override
        public int getItemsCount() {
            // A null list reports zero items instead of failing.
            return list != null ? list.size() : 0;
        }

        public int getListItem(int index) {
            return list.get(index);
        }

        /**
         * Swaps in a new list and tells the wheel the data changed so it redraws.
         */
        public void setData(List<Integer> data) {
            this.list = data;
            notifyDataChangedEvent();
        }
    }

    /**
     * month is 1-based. Day 1 is set so a lenient Calendar cannot roll over into the next month,
     * as day 31 of a 30-day month would. getActualMaximum then gives 28 to 31, such as 29 for
     * February in a leap year.
     */
    public int getMaxDayByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside the panel or on cancel closes it without calling back.
            case R.id.clickout:
                closeSelf();
                break;
            case R.id.cancel:
                closeSelf();
                break;
            case R.id.confrim:
                // Builds "year-MM-dd" with month and day padded to two digits, so year Y, month 3,
                // day 7 gives "Y-03-07". The date part is built even when the date wheels are
                // hidden.
                StringBuffer sb = new StringBuffer();
                sb.append(yearAdapter.getListItem(yearWV.getCurrentItem()));
                sb.append("-");
                sb.append(monthAdapter.getListItem(monthWV.getCurrentItem()) > 9 ? ""
                        : "0");
                sb.append(monthAdapter
                        .getListItem(monthWV.getCurrentItem()));
                sb.append("-");
                sb.append(dayAdapter.getListItem(dayWV.getCurrentItem()) > 9 ? ""
                        : "0");
                sb.append(dayAdapter.getListItem(dayWV.getCurrentItem()));
                if (isShowHourAndMinute) {
                    sb.append(" ");
                    // Position 0 is the no-limit hour, so it is written as that text with no
                    // minutes after it. Checking the position first keeps -1 out of the padded
                    // output.
                    if (hourWV.getCurrentItem() == 0) {
                        sb.append("不限");
                    } else {
                        // Otherwise the time becomes "HH:mm:00"; for example, hour 9 and minute 30
                        // give "09:30:00".
                        sb.append(hourAdapter.getListItem(hourWV.getCurrentItem()) > 9 ? ""
                                : "0");
                        sb.append(hourAdapter.getListItem(hourWV.getCurrentItem()));
                        sb.append(":");
                        sb.append(minuteAdapter.getListItem(minuteWV.getCurrentItem()) > 9 ? ""
                                : "0");
                        sb.append(minuteAdapter.getListItem(minuteWV.getCurrentItem()));
                        sb.append(":00");
                    }
                }
                // The fragment closes before the callback runs, and the string is passed on only
                // when the callback is non-null.
                closeSelf();
                if (callback != null) {
                    callback.onCallBack(sb.toString());
                }

                break;
        }

    }
}
