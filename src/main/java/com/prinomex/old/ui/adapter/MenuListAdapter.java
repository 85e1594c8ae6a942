/*
 * Supplies a fixed menu list whose rows come from parallel arrays of string and drawable resource
 * ids chosen in the constructor. The one-argument constructor leaves titles null, so the list has
 * no rows. The two-argument form builds six text-only rows when isMap is false, or five rows with
 * icons when it is true, where the second icon is picked once, at construction, from a value
 * stored per user. getView reuses inflated rows through a MenuViewHolder kept in each row's tag.
 */
package com.prinomex.old.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;

/**
 * <p>
 * Description: (菜单列表适配器)
 * <p>
 */
public class MenuListAdapter extends BaseAdapter {
	/**
	 * MenuViewHolder （内部类）
	 * 
	 */
	class MenuViewHolder {
		public ImageView icon;
		public TextView text;
		public ImageView badge;
	}

	private Context context;

	/**
	 * When set, holds one drawable id per entry of titles, read with the same position.
	 */
	private int[] icons = null;

	private View.OnTouchListener touchListener;

	private int[] titles = null;

	public MenuListAdapter(Context context) {
		super();
		this.context = context;
	}

	public MenuListAdapter(Context context, boolean isMap) {
		super();
		this.context = context;

		if (!isMap) {
			titles = new int[] { R.string.target_menu_user_call,
					R.string.target_menu_user_message,
					R.string.target_menu_user_info,
					R.string.target_menu_user_urgent,
					R.string.target_menu_user_notice,
					R.string.target_menu_user_set };
		} else {

			// The stored key is the user id followed by "HAVE_A_NEW_NOTICE"; with no user or an
			// empty stored value the plain notice icon is chosen, and a later change shows only in
			// a new adapter.
			icons = new int[] {
					R.drawable.menu_my_position,
					// 有新通知时显示带标记的图标
					!TextUtils.isEmpty(UserUtil.getUser() != null ? CommonUtils
							.readValue(UserUtil.getUserId()
									+ "HAVE_A_NEW_NOTICE", this.context) : "") ? R.drawable.menu_new_notice
							: R.drawable.menu_notice,
					R.drawable.menu_suggest, R.drawable.menu_system_setting,
					R.drawable.menu_rule };
			// 我的位置 系统通知 提交建议 系统设置 规则
			titles = new int[] {
					R.string.more_my_location, R.string.more_system_notice,
					R.string.more_submit_suggest, R.string.more_system_setting,
					R.string.more_system_question };
		}
	}

	@Override
	public int getCount() {

		// Null titles, as left by the one-argument constructor, gives zero rows.
		return titles != null ? titles.length : 0;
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

		MenuViewHolder holder;
		// A recycled row already carries its holder in its tag, so child lookups happen only when
		// a row is inflated.
		if (view == null) {

			view = LayoutInflater.from(context).inflate(R.layout.menu_item,
					null);

			holder = createViewHolder(view);

			view.setTag(holder);
		} else {
			holder = (MenuViewHolder) view.getTag();
		}

		if (icons == null) {
			// INVISIBLE hides the icon but keeps its layout space.
			holder.icon.setVisibility(View.INVISIBLE);
			holder.text.setText(titles[position]);
			view.setOnTouchListener(touchListener);
		} else if (icons[position] > 0) {
			holder.icon.setImageResource(icons[position]);
			holder.text.setText(titles[position]);
			holder.badge.setVisibility(View.VISIBLE);
			view.setOnTouchListener(touchListener);

		} else {
			holder.icon.setVisibility(View.INVISIBLE);
			holder.text.setText(View.INVISIBLE);
		}
		// Runs after every branch, so each row leaves here with its badge GONE.
		holder.badge.setVisibility(View.GONE);
		return view;
	}

	private MenuViewHolder createViewHolder(View view) {

		MenuViewHolder holder = new MenuViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.menu_icon);
		holder.text = (TextView) view.findViewById(R.id.menu_text);
		holder.badge = (ImageView) view.findViewById(R.id.menu_new);

		return holder;
	}
}
