/*
 * Shows recommendation entries, each row a face icon, a name and an optional status image.
 * setRecommendations swaps in the list and notifies the view; until then getCount reports zero.
 * getView reuses rows through a RecommendViewHolder in the row's tag and rebinds all three views
 * on every call, so recycled rows keep no earlier entry's data.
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

import com.prinomex.old.LabelUtil;
import com.prinomex.old.R;
import com.prinomex.old.bean.RecommendedList;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.widget.NetworkImageView;
import com.prinomex.old.widget.RoundImage;

import java.util.List;

/**
 * <p>
 * Description: (推荐列表适配器)
 * <p>
 */
public class RecommendListAdapter extends BaseAdapter {

	/**
	 * RecommendViewHolder （内部类）
	 * 
	 */
	static class RecommendViewHolder {
		public RoundImage icon;
		public TextView nickname;
		public NetworkImageView status;
	}

	private Context context;

	private List<RecommendedList> recommendations;

	public RecommendListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setRecommendations(List<RecommendedList> list) {

		// The list is kept by reference, so later changes to it by the caller show after another
		// notify.
		recommendations = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recommendations == null ? 0 : recommendations.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecommendation(position);
	}

	/**
	 * index must lie in 0..getCount()-1, as List.get throws outside it.
	 */
	public RecommendedList getRecommendation(int index) {

		return recommendations.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(final int index, View convertView, ViewGroup parent) {

		final RecommendedList recommendation = recommendations.get(index);
		View view = convertView;
		if (view == null) {

			RecommendViewHolder holder = new RecommendViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.item_recommend_layout, parent, false);
			holder.nickname = (TextView) view.findViewById(R.id.user_nickname);
			holder.icon = (RoundImage) view.findViewById(R.id.user_icon);
			holder.status = (NetworkImageView) view.findViewById(R.id.status);

			view.setTag(holder);
		}

		RecommendViewHolder holder = (RecommendViewHolder) view.getTag();

		// Numeric icons map into faceIcons modulo 12; for example "25" gives 25 % 12 = 1.
		// Non-numeric values show no image.
		String icon = recommendation.Icon;
		// Cleared first so a recycled row does not keep the previous entry's face.
		holder.icon.setImageDrawable(null);
		if (!TextUtils.isEmpty(icon) && CommonUtils.isNumeric(icon))
			holder.icon.setImageResource(LabelUtil.faceIcons[Integer.valueOf(icon)
					% 12]);

		holder.nickname.setText(recommendation.Name);

		// A non-empty Status string serves as both the tag and the image to load; otherwise the
		// tag holds the row index and the view is INVISIBLE, keeping its layout space.
		if (!TextUtils.isEmpty(recommendation.Status)) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setTag(recommendation.Status);

			holder.status.loadImage(recommendation.Status);
		} else {
			holder.status.setTag(index);
			holder.status.setVisibility(View.INVISIBLE);
		}

		return view;
	}

}
