/*
 * Shows a two-row menu, each row an icon and a title taken from parallel resource-id arrays filled
 * in the constructor. getView inflates a row only when none is recycled, keeps its
 * NewsMenuViewHolder in the row's tag, then binds the icon and title for the position.
 */
package com.prinomex.old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;

/**
 * <p>
 * Description: (菜单列表适配器)
 * <p>
 */
public class NewsMenuListAdapter extends BaseAdapter {
	/**
	 * NewsMenuViewHolder （内部类）
	 * 
	 */
	class NewsMenuViewHolder {
		public ImageView icon;
		public TextView text;
		public ImageView badge;
	}

	private Context context;

	private int[] icons = null;

	private int[] titles = null;

	public NewsMenuListAdapter(Context context) {
		super();
		this.context = context;

		// icons and titles must keep the same length and order, since getView indexes both with
		// one position while getCount reads only titles.
		icons = new int[] {
				R.drawable.news_setting,
				R.drawable.news_score
		};
		titles = new int[] {
		R.string.news_setting,
				R.string.news_score
		};

	}

	@Override
	public int getCount() {

		// No null check is needed because the constructor always fills titles.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles.length > 0 ? context.getResources().getString(
				titles[position]) : "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		NewsMenuViewHolder holder;
		if (view == null) {

			view = LayoutInflater.from(context).inflate(R.layout.menu_item,
					null);

			holder = createViewHolder(view);

			view.setTag(holder);
		} else {
			holder = (NewsMenuViewHolder) view.getTag();
		}

		holder.icon.setImageResource(icons[position]);
		holder.text.setText(titles[position]);

		return view;
	}

	private NewsMenuViewHolder createViewHolder(View view) {

		NewsMenuViewHolder holder = new NewsMenuViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.menu_icon);
		holder.text = (TextView) view.findViewById(R.id.menu_text);
		holder.badge = (ImageView) view.findViewById(R.id.menu_new);
		// TextView.setTextSize(float) takes scaled-pixel units, so this is 26sp, applied once per
		// inflated row.
		holder.text.setTextSize(26);
		return holder;
	}
}
