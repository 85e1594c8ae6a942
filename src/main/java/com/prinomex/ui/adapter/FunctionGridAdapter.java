/*
 * Supplies a grid of nine fixed function tiles, each with a label and an icon, and turns touches
 * on a tile into item-click callbacks with a pressed look. init runs once the context is set; it
 * computes the padding in pixels and builds the tile list, and the list does not exist before
 * then. setItemHeight must come before rows are inflated, because the height is applied only when
 * a row view is first created. Clicks reach the listener given to setOnItemClickListener, not the
 * grid's own item-click listener.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
@SuppressLint("InflateParams")
public class FunctionGridAdapter extends BaseAdapter {

	@RootContext
	Context context;

	private List<FunctionItem> items;
	private AdapterView.OnItemClickListener itemClickListener;
	private int itemHeight;
	private int padding;

	@AfterInject
	void init() {
		// Converts 6 dp to pixels; at a density of 2.0 this gives 12 px.
		padding = (int) (6 * context.getResources().getDisplayMetrics().density);
		items = new ArrayList<>();
		addFunctions();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		itemClickListener = l;
	}

	public void setItemHeight(int height) {
		// Each row gets a third of the given height, rounded up, so three rows fill it: 500 px
		// gives 167 px per row.
		itemHeight = (int) Math.ceil(height / 3d);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getFunctionName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getFunctionName(int position) {
		return items.get(position).text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FunctionViewHolder holder;
		if (convertView == null) {
			holder = new FunctionViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_target_function, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.functionImage);
			holder.label = (TextView) convertView
					.findViewById(R.id.functionName);
			// Background and layout params are set only when the row is first inflated; a recycled
			// row keeps the height it was created with.
			convertView
					.setBackgroundResource(R.drawable.v2_btn_map_bg_selector);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (FunctionViewHolder) convertView.getTag();
		}
		FunctionItem item = items.get(position);

		String text = item.text;
		holder.label.setText(text);
		holder.icon.setImageResource(item.iconRes);
		// Padding is reset to zero on every bind. The touch handler later sets it to symmetric
		// padding, or shifts it down while the tile is pressed.
		convertView.setPadding(0, 0, 0, 0);
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this
				// listener. With padding 12, a press sets top 16 and bottom 8, which moves the
				// content 4 px down while the total stays 24.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setPadding(0, padding + padding / 3, 0, padding - padding
							/ 3);
					v.setBackgroundResource(R.drawable.v2_btn_map_bg_pressed);
					return true;
				case MotionEvent.ACTION_UP:
					// The listener gets a null AdapterView, so it must work only from the view,
					// the position and the id.
					if (itemClickListener != null) {
						itemClickListener.onItemClick(null, v, position,
								getItemId(position));
					}
					// fall through: restore the normal state
				case MotionEvent.ACTION_CANCEL:
					// After a release or cancel the tile has equal top and bottom padding, unlike
					// the zero padding it was given at bind.
					v.setPadding(0, padding, 0, padding);
					v.setBackgroundResource(R.drawable.v2_btn_map_bg_normal);
					return false;
				}
				return true;
			}
		});
		return convertView;
	}

	private void addFunctions() {
		items.add(new FunctionItem(R.string.map_function_home,
				R.drawable.v2_map_main_icon_home));
		items.add(new FunctionItem(R.string.map_function_bus,
				R.drawable.v2_map_main_icon_bus));
		items.add(new FunctionItem(R.string.map_function_subway,
				R.drawable.v2_map_main_icon_subway));
		items.add(new FunctionItem(R.string.map_function_bank,
				R.drawable.v2_map_main_icon_bank));
		items.add(new FunctionItem(R.string.map_function_store,
				R.drawable.v2_map_main_icon_store));
		items.add(new FunctionItem(R.string.map_function_pharmacy,
				R.drawable.v2_map_main_icon_pharmacy));
		items.add(new FunctionItem(R.string.map_function_hospital,
				R.drawable.v2_map_main_icon_hospital));
		items.add(new FunctionItem(R.string.map_function_park,
				R.drawable.v2_map_main_icon_park));
		items.add(new FunctionItem(R.string.map_function_wc,
				R.drawable.v2_map_main_icon_wc));
	}

	static class FunctionViewHolder {
		ImageView icon;
		TextView label;
	}

	/**
	 * Non-static so that it can resolve its label from the adapter's context; the text is read
	 * once, at construction.
	 */
	class FunctionItem {
		String text;
		int iconRes;

		public FunctionItem(int textRes, int iconRes) {
			text = context.getString(textRes);
			this.iconRes = iconRes;
		}
	}
}
