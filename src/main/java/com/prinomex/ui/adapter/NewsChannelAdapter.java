/*
 * Lists news channels by name and tracks one selected channel, which getView draws with a
 * highlight background and text color. The selection is matched by channel name, not by object.
 * setChannels replaces the list. Only when the context is a NewsActivity does it keep the current
 * selection if a channel with the same name is still present, and otherwise fall back to the first
 * channel. selectedIndex and showLastItem blank out row titles.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.dao.NewsChannel;
import com.prinomex.ui.NewsActivity;
import com.prinomex.util.CCXUtil;

import java.util.List;

public class NewsChannelAdapter extends BaseAdapter {
	
	private Context context;
	public List<NewsChannel> channels;
	private NewsChannel selectedChannel;
	private TextView titleView;
	/**
	 * Index of the row whose title is blanked and which remove() deletes; -1 means no row.
	 */
	public int selectedIndex = -1;
	boolean showLastItem = true;
	private int channelType;

	public NewsChannelAdapter(Context context,int type) {
		this.context = context;
		channelType = type;
	}
	
	@Override
	public int getCount() {
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}
	
	public NewsChannel getChannel(int position) {
		// Returns null for a null or empty list, so callers must handle a null result.
		if(channels==null||channels.size()==0){
			return null;
		}
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectedChannel(NewsChannel newsChannel){
		if (newsChannel == null) {
			// A null argument selects the first channel, so channels must already hold at least
			// one item.
			newsChannel = channels.get(0);
		}
		selectedChannel = newsChannel;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		// A fresh row is inflated on every call, and convertView is ignored. titleView only ever
		// refers to the row built last.
		view = LayoutInflater.from(context).inflate(R.layout.item_subscribe_channel, null);
		titleView = view.findViewById(R.id.text_item);
		NewsChannel channel = getChannel(index);
		titleView.setText(channel.getChannel_name());
		// 是否显示最后一项
		if (!showLastItem && index == channels.size() - 1) {
			titleView.setText("");
		}
		if (selectedIndex == index) {
			titleView.setText("");
		}
		// The highlight test compares names, so two channels with equal names both appear
		// selected.
		if (selectedChannel != null
				&& selectedChannel.getChannel_name().equals(
						channel.getChannel_name())) {
			view.setBackgroundResource(R.drawable.v2_news_title_choosen);
			titleView.setTextColor(context.getResources().getColor(R.color.v2_color_4));
		} else {
			view.setBackgroundColor(context.getResources().getColor(R.color.v2_color_9));
			titleView.setTextColor(context.getResources().getColor(R.color.v2_color_1));
		}
		float density = CCXUtil.getDensity(context);
		titleView.setHeight((int) (35 * density));
		return view;
	}

	/**
	 * selectedIndex must point at an existing row. It is reset to -1 afterwards so no title stays
	 * blanked.
	 */
	public void remove() {
		channels.remove(selectedIndex);
		selectedIndex = -1;
		notifyDataSetChanged();
	}

	public boolean setChannels(List<NewsChannel> list) {
		boolean found = false;
		channels = list;
		if (context instanceof NewsActivity) {
			if (selectedChannel != null && list != null) {
				for (NewsChannel channel : list) {
					if (channel.getChannel_name().equals(
							selectedChannel.getChannel_name())) {
						found = true;
						break;
					}
				}
				if (!found) {
					selectedChannel = getChannel(0);
				}
			} else {
				selectedChannel = getChannel(0);
			}
		}
		notifyDataSetChanged();
		// True only when the old selection's name was found in the new list. It always stays false
		// outside a NewsActivity.
		return found;
	}
	
}
