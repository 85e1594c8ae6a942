/*
 * ListView adapter for game ranking entries, showing each game's icon and its name followed by a
 * fixed suffix. Row taps are passed to the Context, which must implement
 * AdapterView.OnItemClickListener, with a null parent view and the row position.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.PluginGameInfoExt;

import java.util.List;

public class RankAdapter extends BaseAdapter {

	private Context context;
	private List<PluginGameInfoExt> ranks;

	public RankAdapter(Context context, List<PluginGameInfoExt> ranks) {
		this.context = context;
		// The list is kept by reference and must be non-null, since getCount calls size on it
		// directly.
		this.ranks = ranks;
	}

	@Override
	public int getCount() {
		return ranks.size();
	}

	@Override
	public Object getItem(int position) {
		return getRank(position);
	}

	public PluginGameInfoExt getRank(int position) {
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RankHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RankHolder) convertView.getTag();
		}
		// Rebound on every call so a recycled row reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((AdapterView.OnItemClickListener)context).onItemClick(null, v, position, 0);
			}
		});

		PluginGameInfoExt rankInfo = getRank(position);
		// An icon value not starting with "http" must be a number, which is used as a local
		// drawable resource id. Values starting with "http" are loaded as images with Glide.
		if (!rankInfo.gameIcon.startsWith("http")) {
			holder.icon.setImageResource(Integer.valueOf(rankInfo.gameIcon));
		} else {
			Glide.with(context).load(rankInfo.gameIcon).into(holder.icon);
		}
		holder.title.setText(rankInfo.gameName + "排行榜");
		return convertView;
	}

    private RankHolder createHolder(View row){
    	RankHolder holder = new RankHolder();
    	holder.icon = (ImageView) row.findViewById(R.id.icon);
    	holder.title = (TextView) row.findViewById(R.id.text1);
    	return holder;
    }

    class RankHolder{
    	public ImageView icon;
    	public TextView title;
    }
}
