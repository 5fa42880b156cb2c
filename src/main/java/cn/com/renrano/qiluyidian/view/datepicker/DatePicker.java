/*
 * Builds a date chooser in code and shows it as a sheet at the bottom of the screen, keeping three
 * wheels consistent with a start date, an end date and the selected date. Every change goes
 * through refreshWheels: a new range, a new selection, or a turn of the year or month wheel. That
 * method rebuilds the year, month and day lists, pulls the selection into them and points the
 * wheels at it. The updating flag mutes the wheel listeners while this happens. A day-wheel change
 * only records the day. The getters turn the selection into text, both for callers and for the
 * confirm button.
 */
package cn.com.renrano.qiluyidian.view.datepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.com.renrano.qiluyidian.view.datepicker.basic.ConvertUtils;
import cn.com.renrano.qiluyidian.view.wheel.OnWheelChangedListener;
import cn.com.renrano.qiluyidian.view.wheel.WheelAdapter;
import cn.com.renrano.qiluyidian.view.wheel.WheelView;

/**
 * Year/month/day picker shown as a sheet at the bottom of the screen: a bar with "取消", a title and
 * "确定" above three wheels. Only dates from setRangeStart to setRangeEnd can be chosen. While a
 * wheel turns, OnWheelListener hears the new value (after the other wheels have been fitted to
 * it); "确定" closes the sheet and hands the chosen date to OnYearMonthDayPickListener. Values are
 * plain numbers as text, without leading zeros (e.g. "1990", "5", "3").
 */
public class DatePicker {
    private static final int COLOR_BUTTON = 0xFF666666;
    private static final int COLOR_TITLE = 0xFF333333;
    private static final int COLOR_LINE = 0xFFDDDDDD;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final Activity activity;
    private final Dialog dialog;
    private final LinearLayout topBar;
    private final View topLine;
    private final TextView cancelView;
    private final TextView titleView;
    private final TextView submitView;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;

