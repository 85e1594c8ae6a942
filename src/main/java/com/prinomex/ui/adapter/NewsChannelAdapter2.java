/*
 * Shows a grid of news channels that can be reordered, appended to and removed. It blanks the text
 * of some cells to mark the drop target, the selected cell or a trailing slot. moveChannel records
 * the drop index and raises a one-shot flag that the next getView pass uses. Rows are inflated
 * afresh on every getView call, so lastTextView only ever holds the most recently bound cell.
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

public class NewsChannelAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Index where the last moved channel landed; read by getView only while highlightPending is
     * set.
     */
    private int dropPosition;
    public List<NewsChannel> channels;
    private TextView lastTextView;
    /**
     * -1 means no selection; remove() uses this value as the index to delete.
     */
    public int selectedPosition = -1;
    private boolean highlightLocked = false;
    private boolean showAddButton = true;
    private boolean highlightPending = false;
    private int mode;

    public NewsChannelAdapter2(Context context, List<NewsChannel> channels, int mode) {
        this.context = context;
        this.channels = channels;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public NewsChannel getChannel(int position) {
        if (channels == null || channels.size() == 0) {
            return null;
        }
        return channels.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe_category, null);
        lastTextView = (TextView) convertView.findViewById(R.id.text_item);

        NewsChannel channel = getChannel(position);
        lastTextView.setText(channel.getChannel_name());

        // Position 0 is always disabled, and position 1 as well when mode is 1.
        if ((mode == 1 && position == 1) || position == 0) {
            // 第一个位置（mode 为 1 时还有第二个位置）设为不可用
            lastTextView.setEnabled(false);

        }

        // 拖动后落点位置的 item 不显示文字
        if (highlightPending && (position == dropPosition) && !highlightLocked) {
            lastTextView.setText("");
            lastTextView.setSelected(true);
            lastTextView.setEnabled(true);
            // Clearing the flag once the drop cell is drawn limits the blank, selected look to a
            // single refresh.
            highlightPending = false;
        }

        // With the add button hidden, the last cell is blank and selected. setShowAddButton does
        // not refresh, so the change appears on the next notifyDataSetChanged.
        if (!showAddButton && (position == channels.size() - 1)) {
            // 最后一个 item 不显示文字
            lastTextView.setText("");
            lastTextView.setSelected(true);
            lastTextView.setEnabled(true);
        }

        if (selectedPosition == position) {
            lastTextView.setText("");
        }

        return convertView;
    }

    public void addChannel(NewsChannel channel) {
        // Marks the channel as selected before appending it at the end.
        channel.setIsSelected(1);
        channels.add(channel);
        notifyDataSetChanged();
    }

    /**
     * Inserting before removing keeps both indices valid. From 1 to 3 on [A,B,C,D,E], B is
     * inserted at 4 and index 1 removed, giving [A,C,D,B,E]. From 3 to 1, D is inserted at 1, the
     * original shifts to 4 and is removed, giving [A,D,B,C,E].
     */
    public void moveChannel(int from, int to) {
        dropPosition = to;
        NewsChannel channel = getChannel(from);

        if (from < to) {
            channels.add(to + 1, channel);
            channels.remove(from);
        } else {
            channels.add(to, channel);
            channels.remove(from + 1);
        }

        highlightPending = true;

        notifyDataSetChanged();
    }

    public List<NewsChannel> getChannels() {
        return channels;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Deletes the channel at selectedPosition and resets it to -1; with no selection nothing
     * changes and no refresh is sent.
     */
    public void remove() {
        if (selectedPosition == -1) {
            return;
        }
        channels.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setChannels(List<NewsChannel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    public void setShowAddButton(boolean b) {
        showAddButton = b;
    }
}
