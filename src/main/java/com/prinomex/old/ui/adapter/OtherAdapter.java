/*
 * Shows a list of NewsChannel entries with three pieces of display state: selectedChannel, matched
 * by name, picks the highlighted background; selectedPosition blanks that row's text and marks the
 * row removeSelectedChannel deletes; lastItemVisible blanks the last row's text. Every mutator
 * except setLastItemVisible calls notifyDataSetChanged. setSelectedPosition must precede
 * removeSelectedChannel, since removal uses the stored index.
 */
package com.prinomex.old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.dao.NewsChannel;
import com.prinomex.old.ui.NewsActivity;

import java.util.List;

/**
 * <p>
 * Description: (我的关注和其他关注 的Adapter)
 * <p>
 */
public class OtherAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list object itself, so addChannel and removeSelectedChannel change it for
	 * every holder of that reference.
	 */
	public List<NewsChannel> channels;

	private Context context;

	private NewsChannel selectedChannel;

	private TextView textView;

	boolean lastItemVisible = true;

	/**
	 * -1 means no row is selected.
	 */
	public int selectedPosition = -1;

	public OtherAdapter(Context context, List<NewsChannel> channels) {

		this.context = context;
		this.channels = channels;
	}

	public OtherAdapter(Context context) {

		this.context = context;
	}

	@Override
	public int getCount() {

		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object getItem(int index) {
		return getChannel(index);
	}

	public NewsChannel getChannel(int index) {

		// A null or empty list gives null, but a non-empty list still throws for an index beyond
		// its size.
		return channels == null || channels.size() == 0 ? null : channels
				.get(index);
	}

	/**
	 * @项目: 让 选中的栏目，背景颜色 发生改变 跟随滑动
	 * @param channel
	 */
	public void setSelectedChannel(NewsChannel channel) {

		// A null argument falls back to the first channel, so channels must be non-empty then.
		selectedChannel = channel == null ? channels.get(0) : channel;

		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int index) {

		return index;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so nothing from an
		// earlier row carries over.
		view = LayoutInflater.from(context).inflate(
				R.layout.item_subscribe_category, null);

		textView = (TextView) view.findViewById(R.id.text_item);

		NewsChannel channel = getChannel(position);

		textView.setText(channel.getChannel_name());

		// 隐藏最后一项的文字
		if (lastItemVisible == false && position == channels.size() - 1) {
			textView.setText("");
		}

		// 隐藏选中位置的文字
		if (selectedPosition == position) {
			textView.setText("");
		}

		// 选中状态
		if (selectedChannel != null
				&& selectedChannel.getChannel_name().equals(
						channel.getChannel_name())) {
			// Name equality decides the highlight, so every row whose name equals the selected one
			// gets this background.
			view.setBackgroundResource(R.drawable.news_channel_selected_item_bg);
		} else {
			view.setBackgroundResource(R.drawable.subscribe_item_bg);
		}

		return view;
	}

	/**
	 * @return List<NewsChannel>
	 */
	public List<NewsChannel> getChannels() {

		return channels;
	}

	/**
	 * @project: 添加跟多栏目，防重复功能未作
	 * @param channel
	 */
	public void addChannel(NewsChannel channel) {

		channel.setIsSelected(0);

		channels.add(channel);

		notifyDataSetChanged();
	}

	/**
	 * @project: 设置 置顶 位置
	 * @param selectedPosition
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;

		notifyDataSetChanged();
	}

	/**
	 * @project: 削除 选择的item
	 */
	public void removeSelectedChannel() {

		// Requires 0 <= selectedPosition < size; afterwards the index resets to -1 so no row stays
		// blanked.
		channels.remove(selectedPosition);
		selectedPosition = -1;

		notifyDataSetChanged();
	}

	/**
	 * @param channels
	 * @project: 更换栏目列表时，保留或重置选中的栏目
	 * @return boolean
	 */
	public boolean setChannels(List<NewsChannel> channels) {

		this.channels = channels;

		boolean isThereSelectedChannel = false;

		// Only for a NewsActivity context: a kept name returns true; a missing one, say "A" absent
		// from the new list, falls back to the first channel and returns false; no selection picks
		// the first and returns true. The list must be non-empty for get(0). Other contexts return
		// false.
		if (context instanceof NewsActivity) {
			if (selectedChannel != null) {

				for (NewsChannel channel : channels) {
					if (selectedChannel.getChannel_name().equals(
							channel.getChannel_name())) {

						isThereSelectedChannel = true;
						break;
					}
				}

				if (!isThereSelectedChannel) {
					selectedChannel = this.channels.get(0);
				}

			} else {
				selectedChannel = this.channels.get(0);
				isThereSelectedChannel = true;
			}
		}

		notifyDataSetChanged();

		return isThereSelectedChannel;
	}

	/**
	 * @project: 设置 最后一行
	 * @param lastItemVisible
	 */
	public void setLastItemVisible(boolean lastItemVisible) {

		// No notifyDataSetChanged here, so the change shows only on the next redraw.
		this.lastItemVisible = lastItemVisible;
	}

}
