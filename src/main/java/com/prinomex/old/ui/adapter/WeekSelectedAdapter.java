/*
 * Backs a seven-row list of weekday names, each row showing a selected or unselected image from
 * the boolean array at the same index. setData stores the arrays and the day list and asks the
 * list to redraw. getView reuses rows through a ViewHolder kept in the view tag and attaches a
 * WeekClickListener holding this adapter and the row index. setData must run before the list
 * draws, since getItem and getView index the arrays directly.
 */
package com.prinomex.old.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.alarm.Alarm;
import com.prinomex.old.util.UserUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class WeekSelectedAdapter extends BaseAdapter {
	private CharSequence[] weekNames;
	boolean[] selected;
	List<Alarm.Day> days;
	private Context context;

	private boolean largeText;

	public Object getItem(int i) {
		return getWeekName(i);
	}

	public WeekSelectedAdapter(Context context) {
		this.context = context;
		this.largeText = UserUtil.isLargeFontMode();
	}

	public void setData(CharSequence[] weekNames, boolean[] selected,
			List<Alarm.Day> days) {
		this.weekNames = weekNames;
		this.selected = selected;
		this.days = days;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		// Fixed at seven, so both arrays need at least seven entries or getView throws
		// ArrayIndexOutOfBoundsException.
		return 7;
	}

	public CharSequence getWeekName(int day) {
		return weekNames[day];
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.alarm_week_list,
					null, false);
			holder.image = (ImageView) view.findViewById(R.id.choose);
			holder.weekText = (TextView) view.findViewById(R.id.week);
			// largeText is read once in the constructor, and only freshly inflated rows get size
			// 30.
			if (largeText) {
				holder.weekText.setTextSize(30f);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.weekText.setText(weekNames[i]);
		boolean selectable = selected[i];
		if (!selectable) {
			holder.image.setImageResource(R.drawable.time_unselected);
		} else {
			holder.image.setImageResource(R.drawable.time_selected);
		}
		// Set again on each bind, so a recycled row reports its current index.
		view.setOnClickListener(new WeekClickListener(this, i));
		return view;
	}

	public static class ViewHolder {
		TextView weekText;
		ImageView image;
	}
}
