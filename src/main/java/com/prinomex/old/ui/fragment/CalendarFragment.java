/*
 * Shows a month grid with a year-month title and moves one month at a time, through the next and
 * previous buttons or a horizontal fling on the grid. Each move animates the ViewSwitcher, changes
 * the calendar field in place, and then calls refreshTitle, which refreshes the adapter and
 * rewrites the title. Tapping a day marks it selected. Only when that day differs from the one
 * already selected does it post a time-change event carrying the day's string form.
 */
package com.prinomex.old.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseFragment;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.ui.adapter.CalendarAdapter;

import java.util.Calendar;

@SuppressLint("InflateParams")
public class CalendarFragment extends BaseFragment {
    private ViewSwitcher viewSwitcher;
	private TextView monthTitle;
	private CalendarAdapter adapter;
	
	/**
	 * The month being shown. The same object is handed to the adapter, and month moves mutate it
	 * rather than replace it.
	 */
	protected Calendar calendar = Calendar.getInstance();

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 控件初始化
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.calendar, null);
		final GestureDetector detector = new GestureDetector(getActivity(), new FlingListener(getActivity()));
		GridView gridView = (GridView) layout.findViewById(R.id.calendar_grid);
		viewSwitcher = (ViewSwitcher) layout.findViewById(R.id.calendar_switcher);
		monthTitle = (TextView) layout.findViewById(R.id.current_month);
		adapter = new CalendarAdapter(getActivity(), calendar);

		refreshTitle();

		View nextButton = layout.findViewById(R.id.next_month);
		nextButton.setOnClickListener(new NextMonthClickListener());

		View previousButton = layout.findViewById(R.id.previous_month);
		previousButton.setOnClickListener(new PreviousMonthClickListener());

		gridView.setOnItemClickListener(new DayItemClickListener());

		gridView.setAdapter(adapter);
		// Touches on the grid go to the gesture detector so that flings can change the month.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

		// Posted so it runs after layout, when heights are known. The switcher gets the layout
		// height minus the button height, e.g. 1000 - 120 = 880 pixels.
		nextButton.post(new Runnable() {
			@Override
			public void run() {
				int newHeight = layout.getHeight() - nextButton.getHeight();
				viewSwitcher.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight));
			}
		});

		return layout;
	}
	
	protected void refreshTitle() {
		adapter.refresh();
		// Calendar months are zero-based, hence the +1: index 0 shows as 1月.
		monthTitle.setText(String.valueOf(calendar.get(Calendar.YEAR)).concat("年")
				.concat(String.valueOf(calendar.get(Calendar.MONTH) + 1))
				.concat("月"));
	}

	public void resetToToday() {
		// A new instance replaces the field, so it must be passed to the adapter again. The
		// month-stepping methods mutate the existing object and need no such call.
		calendar = Calendar.getInstance();
		adapter.setCalendar(activity, calendar);
		refreshTitle();
	}

	protected final void showNextMonth() {
		viewSwitcher.setInAnimation(getActivity(), R.anim.in_from_right);
		viewSwitcher.setOutAnimation(getActivity(), R.anim.out_to_left);
		viewSwitcher.showNext();
		
		// December wraps to January of the next year and resets the day to 1. Other months keep
		// the current day-of-month, capped at the last day of the new month.
		if (calendar.get(Calendar.MONTH) == 11) {
			calendar.set(calendar.get(Calendar.YEAR) + 1, 0, 1);
		} else {
			calendar.add(Calendar.MONTH, 1);
		}
		refreshTitle();
	}

	protected final void showPreviousMonth() {
		viewSwitcher.setInAnimation(getActivity(), R.anim.in_from_left);
		viewSwitcher.setOutAnimation(getActivity(), R.anim.out_to_right);
		viewSwitcher.showPrevious();
		
		// January wraps to the 1st of December of the previous year. Other months step back with
		// the day capped at the new month's end, e.g. the 31st of March becomes the last day of
		// February.
		if (calendar.get(Calendar.MONTH) == 0) {
			calendar.set(calendar.get(Calendar.YEAR) - 1, 11, 1);
		} else {
			calendar.add(Calendar.MONTH, -1);
		}
		refreshTitle();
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
            CalendarAdapter.CalendarDay day = adapter.getDay(position);
            // Computed before setSelectedPosition changes the selection. Tapping the already
            // selected day only reselects it and posts nothing.
            boolean shouldEmitEvent = day.equals(adapter.getSelectedDay());
            adapter.setSelectedPosition(position);
            if (!shouldEmitEvent) {
                CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_CURRENT_TIME_CHANGE;
                Message message = Message.obtain();
                message.obj = day.toString();
                event.setMessage(message);
                eventBus.d(event);
            }

        }
    }

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {

        private final int touchSlop;
        private final int minFlingVelocity;

        /**
         * Both thresholds use the platform's scaled values, so the distance and speed limits
         * follow screen density.
         */
        public FlingListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A leftward swipe (start x beyond end x by more than the touch slop) goes forward a
            // month, and a rightward swipe goes back. Both also need horizontal speed above the
            // minimum fling velocity. Returning false leaves the fling unconsumed.
            if (e1.getX() - e2.getX() > touchSlop && Math.abs(velocityX) > minFlingVelocity) {
                showNextMonth();
            } else if (e2.getX() - e1.getX() > touchSlop && Math.abs(velocityX) > minFlingVelocity) {
                showPreviousMonth();
            }

            return false;
        }
    }
}
