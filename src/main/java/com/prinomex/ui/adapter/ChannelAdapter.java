/*
 * Backs a list view with a list of Channel objects, showing each one's Name in a single TextView
 * inflated from the item layout. Row views are recycled through a holder kept in the view's tag,
 * so findViewById runs only when a row is first created.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Channel;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {

    /**
     * Caches the row's TextView so a recycled row skips the lookup.
     */
    class ChannelViewHolder {
        private TextView text;
    }

    private ArrayList<Channel> channels;
    private Context context;

    /**
     * The list is kept by reference, so changes the caller makes to it appear once the adapter is
     * notified.
     */
    public ChannelAdapter(Context context, ArrayList<Channel> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    public Channel getChannel(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        // A null convertView means no recycled row is available; inflating with the parent and
        // attachToRoot false applies the parent's layout params without adding the row yet.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_category, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }


        Channel channel = getChannel(position);
        holder.text.setText(channel.Name);

        return convertView;
    }

    private ChannelViewHolder createViewHolder(View view) {
        ChannelViewHolder holder = new ChannelViewHolder();
        holder.text = (TextView) view.findViewById(R.id.text);
        return holder;
    }
}
