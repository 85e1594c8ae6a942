/*
 * Backs a month grid of 42 day cells, six weeks of seven starting on a Sunday, and tracks today
 * plus one selected day. setup, which the constructor calls, fixes the month; buildDays then fills
 * the cells. getCount and getView read days, which stays null until buildDays runs. Selection
 * changes through selectDay or setSelectedFromString, and getView compares each cell with today
 * and the selected day by year, month and day to pick its colors.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;

import java.util.Calendar;

@SuppressLint("InflateParams")
public class CalendarAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private Calendar calendar;

    private CalendarDay[] days;

    private CalendarDay today;

    private CalendarDay selected;

    static class CalendarViewHolder {
        public TextView dayText;
    }

    public CalendarAdapter(Context context, Calendar calendar) {
        this.setup(context, calendar);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Changes the passed Calendar. today and selected are captured from its current date first,
     * then it is moved to day 1 of its month, which buildDays relies on to find the first weekday.
     * Months are 0-based here, as in Calendar.
     */
    public void setup(Context context, Calendar calendar) {
        this.context = context;
        this.calendar = calendar;
        today = new CalendarDay(calendar);
        selected = new CalendarDay(calendar);
        this.calendar.set(Calendar.DAY_OF_MONTH, 1);
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getDay(position);
    }

    @Override
    public int getCount() {
        return this.days.length;
    }

    public CalendarDay getDay(int index) {
        return this.days[index];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CalendarViewHolder holder;
        if (view == null) {
            holder = new CalendarViewHolder();
            view = inflater.inflate(R.layout.calendar_item, null);
            holder.dayText = (TextView) view.findViewById(R.id.date);
            view.setTag(holder);
        } else {
            holder = (CalendarViewHolder) view.getTag();
        }

        TextView dayTextView = holder.dayText;
        CalendarDay day = this.days[position];
        // Reset on every bind because a recycled view may still carry the selected background.
        view.setBackgroundColor(Color.WHITE);

        // Cells from the leading or trailing weeks of the neighbouring months get a different text
        // color.
        if (day.month == calendar.get(Calendar.MONTH)) {
            dayTextView.setTextColor(Color.parseColor("#333333"));
        } else {
            dayTextView.setTextColor(Color.parseColor("#8d99a6"));
        }

        // Selection takes priority: if today is selected, it shows the selected style, not the
        // today color.
        if (day.equals(this.selected)) {
            dayTextView.setTextColor(context.getResources().getColor(R.color.white));
            view.setBackgroundResource(R.drawable.shape_time_select_round);
        } else if (day.equals(this.today)) {
            dayTextView.setTextColor(context.getResources().getColor(R.color.red));
        }
        dayTextView.setText(day.text);
        return view;
    }

    /**
     * Copies the fields into the existing selected object instead of replacing it, so a reference
     * obtained from getSelected keeps tracking the selection. weekday and text are not copied.
     */
    public final void selectDay(int position) {
        CalendarDay day = this.days[position];
        selected.year = day.year;
        selected.month = day.month;
        selected.day = day.day;
        this.notifyDataSetChanged();
    }

    public CalendarDay getSelected() {
        return this.selected;
    }


    /**
     * Expects year-month-day with a 1-based month, as toString produces; the month is stored
     * 0-based. Null or empty input is ignored. Fewer than three parts throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    public void setSelectedFromString(String selected) {
        if (TextUtils.isEmpty(selected)) {
            return;
        }
        String[] arr = selected.split("-");
        this.selected.year = Integer.valueOf(arr[0]);
        this.selected.month = Integer.valueOf(arr[1]) - 1;
        this.selected.day = Integer.valueOf(arr[2]);
        this.notifyDataSetChanged();
    }

    /**
     * Starts from the first of the month and backs up to the preceding Sunday. DAY_OF_WEEK runs
     * from 1 for Sunday to 7 for Saturday, so a month whose first day is a Wednesday (4) starts 3
     * days earlier. 42 cells always cover the month, since at most 6 days lead in and a month has
     * at most 31 days.
     */
    public final void buildDays() {
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // startDate keeps the current time of day; only its date fields are overwritten and read
        // back below.
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        startDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        startDate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

        if (firstDayOfWeek != Calendar.SUNDAY) {
            startDate.add(Calendar.DAY_OF_MONTH, -Math.abs(firstDayOfWeek - Calendar.SUNDAY));
        }

        CalendarDay[] days = new CalendarDay[42];
        for (int i = 0; i < days.length; i++) {
            int year = startDate.get(Calendar.YEAR);
            int month = startDate.get(Calendar.MONTH);
            int day = startDate.get(Calendar.DAY_OF_MONTH);
            int weekday = startDate.get(Calendar.DAY_OF_WEEK);
            days[i] = new CalendarDay(year, month, day, weekday);
            startDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        this.days = days;

        this.notifyDataSetChanged();
    }

    public static class CalendarDay {

        public int year;

        public int month;

        public int day;

        public int weekday;

        public String text;

        /**
         * Equality ignores weekday and text.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof CalendarDay) {
                CalendarDay src = (CalendarDay) o;
                return src.year == this.year && src.month == this.month && src.day == this.day;
            } else {
                return false;
            }
        }

        public CalendarDay(Calendar day) {
            this(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH),
                    day.get(Calendar.DAY_OF_WEEK));
        }

        public CalendarDay(int year, int month, int day, int weekday) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.text = String.valueOf(day);
            this.weekday = weekday;
        }

        /**
         * Zero-pads the 1-based month and the day: month index 8 and day 5 give the parts 09 and
         * 05.
         */
        @Override
        public String toString() {
            String month = this.month + 1 + "";
            String day = this.day + "";

            if (this.month + 1 < 10) {
                month = "0" + (this.month + 1);
            }

            if (this.day < 10) {
                day = "0" + this.day;
            }

            return this.year + "-" + month + "-" + day;
        }

        /**
         * Compares year, then month, then day against the device's current date; the current day
         * itself counts as not before today.
         */
        public static boolean isNotBeforeToday(CalendarDay source) {
            Calendar calendar = Calendar.getInstance();
            CalendarDay today = new CalendarDay(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.DAY_OF_WEEK));

            if (source.year != today.year) {
                return source.year > today.year;
            }
            if (source.month != today.month) {
                return source.month > today.month;
            }
            return source.day >= today.day;
        }
    }

}