    /**
     * The range starts by default on 1 January 1900. Months here and in the fields below are
     * 1-based (1 to 12), unlike Calendar.MONTH.
     */
    private int startYear = 1900, startMonth = 1, startDay = 1;
    /**
     * The constructor sets the range end to today's date.
     */
    private int endYear, endMonth, endDay;
    /**
     * The current choice; each run of refreshWheels moves it inside the range before the wheels
     * show it.
     */
    private int selectedYear, selectedMonth, selectedDay;
    /**
     * These lists hold the values each wheel offers, in order; a wheel's item index is the index
     * of its value in the matching list. refreshWheels clears and refills them in place.
     */
    private final List<Integer> years = new ArrayList<>();
    private final List<Integer> months = new ArrayList<>();
    private final List<Integer> days = new ArrayList<>();
    /** Set while the wheels are being refilled in code, so that no wheel listener fires. */
    private boolean updating;

    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    public DatePicker(Activity activity) {
        this.activity = activity;
        Calendar today = Calendar.getInstance();
        endYear = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based months used everywhere
        // in this class.
        endMonth = today.get(Calendar.MONTH) + 1;
        endDay = today.get(Calendar.DAY_OF_MONTH);
        selectedYear = endYear;
        selectedMonth = endMonth;
        selectedDay = endDay;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = makeButton("取消");
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextColor(COLOR_TITLE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        submitView = makeButton("确定");
        topBar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(submitView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.toPx(activity, 40)));
        setTopPadding(ConvertUtils.toPx(activity, 10));

        topLine = new View(activity);
        topLine.setBackgroundColor(COLOR_LINE);
        // Math.max keeps the half-dp line at least one pixel tall. At density 0.75, toPx gives
        // (int)(0.5 × 0.75 + 0.5) = 0, which would hide the line.
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, ConvertUtils.toPx(activity, 0.5f))));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        int padding = ConvertUtils.toPx(activity, 10);
        wheels.setPadding(padding, padding, padding, padding);
        yearWheel = addWheel(wheels, "年");
        monthWheel = addWheel(wheels, "月");
        dayWheel = addWheel(wheels, "日");
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The month and day lists depend on the year, so refreshWheels runs before the listener
        // hears the new year. The index check ignores positions beyond the list.
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // While refreshWheels is setting adapters and items, updating is true. Any change
                // event raised in that time is ignored, so the refill cannot re-enter
                // refreshWheels or reach onWheelListener.
                if (updating || newValue >= years.size()) {
                    return;
                }
                selectedYear = years.get(newValue);
                // The refresh may clamp the month. For example, moving to year 2023 with month 5
                // selected and a range ending in March 2023 cuts the months to 1..3 and the
                // selection to 3. The day is then refitted in the same way.
                refreshWheels();
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(newValue, String.valueOf(selectedYear));
                }
            }
        });
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (updating || newValue >= months.size()) {
                    return;
                }
                selectedMonth = months.get(newValue);
                refreshWheels();
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(newValue, String.valueOf(selectedMonth));
                }
            }
        });
        // Nothing depends on the selected day, so this listener stores it and reports it without a
        // refresh.
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (updating || newValue >= days.size()) {
                    return;
                }
                selectedDay = days.get(newValue);
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(newValue, String.valueOf(selectedDay));
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed first, and then the current selection is handed over as
                // text.
                dialog.dismiss();
                if (onDatePickListener != null) {
                    onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
                }
            }
        });

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        // These window settings make the sheet span the full width at the bottom of the screen,
        // with a transparent frame and no decor padding.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The first fill shows the default range, 1900 up to today, with today selected.
        refreshWheels();
    }

    private TextView makeButton(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(COLOR_BUTTON);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return view;
    }

    /**
     * Each wheel takes an equal share of the width through weight 1, and its unit label follows it
     * at natural width.
     */
    private WheelView addWheel(LinearLayout parent, String label) {
        WheelView wheel = new WheelView(activity);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        labelView.setTextColor(COLOR_TITLE);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        parent.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    /**
     * Refills the three wheels for the range and the selected date, moving the selection into the
     * range where needed.
     */
    private void refreshWheels() {
        // updating is reset in the finally block, so an exception during the refill cannot leave
        // every wheel listener muted.
        updating = true;
        try {
            years.clear();
            for (int y = startYear; y <= endYear; y++) {
                years.add(y);
            }
            // If the start year lies after the end year, the loop adds nothing. The single start
            // year then keeps get(0) and the clamp below from failing.
            if (years.isEmpty()) {
                years.add(startYear);
            }
            selectedYear = clamp(selectedYear, years.get(0), years.get(years.size() - 1));

            months.clear();
            // Months are cut only in the edge years of the range: startYear begins at startMonth
            // and endYear ends at endMonth. When both are the same year, both cuts apply; a range
            // from 2020-3-15 to 2020-5-10 gives months 3..5.
            int firstMonth = selectedYear == startYear ? startMonth : 1;
            int lastMonth = selectedYear == endYear ? endMonth : 12;
            for (int m = firstMonth; m <= lastMonth; m++) {
                months.add(m);
            }
            // An empty month list, as when the start month is after the end month in a single-year
            // range, falls back to the one first month.
            if (months.isEmpty()) {
                months.add(firstMonth);
            }
            selectedMonth = clamp(selectedMonth, months.get(0), months.get(months.size() - 1));

            days.clear();
            // clear resets every field, so only the year and month set here, on day 1, decide the
            // month length. getActualMaximum then gives, for example, 29 for February 2024 and 28
            // for February 2023.
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(selectedYear, selectedMonth - 1, 1);
            int monthLength = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Days are cut only in the start or end month of the range. endDay is also capped at
            // the month length, so an end day of 31 in a 30-day month ends the list at 30.
            int firstDay = selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
            int lastDay = selectedYear == endYear && selectedMonth == endMonth ? Math.min(endDay, monthLength) : monthLength;
            for (int d = firstDay; d <= lastDay; d++) {
                days.add(d);
            }
            // An empty day list falls back to the single first day. This happens, for example,
            // when startDay 31 falls in a 30-day month, which gives firstDay 31 and lastDay 30.
            if (days.isEmpty()) {
                days.add(firstDay);
            }
            selectedDay = clamp(selectedDay, days.get(0), days.get(days.size() - 1));

            // The wheels are set in year, month, day order, and only after all three lists and the
            // clamped selection are final.
            setWheel(yearWheel, years, selectedYear);
            setWheel(monthWheel, months, selectedMonth);
            setWheel(dayWheel, days, selectedDay);
        } finally {
            updating = false;
        }
    }

    /**
     * The adapter is replaced only when the values differ from what the wheel shows, and the wheel
     * moves only when the index changes. Each list is a run of consecutive numbers and the
     * selection was clamped into it, so indexOf finds the selection.
     */
    private static void setWheel(WheelView wheel, List<Integer> values, int selected) {
        WheelAdapter current = wheel.getAdapter();
        if (!(current instanceof NumberAdapter) || !((NumberAdapter) current).sameAs(values)) {
            wheel.setAdapter(new NumberAdapter(values));
        }
        int index = values.indexOf(selected);
        if (index >= 0 && wheel.getCurrentItem() != index) {
            wheel.setCurrentItem(index);
        }
    }

    /**
     * The value is pinned between min and max; for example, clamp(14, 1, 12) returns 12 and
     * clamp(0, 1, 12) returns 1.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** false lets the wheels go round from the last value to the first. */
    public void setCycleDisable(boolean cycleDisable) {
        yearWheel.setCyclic(!cycleDisable);
        monthWheel.setCyclic(!cycleDisable);
        dayWheel.setCyclic(!cycleDisable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /** Space left of "取消" and right of "确定", in pixels. */
    public void setTopPadding(int padding) {
        cancelView.setPadding(padding, 0, padding, 0);
        submitView.setPadding(padding, 0, padding, 0);
    }

    /** Height of the top bar, in dp. */
    public void setTopHeight(int heightDp) {
        // The top bar received its LayoutParams when it was added in the constructor, so the
        // height can be changed on them directly.
        ViewGroup.LayoutParams lp = topBar.getLayoutParams();
        lp.height = ConvertUtils.toPx(activity, heightDp);
        topBar.setLayoutParams(lp);
    }

    /** Whether a line is drawn below the top bar. */
    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Colour of "取消" and "确定" while pressed. */
    public void setPressedTextColor(int color) {
        // ColorStateList uses the first entry whose states match. The pressed colour is therefore
        // listed first, and the empty state set catches every other state with the normal button
        // colour.
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{color, COLOR_BUTTON});
        cancelView.setTextColor(colors);
        submitView.setTextColor(colors);
    }

    /** Lines above and below the middle row of the wheels in config's colour; null draws none. */
    public void setDividerConfig(DividerConfig config) {
        for (WheelView wheel : new WheelView[]{yearWheel, monthWheel, dayWheel}) {
            // A null config hides the dividers on all three wheels and leaves their colour
            // unchanged.
            wheel.setDividerVisible(config != null);
            if (config != null) {
                wheel.setDividerColor(config.color);
            }
        }
    }

    /** Text size of "取消", in sp. */
    public void setCancelTextSize(int sp) {
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Text size of "确定", in sp. */
    public void setSubmitTextSize(int sp) {
        submitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** First date that can be chosen; month 1 to 12. */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
        // The range takes effect at once; the refresh may move the current selection into the new
        // range.
        refreshWheels();
    }

    /** Last date that can be chosen; month 1 to 12. */
    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
        refreshWheels();
    }

    /** Date shown first; moved into the range if outside it. Month 1 to 12. */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        // The wheels are refitted immediately, so the getters return the clamped date rather than
        // the values passed in.
        refreshWheels();
    }

    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    public String getSelectedMonth() {
        return String.valueOf(selectedMonth);
    }

    public String getSelectedDay() {
        return String.valueOf(selectedDay);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    /** Shows the sheet (not when the activity is finishing). */
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /** Colour of the lines around the middle row of the wheels. */
    public static class DividerConfig {
        final int color;

        public DividerConfig(int color) {
            this.color = color;
        }
    }

    /**
     * Supplies one wheel's items as decimal text, backed by its own copy of the values.
     */
    private static final class NumberAdapter implements WheelAdapter {
        private final List<Integer> values;

        NumberAdapter(List<Integer> values) {
            // The values are copied because refreshWheels clears and refills the picker's lists in
            // place. Without the copy, an installed adapter would change under its wheel, and
            // sameAs would always compare a list with itself.
            this.values = new ArrayList<>(values);
        }

        boolean sameAs(List<Integer> other) {
            return values.equals(other);
        }

        @Override
        public String getItem(int index) {
            // An index outside the list returns null instead of throwing.
            return index >= 0 && index < values.size() ? String.valueOf(values.get(index)) : null;
        }

        @Override
        public int getItemsCount() {
            return values.size();
        }

        @Override
        public int getMaximumLength() {
            // Returns the length of the longest value's text: 4 for years such as 2024, 2 when
            // months 10 to 12 are present, and 0 for an empty list.
            int max = 0;
            for (Integer value : values) {
                max = Math.max(max, String.valueOf(value).length());
            }
            return max;
        }
    }
}
