/*
 * Lays the forty-day forecast out as a Sunday-first calendar, three weeks to a page, inside a
 * ViewPager with its own adapter. setFortyData turns the day list into a flat cell list padded
 * with nulls to whole weeks. Page count, page date ranges and each cell's binding are all index
 * arithmetic on that list. The adapter builds a fixed 3-by-7 grid per page and records live pages
 * in pageViews, so a selection change rebinds just those pages in place. A new data set drops
 * every page and rebuilds them, since getItemPosition reports every page as gone.
 */
package com.zalrevio.module.weather.fortydays.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyDayItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 40日日历：按周排成七列（周日在前），每页三周，左右翻页；每格为日期（今天写"今天"）、天气图标、
 * 最高/最低温度和节日、节气或农历。点一天选中它并回调 OnItemSelectListener
 */
public class FortyCalendarViewPager extends ViewPager {

    private static final int DAYS_PER_WEEK = 7;
    private static final int WEEKS_PER_PAGE = 3;

    /**
     * 日历格，首格为第一天所在周的周日；不在 40 天内的格为 null
     */
    private final List<DTOFortyDayItem> cells = new ArrayList<>();
    /**
     * Pages currently attached, keyed by page index; filled in instantiateItem and pruned in
     * destroyItem.
     */
    private final SparseArray<View> pageViews = new SparseArray<>();
    /**
     * Day shown as 今天; compared by year and day of year only.
     */
    private Calendar today;
    private boolean international;
    /**
     * Matched by date string, so it survives a reload that brings new item objects for the same
     * dates.
     */
    private DTOFortyDayItem selectedDay;
    private OnItemSelectListener onSelectListener;

    public FortyCalendarViewPager(Context context) {
        this(context, null);
    }

