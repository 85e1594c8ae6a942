/*
 * Lists every stored Monitor record, showing a face icon, a name and a call button per row.
 * loadMonitors reads all records from the DAO session into monitors and does not notify, so a
 * caller refreshing the data calls notifyDataSetChanged afterwards. Rows are reused through a
 * MonitorViewHolder in each row's tag, and every call rebinds the listener, icon and name for the
 * current position.
 */
package com.prinomex.old.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.LabelUtil;
import com.prinomex.old.R;
import com.prinomex.old.dao.Monitor;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.widget.RoundImage;

import java.util.List;

/**
 * <p>
 * Description: (监测 联系人列表适配器)
 * <p>
 */
public class MonitorListAdapter extends BaseAdapter {

	/**
	 * MonitorViewHolder （内部类）
	 *
	 */
	static class MonitorViewHolder {
		public RoundImage icon;
		public TextView nickname;
		public ImageView callButton;
	}

	Context context;

	/**
	 * Replaced wholesale by loadMonitors; getCount treats null as empty.
	 */
	private List<Monitor> monitors;

	public MonitorListAdapter(Context context) {
		super();
		this.context = context;
		loadMonitors();
	}

	public void loadMonitors() {
		monitors = CCXApplication.getInstance()
				.getDaoSession().getMonitorDao().loadAll();
	}

	@Override
	public int getCount() {
		return monitors == null ? 0 : monitors.size();
	}

	@Override
	public Object getItem(int position) {
		return getMonitor(position);
	}

	/**
	 * index must lie in 0..getCount()-1, as List.get throws outside it.
	 */
	public Monitor getMonitor(int index) {

		return monitors.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(final int index, View convertView, ViewGroup parent) {

		final Monitor monitor = monitors.get(index);
		View view = convertView;
		if (view == null) {

			MonitorViewHolder holder = new MonitorViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.item_monitor_layout, parent, false);
			holder.nickname = (TextView) view.findViewById(R.id.user_nickname);
			holder.icon = (RoundImage) view.findViewById(R.id.user_icon);
			holder.callButton = (ImageView) view.findViewById(R.id.call);

			view.setTag(holder);
		}

		// Set either just above for a new row or when the recycled row was first created.
		MonitorViewHolder holder = (MonitorViewHolder) view.getTag();

		// 复用的视图也要绑定当前联系人
		holder.callButton
				.setOnClickListener(new MonitorCallListener(this, monitor));

		// The icon is set only for a numeric value; otherwise no image shows. Modulo maps a
		// non-negative value into 0..11; for example "14" gives 14 % 12 = 2, which is faceIcons[2].
		String icon = monitor.getIcon();
		// Clearing first keeps a recycled row from showing the previous contact's face when this
		// one has no numeric icon.
		holder.icon.setImageDrawable(null);
		if (!TextUtils.isEmpty(icon) && CommonUtils.isNumeric(icon))
			holder.icon.setImageResource(LabelUtil.faceIcons[Integer.valueOf(monitor
					.getIcon()) % 12]);

		holder.nickname.setText(monitor.getName());

		return view;
	}

}
