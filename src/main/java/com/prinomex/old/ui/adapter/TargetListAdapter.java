/*
 * Feeds a target picker: the current user's targets followed by extra rows for choosing all
 * targets and for adding one. loadTargets queries the targets for UserUtil.getUserId() and does
 * not notify. getCount and getView agree on where the extra rows sit, and getItem returns null for
 * them, so callers tell an extra row apart by that null.
 */
package com.prinomex.old.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.LabelUtil;
import com.prinomex.old.R;
import com.prinomex.old.dao.Target;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.RoundImage;

import java.util.List;

/**
 * <p>
 * Description: (联动列表——目标选择下拉弹窗适配器)
 * <p>
 */
public class TargetListAdapter extends BaseAdapter {

	/**
	 * TargetViewHolder （内部类）
	 * 
	 */
	static class TargetViewHolder {
		public RoundImage icon;
		public TextView nickname;

	}

	private Context context;

	private List<Target> targets;

	public TargetListAdapter(Context context) {
		super();
		this.context = context;
		loadTargets();
	}

	/**
	 * @project: load Targets Data
	 */
	public void loadTargets() {
		targets = CCXApplication.getInstance()
				.getDaoSession().getTargetDao()._queryUser_Target(UserUtil.getUserId());
	}

	@Override
	public int getCount() {

		int size = targets.size();
		// Zero targets give one row (add only), one target gives two (the target plus add), and n
		// greater than one give n + 2; for example 3 targets give 5 rows.
		return size == 0 ? 1 : size == 1 ? 2 : targets.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the targets, the all and add rows, yield null.
		return targets.isEmpty() == false && position < targets.size() ? targets
				.get(position) : null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(final int index, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {

			TargetViewHolder holder = new TargetViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.popup_menu_target, parent, false);

			holder.nickname = (TextView) view
					.findViewById(R.id.pop_user_nickname);
			holder.icon = (RoundImage) view.findViewById(R.id.pop_user_icon);
			view.setTag(holder);
		}

		final TargetViewHolder holder = (TargetViewHolder) view.getTag();

		int count = getCount();
		// With 3 targets and count 5, index 4 is the add row, index 3 the all row and 0..2 are
		// targets; with 1 target the all row never appears and index 1 is add.
		if (targets.size() == 0 || index == count - 1) {

			holder.icon.setImageResource(R.drawable.add_friends);
			holder.nickname.setText(R.string.target_add);

		} else if (targets.size() > 1 && index == count - 2) {

			holder.icon.setImageResource(R.drawable.all);
			holder.nickname.setText(R.string.target_all);

		} else {

			final Target target = targets.get(index);

			// Numeric icons map into faceIcons modulo 12; for example "13" gives 1. Non-numeric
			// values show no image.
			String icon = target.getIcon();
			// Cleared first so a recycled row keeps neither an earlier face nor the all or add
			// image.
			holder.icon.setImageDrawable(null);
			if (!TextUtils.isEmpty(icon) && CommonUtils.isNumeric(icon))
				holder.icon.setImageResource(LabelUtil.faceIcons[Integer.valueOf(target.getIcon())
						% 12]);

			holder.nickname.setText(target.getName());
		}

		return view;
	}

}
