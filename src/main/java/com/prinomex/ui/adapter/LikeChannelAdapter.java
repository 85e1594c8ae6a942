/*
 * Shows a list of news channels, each in a newly inflated row with the channel's name on a fixed
 * background colour. The list is the public channels field, set by the adapter's owner; remove
 * only asks the view to redraw after that list has been changed elsewhere.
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

import java.util.List;

/**
 * 选择频道CATEGORY ADAPTER
 */

public class LikeChannelAdapter extends BaseAdapter {

    public List<NewsChannel> channels; //当前适配器展示的CHANNEL
    private TextView textView;
    // 为false时清空最后一个item的文字
    private boolean hideLastItemText = true;
    private Context context;
    public LikeChannelAdapter(Context context) {
        this.context = context;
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
        // Returns null for a missing or empty list; otherwise an out-of-range position throws from
        // List.get.
        if (channels == null || channels.size() == 0) {
            return null;
        }

        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call instead of reusing convertView, so textView always
        // points at the row being built.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe_category, null);
        textView = (TextView) convertView.findViewById(R.id.text_item);

        final NewsChannel channel = getChannel(position);
        textView.setText(channel.getChannel_name());

        // 清空最后一个item的文字
        if (!hideLastItemText && position == channels.size() - 1) {
            textView.setText("");
        }

        convertView.setBackgroundColor(context.getResources().getColor(R.color.v2_color_9));
        return convertView;
    }

    public void remove() {
        notifyDataSetChanged();
    }
}
