/*
 * Drives a month calendar: init binds the grid, title and ViewSwitcher and wires the arrow
 * buttons, horizontal flings and day taps. Month changes go through showNextMonth and
 * showPreviousMonth, which animate the switcher, move the Calendar this class shares with its
 * CalendarAdapter, and call updateMonthTitle to rebuild the days and the header. init has to run
 * before any other method, since the adapter and views stay null until then.
 */
package com.prinomex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.prinomex.R;
import com.prinomex.ui.adapter.CalendarAdapter;
import com.prinomex.widget.ToastMaster;

import java.util.Calendar;

public class SelectDayUtils {
    Context context;

    /**
     * Starts at the current date and time; the month methods change it in place rather than
     * replacing it.
     */
    protected final Calendar calendar;

    private TextView monthText;
    private ViewSwitcher switcher;
    private CalendarAdapter adapter;

    public SelectDayUtils(Context context) {
        this.context = context;
        calendar = Calendar.getInstance();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init(View calendarContainer) {
        final GestureDetector detector = new GestureDetector(context, new GestureListener(context));
        final GridView grid = (GridView) calendarContainer.findViewById(R.id.calendar_grid);
        switcher = (ViewSwitcher) calendarContainer.findViewById(R.id.calendar_switcher);
        monthText = (TextView) calendarContainer.findViewById(R.id.current_month);
        // The adapter gets this same Calendar instance, so moving the month here changes what
        // buildDays lays out.
        adapter = new CalendarAdapter(context, calendar);
        updateMonthTitle();

        // next month
        calendarContainer.findViewById(R.id.next_month).setOnClickListener(new NextMonthClickListener());

        // previous month
        calendarContainer.findViewById(R.id.previous_month).setOnClickListener(new PreviousMonthClickListener());

        // cell click to select day
        grid.setOnItemClickListener(new DayItemClickListener());

        grid.setAdapter(adapter);
        grid.setOnTouchListener(new CalendarTouchListener(detector));
    }

    /**
     * The adapter rebuilds its days before the header changes; Calendar.MONTH counts from 0, so
     * MONTH 6 is shown as 7月.
     */
    protected void updateMonthTitle() {
        adapter.buildDays();

        monthText.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
    }

    /**
     * get user selected calendar day。
     *
     * @return {@link com.prinomex.ui.adapter.CalendarAdapter.CalendarDay}
     */
    public CalendarAdapter.CalendarDay getSelected() {
        return adapter.getSelected();
    }

    /**
     * mark one day in the calendar。
     * @param yyyy_MM_dd eg : 2014-07-09
     */
    public void setSelected(String yyyy_MM_dd) {
        adapter.setSelectedFromString(yyyy_MM_dd);
    }

    /**
     * In December the date is set to the 1st of January of the next year; other months use add,
     * which keeps the day of month but clamps it to the new month's length, so the 31st of January
     * becomes the last day of February.
     */
    protected final void showNextMonth() {
        switcher.setInAnimation(context, R.anim.in_from_right);
        switcher.setOutAnimation(context, R.anim.out_to_left);
        switcher.showNext();

        if (calendar.get(Calendar.MONTH) == 11) {
            calendar.set(calendar.get(Calendar.YEAR) + 1, 0, 1);
        } else {
            calendar.add(Calendar.MONTH, 1);
        }

        updateMonthTitle();
    }

    /**
     * Mirrors showNextMonth: January moves to the 1st of December of the previous year, and other
     * months step back one with add.
     */
    protected final void showPreviousMonth() {
        switcher.setInAnimation(context, R.anim.in_from_left);
        switcher.setOutAnimation(context, R.anim.out_to_right);
        switcher.showPrevious();

        if (calendar.get(Calendar.MONTH) == 0) {
            calendar.set(calendar.get(Calendar.YEAR) - 1, 11, 1);
        } else {
            calendar.add(Calendar.MONTH, -1);
        }

        updateMonthTitle();
    }

    /**
     * Thresholds come from ViewConfiguration, so they are already scaled for the screen density.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private final int touchSlop;
        private final int minFlingVelocity;

        public GestureListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            this.touchSlop = configuration.getScaledTouchSlop();
            this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // A finger moving right to left by more than the touch slop with enough horizontal
            // speed shows the next month; left to right shows the previous one. Vertical velocity
            // is ignored, and a too short or too slow swipe does nothing.
            if (e1.getX() - e2.getX() > touchSlop && Math.abs(velocityX) > minFlingVelocity) {
                showNextMonth();
            } else if (e2.getX() - e1.getX() > touchSlop && Math.abs(velocityX) > minFlingVelocity) {
                showPreviousMonth();
            }

            return false;
        }
    }

    private final class CalendarTouchListener implements View.OnTouchListener {
        private final GestureDetector detector;

        CalendarTouchListener(GestureDetector detector) {
            this.detector = detector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With onFling returning false and the detector's other callbacks left at their false
            // defaults, the touch is not consumed, so the grid still scrolls and reports item
            // clicks.
            return detector.onTouchEvent(event);
        }
    }

    private final class NextMonthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showNextMonth();
        }
    }

    private final class PreviousMonthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showPreviousMonth();
        }
    }

    private final class DayItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only days that CalendarDay.isNotBeforeToday accepts can be chosen. Any other tap shows a
            // long toast asking for today or a later date.
            if (CalendarAdapter.CalendarDay.isNotBeforeToday(adapter.getDay(position))) {
                adapter.selectDay(position);
            } else {
                ToastMaster.makeText(context, "请选择今天或者今天之后的日期！", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            }
        }
    }
}
