/*
 * Lists every raw resource whose field name starts with "ring_" as an alarm tone, with a play
 * button on each row and a check mark on the chosen tone. The constructor sets up the audio
 * helper, reads the flag that picks the row text size, and builds the tone list by reflecting over
 * the generated raw resource class. A row tap moves the selection through the shared selectedTone
 * field and redraws the list. getSelectedToneName reads the chosen tone back.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.alarm.Alarm;
import com.prinomex.util.AudioUtils;
import com.prinomex.util.UserUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class AlarmToneAdapter extends BaseAdapter {

	private Context context;
	private List<ToneItem> tones;
	/**
	 * Holds the tone currently marked selected, so a tap can clear the old mark directly without
	 * scanning the list.
	 */
	private ToneItem selectedTone;
	private boolean isTarget;

	public AlarmToneAdapter(Context context, Alarm alarm) {
		// The audio helper is configured before any row exists, because each row's listen button
		// plays through it.
		AudioUtils.getInstance().initConfig(context);
		this.context = context;
		isTarget = UserUtil.isTarget();
		loadTones(alarm);
	}

	private void loadTones(Alarm alarm) {
		tones = new ArrayList<AlarmToneAdapter.ToneItem>();
		Field[] rs = R.raw.class.getFields();
		String alarmToneName = alarm.getAlarmToneName();
		// The stored name may lack the resource prefix, so "bell" becomes "ring_bell" and can
		// match a field name directly. A null or empty name is left unchanged and then matches no
		// tone, so selectedTone stays null.
		if (!TextUtils.isEmpty(alarmToneName)
				&& !alarmToneName.startsWith("ring_"))
			alarmToneName = "ring_" + alarmToneName;
		for (Field r : rs) {
			try {
				String rName = r.getName();
				if (rName.startsWith("ring_")) {
					ToneItem item = new ToneItem();
					item.name = rName;
					// These are static int fields, so getInt ignores its object argument and
					// returns the resource id.
					item.resId = r.getInt(r);
					item.selected = rName.equals(alarmToneName);
					if (item.selected)
						selectedTone = item;
					tones.add(item);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first tone marked selected, or "" when none is marked.
	 */
	public String getSelectedToneName() {
		for (ToneItem tone : tones)
			if (tone.selected)
				return tone.name;
		return "";
	}

	@Override
	public int getCount() {
		return tones == null ? 0 : tones.size();
	}

	@Override
	public Object getItem(int position) {
		return getTone(position);
	}

	public ToneItem getTone(int position) {
		return tones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 通过适配器可以控制用户界面上的列表项的呈现, ListView加载列表项时会自动调用这个方法
	 * 通过该方法, 我们可以自定义程序将要呈现在列表项上的界面
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ToneItem tone = tones.get(position);
		AlarmToneHolder holder = null;
		if (convertView == null) {
			holder = new AlarmToneHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_week_list, null, false);
			holder.chooseIcon = (ImageView) convertView.findViewById(R.id.choose);
			holder.weekText = (TextView) convertView.findViewById(R.id.week);
			holder.listenIcon = (ImageView) convertView.findViewById(R.id.listen);
			holder.listenIcon.setVisibility(View.VISIBLE);
			
            // The size is set only when a row is first inflated, and recycled rows keep it.
            if (isTarget)
            	holder.weekText.setTextSize(23);
            else
            	holder.weekText.setTextSize(15);

			convertView.setTag(holder);
		} else
			holder = (AlarmToneHolder) convertView.getTag();
		// Listeners are bound again on every call, because a recycled row would otherwise play or
		// select the tone of an earlier position.
		holder.listenIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AudioUtils.getInstance().playRawMusic(tone.resId, false);
			}
		});
		// The label drops the prefix, so "ring_bell" shows as "bell".
		holder.weekText.setText(tone.name.replace("ring_", ""));

		boolean checked = tone.selected;
		holder.chooseIcon.setImageResource(checked ? R.drawable.v2_alarm_checked : R.drawable.v2_alarm_unchecked);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectedTone != null)
					selectedTone.selected = false;
				// The old selection is cleared first, so the toggle always ends with the tapped
				// tone selected, even when it was already the selected one.
				tone.selected = !tone.selected;
				selectedTone = tone;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public static class AlarmToneHolder {
		ImageView chooseIcon, listenIcon;
		TextView weekText;
	}
	
	class ToneItem {
		public String name;
		public int resId;
		public boolean selected;
	}
}