    public FortyCalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is set before any data arrives, when the cell list is empty and the page
        // count is 0.
        setAdapter(new CalendarAdapter());
    }

    public void setOnSelectListener(OnItemSelectListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * @param international 国际城市的日期为当地日期，格内不标农历
     */
    public void setFortyData(List<DTOFortyDayItem> days, Calendar today, boolean international) {
        this.today = today;
        cells.clear();
        // Tracked pages belong to the old data; the notifyDataSetChanged call below replaces them.
        pageViews.clear();
        List<DTOFortyDayItem> validDays = new ArrayList<>();
        if (days != null) {
            for (DTOFortyDayItem day : days) {
                // Days with an unparsable date are dropped. Placement relies on the remaining days
                // being consecutive, since only the first day's weekday is computed and the rest
                // follow it cell by cell.
                if (day != null && day.isAvailable()) {
                    validDays.add(day);
                }
            }
        }
        if (!validDays.isEmpty()) {
            Calendar first = Calendar.getInstance();
            first.setTimeInMillis(validDays.get(0).getTimeMillis());
            // Calendar.SUNDAY is 1, so this counts the blank cells before the first day; a
            // Thursday (DAY_OF_WEEK 5) gives 4.
            int leading = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            for (int i = 0; i < leading; i++) {
                cells.add(null);
            }
            cells.addAll(validDays);
            // Trailing nulls complete the last week: 4 blanks plus 40 days is 44 cells, padded to
            // 49, which is 7 weeks.
            while (cells.size() % DAYS_PER_WEEK != 0) {
                cells.add(null);
            }
        }
        this.international = international;
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int getPageCount() {
        int weeks = cells.size() / DAYS_PER_WEEK;
        // Ceiling division of weeks by three; 7 weeks give 3 pages, the last holding a single
        // week.
        return (weeks + WEEKS_PER_PAGE - 1) / WEEKS_PER_PAGE;
    }

    /**
     * 某一页的日期范围，如"2025年1月12日 - 2月1日"
     */
    public String getPageDateText(int page) {
        DTOFortyDayItem first = null;
        DTOFortyDayItem last = null;
        // Each page spans 21 cells; the end is clamped because the last page can be short.
        int start = page * WEEKS_PER_PAGE * DAYS_PER_WEEK;
        int end = Math.min(cells.size(), start + WEEKS_PER_PAGE * DAYS_PER_WEEK);
        for (int i = start; i < end; i++) {
            if (cells.get(i) != null) {
                if (first == null) {
                    first = cells.get(i);
                }
                last = cells.get(i);
            }
        }
        // A page with only blank cells, or one past the data, yields an empty string.
        if (first == null) {
            return "";
        }
        SimpleDateFormat full = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        SimpleDateFormat shortFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
        // With a first day of 2025-01-16 (a Thursday), page 0 runs from cell 4 to cell 20 and
        // gives "2025年1月16日 - 2月1日". The second part omits the year even across a year change.
        return full.format(first.getTimeMillis()) + " - " + shortFormat.format(last.getTimeMillis());
    }

    /**
     * null 取消选中
     */
    public void setSelectedDay(DTOFortyDayItem day) {
        this.selectedDay = day;
        for (int i = 0; i < pageViews.size(); i++) {
            // Only pages still attached are rebound; pages built later pick up the selection in
            // createPage.
            bindPage((ViewGroup) pageViews.valueAt(i), pageViews.keyAt(i));
        }
    }

    private boolean isSelected(DTOFortyDayItem day) {
        return selectedDay != null && day != null && TextUtils.equals(selectedDay.getDate(), day.getDate());
    }

    private boolean isToday(DTOFortyDayItem day) {
        if (today == null || day == null) {
            return false;
        }
        // Uses the default time zone like getTimeMillis, so a day parsed at local midnight matches
        // the same calendar date in today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(day.getTimeMillis());
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    private View createPage(int page) {
        LinearLayout pageView = new LinearLayout(getContext());
        pageView.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Every page gets a full 3-by-7 grid regardless of data; bindPage then hides the cells
        // with no day.
        for (int week = 0; week < WEEKS_PER_PAGE; week++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int d = 0; d < DAYS_PER_WEEK; d++) {
                View cell = inflater.inflate(R.layout.item_forty_calendar_day, row, false);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            pageView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        bindPage(pageView, page);
        return pageView;
    }

    private void bindPage(ViewGroup pageView, int page) {
        float density = getResources().getDisplayMetrics().density;
        for (int week = 0; week < WEEKS_PER_PAGE; week++) {
            ViewGroup row = (ViewGroup) pageView.getChildAt(week);
            for (int d = 0; d < DAYS_PER_WEEK; d++) {
                // Flat index: page 1, week 0, column 2 is (1*3+0)*7+2 = 23.
                int index = (page * WEEKS_PER_PAGE + week) * DAYS_PER_WEEK + d;
                // Indices past the padded list, as on a short last page, count as blank.
                DTOFortyDayItem day = index < cells.size() ? cells.get(index) : null;
                View cell = row.getChildAt(d);
                if (day == null) {
                    // INVISIBLE keeps the weighted slot so later columns stay under their weekday.
                    // The click listener is cleared because the view is reused.
                    cell.setVisibility(INVISIBLE);
                    cell.setOnClickListener(null);
                    continue;
                }
                cell.setVisibility(VISIBLE);
                TextView dateView = cell.findViewById(R.id.tv_forty_day_date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(day.getTimeMillis());
                dateView.setText(isToday(day) ? "今天" : String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                dateView.setTypeface(null, isToday(day) ? Typeface.BOLD : Typeface.NORMAL);
                ImageView icon = cell.findViewById(R.id.iv_forty_day_icon);
                icon.setImageResource(WeatherIconHelper.getWeatherIconResId(day.getWeatherCode(), false));
                ((TextView) cell.findViewById(R.id.tv_forty_day_temp)).setText(
                        day.getMaxTemp() + "°/" + day.getMinTemp() + "°");
                // A festival wins over a solar term, which wins over the lunar date; international
                // cities show nothing when neither of the first two exists.
                String mark = !TextUtils.isEmpty(day.getFestival()) ? day.getFestival()
                        : !TextUtils.isEmpty(day.getSolarTerm()) ? day.getSolarTerm()
                        : international ? "" : day.getLunarCalendar();
                ((TextView) cell.findViewById(R.id.tv_forty_day_mark)).setText(mark);
                if (isSelected(day)) {
                    // A selected cell gets a rounded background with white fill at alpha 0x33
                    // (about 20%) and a 1dp white outline; other cells lose any background from a
                    // previous bind.
                    GradientDrawable background = new GradientDrawable();
                    background.setCornerRadius(6 * density);
                    background.setColor(0x33FFFFFF);
                    background.setStroke((int) density, Color.WHITE);
                    cell.setBackground(background);
                } else {
                    cell.setBackground(null);
                }
                cell.setOnClickListener(v -> {
                    // The selection is applied and redrawn before the listener runs, so the
                    // listener sees the new state.
                    setSelectedDay(day);
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(day);
                    }
                });
            }
        }
    }

    private class CalendarAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Recomputed from the cell list each time, so it follows setFortyData.
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = createPage(position);
            pageViews.put(position, page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // Only drops the entry if it still maps to this view, so a newer page stored at the
            // same index stays tracked.
            if (pageViews.get(position) == object) {
                pageViews.remove(position);
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is treated as gone on notifyDataSetChanged, forcing a full rebuild with
            // the new cells.
            return POSITION_NONE;
        }
    }
}
