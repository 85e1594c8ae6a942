/*
 * Shows the seven days of the week as checkable rows for an alarm, with index 0 being 周日. The
 * caller supplies a boolean array and a list of Alarm.Day through setSelection. Each tap flips the
 * array entry and adds or removes the matching day in the list, keeping both in step. A tap never
 * removes the last remaining day.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.alarm.Alarm;
import com.prinomex.util.UserUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class WeekSelectedAdapter extends BaseAdapter {

	public static class ViewHolder {
		ImageView checkIcon;
		TextView weekText;
	}
	private Context context;
	/**
	 * Position i maps to Alarm.Day.values()[i], so the enum must list the days in this same order.
	 */
	private final String[] weekNames = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private boolean[] selectedDays;
	private List<Alarm.Day> selectedDayList;
	private boolean targetMode;
	public WeekSelectedAdapter(Context context) {
		this.context = context;
		// Read once here; it sets a larger text size for target users.
		this.targetMode = UserUtil.isTarget();
	}
	/**
	 * Both arguments are kept and changed in place by taps. The array needs at least seven entries
	 * and must be set before the list is drawn.
	 */
	public void setSelection(boolean[] selectedDays, List<Alarm.Day> selectedDayList) {
		this.selectedDays = selectedDays;
		this.selectedDayList = selectedDayList;
		this.notifyDataSetChanged();
	}
	public CharSequence getWeekName(int index) {
		return weekNames[index];
	}

	@Override
	public Object getItem(int position) {
		return getWeekName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return 7;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final View rowView;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			rowView = LayoutInflater.from(context).inflate(R.layout.alarm_week_list,
					null, false);
			viewHolder.checkIcon = (ImageView) rowView.findViewById(R.id.choose);
			viewHolder.weekText = (TextView) rowView.findViewById(R.id.week);
			// The text size is set only when a row is inflated; recycled rows keep the size they
			// already have.
			if(targetMode) {
				viewHolder.weekText.setTextSize(23);
			}else{
				viewHolder.weekText.setTextSize(15);
			}
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			rowView = convertView;
		}
		viewHolder.weekText.setText(weekNames[position]);
		boolean dayChecked = selectedDays[position];
		viewHolder.checkIcon.setImageResource(dayChecked ? R.drawable.v2_alarm_checked : R.drawable.v2_alarm_unchecked);
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean weekDayChecked = selectedDays[position];
				Alarm.Day day = Alarm.Day.values()[position];
				if(!weekDayChecked){
					if(!selectedDayList.contains(day)){
						selectedDayList.add(day);
					}
				}else{
					// Unchecking the only selected day is refused, so the list never empties; for
					// example, with a single day selected, tapping that day does nothing.
					if (selectedDayList.size() > 1) {
						selectedDayList.remove(day);
					} else {
						return;
					}
				}
				// Runs only after the list has been changed, so the array and the list stay
				// matched.
				selectedDays[position] = !weekDayChecked;
				WeekSelectedAdapter.this.notifyDataSetChanged();
			}

		});
		return rowView;
	}

}
