/*
 * Draws a list of news channels as labelled tiles and lets the caller append a channel, blank one
 * position and then remove it. getView writes each channel name, then blanks the text for
 * selectedPosition and, when showLast is false, for the final entry. updateChannels swaps in a new
 * list and, only when the context is a NewsActivity, keeps or resets selectedChannel by comparing
 * channel names.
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

import java.util.List;

/**
 * 频道列表的适配器.
 */
public class OtherAdapter extends BaseAdapter {

  /** Reference to the view of the layout we use */
  private TextView itemView;
  private Context context;
  private NewsChannel selectedChannel;

  // 该列表决定item text显示内容,和数据相关
  public List<NewsChannel> channels;
  // 该位置的item显示为空白
  public int selectedPosition = -1;

  boolean showLast = true;
  public OtherAdapter(Context context) {
    super();
    this.context = context;
  }

  public OtherAdapter(Context context, List<NewsChannel> channels) {
    super();
    this.context = context;
    this.channels = channels;
  }

  public int getCount() {
    return channels == null ? 0 : channels.size();
  }

  public Object getItem(int position) {
    return getChannel(position);
  }

  public NewsChannel getChannel(int position) {
    if(channels != null && channels.size() != 0){
      return channels.get(position);
    } else {
      return null;
    }
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {

    LayoutInflater inflater = LayoutInflater.from(context);
    // convertView is ignored and a new view is inflated on every call; itemView only refers to the
    // last view drawn.
    convertView = inflater.inflate(R.layout.item_subscribe_category, null);
    itemView = (TextView) convertView.findViewById(R.id.text_item);

    NewsChannel item = getChannel(position);
    itemView.setText(item.getChannel_name());

    if(!showLast && position == channels.size() - 1){
      itemView.setText("");
    }
    if(selectedPosition == position){
      itemView.setText("");
    }

    convertView.setBackgroundResource(R.drawable.v2_label1_small_size);

    return convertView;
  }

  public List<NewsChannel> getChannels() {
    return channels;
  }

  /**
   * Marks the channel with setIsSelected(0) before appending, and needs channels to be non-null.
   */
  public void addChannel(NewsChannel item){
    item.setIsSelected(0);
    channels.add(item);
    notifyDataSetChanged();
  }

  /** 设置选中位置,该位置的item显示为空白 */
  public void setSelectedPosition(int position) {
    selectedPosition = position;
    notifyDataSetChanged();
  }

  /**
   * Removes the tile blanked by setSelectedPosition and returns to -1, the state where nothing is
   * blanked or removed.
   */
  public void remove() {
    if(selectedPosition == -1){
      return;
    }
    channels.remove(selectedPosition);
    selectedPosition = -1;
    notifyDataSetChanged();
  }

  /**
   * 刷新频道列表;在资讯主页时检查已选频道是否仍在列表中,不在则改选第一个频道.
   */
  public boolean updateChannels(List<NewsChannel> chs){
    // Returns true when selectedChannel was null and becomes the first channel, or when its name
    // is found in chs. Returns false when it had to fall back to the first channel, or when the
    // context is not a NewsActivity. Both fallbacks read chs.get(0), so chs must not be empty
    // there.
    channels = chs;
    if(context instanceof NewsActivity){
      boolean selectionValid = false;
      if(selectedChannel != null){
        for(NewsChannel c : channels){
          if(selectedChannel.getChannel_name().equals(c.getChannel_name())){
            selectionValid = true;
            break;
          }
        }
        if(!selectionValid){
          selectedChannel = channels.get(0);
        }
      } else {
        selectedChannel = channels.get(0);
        selectionValid = true;
      }
      notifyDataSetChanged();
      return selectionValid;
    } else {
      notifyDataSetChanged();
      return false;
    }
  }

  public void setShowLast(boolean showLast) {
    this.showLast = showLast;
  }
}
