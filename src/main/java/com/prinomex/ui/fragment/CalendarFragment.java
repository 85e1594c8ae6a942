/*
 * Shows a month grid that the user pages through with next and previous buttons or with horizontal
 * flings, and animates a ViewSwitcher on each change. A single Calendar field holds the month
 * being shown. Every navigation path moves that field and then calls updateTitle, which has the
 * adapter rebuild its days and sets the year-month title. Tapping a day other than the adapter's
 * current selection posts a time-change event on the event bus that carries the day's string form.
 * onCreateView must create the adapter before its first updateTitle call, because that call uses
 * the adapter.
 */
package com.prinomex.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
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

import com.prinomex.R;
import com.prinomex.base.BaseFragment;
import com.prinomex.event.CCXEvent;
import com.prinomex.ui.adapter.CalendarAdapter;

import java.util.Calendar;

@SuppressLint("InflateParams")
public class CalendarFragment extends BaseFragment {

	/**
	 * Month cursor shared by the title, the adapter and navigation. refresh replaces the instance
	 * instead of changing it.
	 */
	protected Calendar calendar = Calendar.getInstance();
	private ViewSwitcher viewSwitcher;
	private TextView titleView;
	private CalendarAdapter adapter;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with no parent, so the inflater does not apply layout params from the root tag.
		// The InflateParams lint warning is suppressed at class level for this.
		final RelativeLayout calendarLayout = (RelativeLayout) inflater.inflate(R.layout.calendar, null);

		final GestureDetector gestureDetector = new GestureDetector(getActivity(), new FlingListener(getActivity()));

		GridView calendarView = (GridView) calendarLayout.findViewById(R.id.calendar_grid);
		
		viewSwitcher = (ViewSwitcher) calendarLayout.findViewById(R.id.calendar_switcher);
		titleView = (TextView) calendarLayout.findViewById(R.id.current_month);

		adapter = new CalendarAdapter(getActivity(), calendar);

		updateTitle();

		final View nextButton = calendarLayout.findViewById(R.id.next_month);
		nextButton.setOnClickListener(new NextMonthListener());
		final View previousButton = calendarLayout.findViewById(R.id.previous_month);
		previousButton.setOnClickListener(new PreviousMonthListener());

		calendarView.setOnItemClickListener(new MonthItemClickListener());
		calendarView.setAdapter(adapter);
		// The detector's result is returned unchanged. While it is false the grid still handles
		// the touch itself, which keeps item clicks working; FlingListener.onFling always returns
		// false.
		calendarView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		// Deferred by 100 ms on the button's handler. Example on a 1080 px wide screen at density
		// 3: padding is 90, (1080 - 180) / 14 = 64, which is a fourteenth of the width inside the
		// padding, width becomes 154, and every margin on both buttons becomes 154 - 51 = 103.
		nextButton.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				DisplayMetrics dm= getResources().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				int padding = (int) (30*dm.density);
				RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
				int width = (screenWidth - padding*2)/14;
				width = padding+width;
				//对齐周日
				nextParams.leftMargin= width-(int) (17 * dm.density);
				nextParams.rightMargin = nextParams.leftMargin;
				
				RelativeLayout.LayoutParams previousParams = (RelativeLayout.LayoutParams) previousButton.getLayoutParams();
				previousParams.leftMargin= width-(int) (17 * dm.density);
				previousParams.rightMargin = previousParams.leftMargin;
				
				// A single requestLayout on the shared parent applies the margin changes of both
				// buttons.
				nextButton.getParent().requestLayout();
			}
		}, 100);
		

		return calendarLayout;

	}

	/**
	 * buildDays runs before the title is set, so the grid and the title both follow the current
	 * calendar. MONTH is zero-based, hence the + 1.
	 */
	protected void updateTitle() {
		adapter.buildDays();
		titleView.setText(new StringBuilder().append(calendar.get(Calendar.YEAR)).append("年")
				.append(calendar.get(Calendar.MONTH) + 1).append("月"));
	}
	
	/**
	 * Jumps back to the current date. The new Calendar is handed to the adapter through setup
	 * because the field now refers to a different object than the one passed at creation.
	 */
	public void refresh() {
		calendar = Calendar.getInstance();
		adapter.setup(activity, calendar);
		updateTitle();
	}

	/**
	 * Starts the slide-left animation, then moves forward one month. December is handled by
	 * setting January 1 of the next year, which also resets the day of month to 1; every other
	 * month uses add.
	 */
	protected final void showNextMonth() {
		viewSwitcher.setInAnimation(getActivity(), R.anim.in_from_right);
		viewSwitcher.setOutAnimation(getActivity(), R.anim.out_to_left);
		viewSwitcher.showNext();

		if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
			calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
		} else {
			calendar.add(Calendar.MONTH, 1);
		}

		updateTitle();
	}

	/**
	 * Mirror of showNextMonth. January goes to December 1 of the previous year, and every other
	 * month steps back with add.
	 */
	protected final void showPreviousMonth() {
		viewSwitcher.setInAnimation(getActivity(), R.anim.in_from_left);
		viewSwitcher.setOutAnimation(getActivity(), R.anim.out_to_right);
		viewSwitcher.showPrevious();

		if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
			calendar.set(calendar.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 1);
		} else {
			calendar.add(Calendar.MONTH, -1);
		}

		updateTitle();
	}

	private final class PreviousMonthListener implements View.OnClickListener {
		public void onClick(View v) {
			showPreviousMonth();
		}
	}

	private final class NextMonthListener implements View.OnClickListener {
		public void onClick(View v) {
			showNextMonth();
		}
	}

	private final class MonthItemClickListener implements AdapterView.OnItemClickListener {
		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			CalendarAdapter.CalendarDay day = adapter.getDay(position);
			// The comparison runs before selectDay changes the selection, so tapping the day that
			// is already selected posts nothing.
			boolean equal = day.equals(adapter.getSelected());
			adapter.selectDay(position);
			if(!equal){
				// The message is attached to the shared enum constant itself, so the constant
				// carries the most recently posted day string.
				CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_CURRENT_TIME_CHANGE;
				Message message = Message.obtain();
				message.obj=day.toString();
				event.setMessage(message);
				eventBus.post(event);
			}
			
		}

	}

	/**
	 * Turns horizontal flings into month changes. The finger must travel further than the touch
	 * slop and move faster than the minimum fling velocity.
	 */
	private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
		private final int minFlingVelocity;
		private final int touchSlop;

		public FlingListener(Context context) {
			ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
			touchSlop = viewConfiguration.getScaledTouchSlop();
			minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A leftward swipe goes forward. For example, a start x of 500 and an end x of 300
			// with a slop of 24 gives 200 > 24, so the next month shows as long as |velocityX|
			// also exceeds the minimum. Vertical movement is not checked.
			if ((e1.getX() - e2.getX() > touchSlop) && Math.abs(velocityX) > minFlingVelocity) {
				showNextMonth();
			} else if ((e2.getX() - e1.getX() > touchSlop) && Math.abs(velocityX) > minFlingVelocity) {
				showPreviousMonth();
			}

			// Always false, so the fling is never reported as consumed.
			return false;
		}
	}
}
