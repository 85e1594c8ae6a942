/*
 * Drives a row of tag choices whose first entry is a tag built here named "推荐" (recommended),
 * followed by tags appended through addTags. setSelectedTag marks one entry. getView then
 * highlights every row whose tag name equals the selected tag's name.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;

import java.util.ArrayList;
import java.util.List;

public class AlbumTagsAdapter extends BaseAdapter {

    private Context context;
    private List<Tag> tags;
    private TextView textView;
    private Tag selectedTag;

    /**
     * The seeded tag has only its name set, and setSelectedTag(null) falls back to it.
     */
    public AlbumTagsAdapter(Context context) {
        this.context = context;
        this.tags = new ArrayList<>();

        Tag tag = new Tag();
        tag.setTagName("推荐");

        tags.add(tag);
    }

    public void addTags(List<Tag> incomingTags) {
        if (incomingTags != null) {
            tags.addAll(incomingTags);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    /**
     * The list is never null after construction and always holds the seeded tag, so this indexes
     * directly and throws for an out-of-range position.
     */
    public Tag getTagAt(int position) {
        return (tags == null || tags.size() == 0) ? null : tags.get(position);
    }


    @Override
    public Object getItem(int position) {
        return getTagAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedTag(Tag tag) {
        selectedTag = tag == null ? tags.get(0) : tag;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe_channel, parent, false);
        }

        textView = (TextView) convertView.findViewById(R.id.text_item);
        Tag tag = getTagAt(position);
        textView.setText(tag.getTagName());
        // Matching is by name, not identity, so any tag with the same name as the selected one is
        // also highlighted. Both branches set the background and text colour because the view may
        // be recycled from a selected row.
        if (selectedTag != null && selectedTag.getTagName().equals(tag.getTagName())) {
            convertView.setBackgroundResource(R.drawable.v2_news_title_choosen);
            textView.setTextColor(context.getResources().getColor(R.color.v2_color_4));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.v2_color_9));
            textView.setTextColor(context.getResources().getColor(R.color.v2_color_1));
        }

        return convertView;
    }

}
