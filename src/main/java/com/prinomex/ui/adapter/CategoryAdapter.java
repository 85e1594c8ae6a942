/*
 * Shows GroupCategory names in a ListView and highlights one row as selected. The selection lives
 * in tags on the ListView passed to the constructor, not in the adapter: setCategories writes the
 * first category into tag_first on a non-refresh load, and getView reads it back through
 * getSelectedCategory to colour each row. Rows are inflated once with a text size based on screen
 * width, then recoloured and relabelled on every bind.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.GroupCategory;
import com.prinomex.util.CCXUtil;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<GroupCategory> categories;
    private ListView listView;

    public CategoryAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * A non-refresh load with entries resets the selection to the first category and tag_second to
     * 0. A refresh keeps whatever the tags already hold. A null or empty list leaves the tags
     * alone, and getCount then returns 0.
     */
    public void setCategories(List<GroupCategory> categories, boolean isRefresh) {
        this.categories = categories;

        if (null != categories && !categories.isEmpty() && !isRefresh) {
            listView.setTag(R.id.tag_first, categories.get(0));
            listView.setTag(R.id.tag_second, 0);
        }

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    public GroupCategory getCategory(int position) {
        return categories.get(position);
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupCategory category = categories.get(position);

        if (null == convertView) {
            CategoryViewHolder viewHolder = new CategoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_groups, parent, false);
            viewHolder.selectedMark = (TextView) convertView.findViewById(R.id.selectedTag);
            {
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                applyTextSize(viewHolder);
            }
            convertView.setTag(viewHolder);
        }

        CategoryViewHolder holder = (CategoryViewHolder) convertView.getTag();
        // Rows match the selection by comparing Category fields with ==, not by comparing the
        // GroupCategory objects themselves.
        if (getSelectedCategory().Category == category.Category) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.v2_color_21));
            convertView.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.v2_color_19));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.v2_color_2));
            holder.selectedMark.setVisibility(View.INVISIBLE);
            convertView.setBackgroundColor(Color.WHITE);
        }

        holder.nameView.setText(category.getName());
        return convertView;
    }

    private void applyTextSize(CategoryViewHolder viewHolder) {
        // A width under 720 gives 18sp; for example, 1080 gives 20sp.
        if (CCXUtil.getScreenWidth(context) < 720) {
            viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
    }

    private GroupCategory getSelectedCategory() {
        // With no tag set, the first category counts as selected. This needs a non-empty list,
        // which holds inside getView because rows exist only when getCount is above 0.
        GroupCategory firstTag = (GroupCategory) listView.getTag(R.id.tag_first);
        if (firstTag == null) {
            firstTag = getCategory(0);
        }
        return firstTag;
    }

    static class CategoryViewHolder {
        TextView selectedMark;
        TextView nameView;
    }
}
