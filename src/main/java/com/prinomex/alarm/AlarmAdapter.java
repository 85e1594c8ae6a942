/*
 * List adapter that draws each Alarm as a clock face, a time label and a line showing who set it
 * and on which repeat days. AlarmActivity fills it through setAlarms and triggers the redraw
 * itself.
 */
package com.prinomex.alarm;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ClockView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class AlarmAdapter extends BaseAdapter {

	/**
	 * Replaced by reference in setAlarms; the adapter never copies or changes the list.
	 */
	private List<Alarm> alarms = new ArrayList<Alarm>();

	private AlarmActivity activity;
	
	public AlarmAdapter(AlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for positions past the end, and AlarmActivity's
		// long-press handler checks for that.
		if (position >= alarms.size()) {
			return null;
		}
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView timeView;
		TextView fromView;
		ClockView clockView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			ViewHolder holder = new ViewHolder();

			view = LayoutInflater.from(activity).inflate(R.layout.alarm_list_element,
					null);
			holder.timeView = (TextView) view
					.findViewById(R.id.textView_alarm_time);
			
			holder.clockView = (ClockView)view.findViewById(R.id.clockView);
			
			holder.fromView = (TextView) view.findViewById(R.id.from);
			
			// Text sizes are chosen only when a row is inflated, based on whether the current
			// user's type is "T". Recycled rows keep the sizes they were created with.
			if(UserUtil.getCurrentUser().getType().equals("T")){
				holder.timeView.setTextSize(30);
				holder.fromView.setTextSize(18);
			}else{
				holder.timeView.setTextSize(15);
				holder.fromView.setTextSize(11);
			}
			
			view.setTag(holder);
		}

		Alarm alarm = (Alarm) getItem(position);
		ViewHolder holder = (ViewHolder) view.getTag();

		long userId = alarm.getID_f();
		// The creator label is left empty when the alarm's ID_f equals the current user's id, and
		// shows the creator's name otherwise.
		String from = UserUtil.getCurrentUserID() == userId ? "" : "来自:" + alarm.getCreator();
		
		holder.clockView.setTime(alarm.getAlarmTimeString());
		holder.timeView.setText(alarm.getAlarmTimeString());
		holder.fromView.setText(from + " " + alarm.getRepeatDaysString());

		return view;
	}

	/**
	 * Does not call notifyDataSetChanged; refreshList does that afterwards on the UI thread.
	 */
	public void setAlarms(List<Alarm> alarms) {
		this.alarms = alarms;
	}
}
