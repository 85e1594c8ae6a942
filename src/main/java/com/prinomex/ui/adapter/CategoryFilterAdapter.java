/*
 * Lists category filters as text cells and tracks which ones are selected, with "不限" as the
 * catch-all entry. addFilters appends names and keeps "不限" at the front. toggleFilter edits the
 * selected set under single- or multi-choice rules, and getView highlights each cell whose name is
 * in that set. toggleFilter and resetSelection never leave the selection empty, because they fall
 * back to "不限".
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class CategoryFilterAdapter extends BaseAdapter {
    private Context context;
    private List<String> filters;
    /**
     * Insertion-ordered set of selected names; it starts as just "不限".
     */
    private LinkedHashSet<String> selected;
    private boolean singleChoice;
    private boolean dirty = false;

    public CategoryFilterAdapter(Context context,boolean singleChoice) {
        this.context = context;
        filters = new ArrayList<>();
        selected = new LinkedHashSet<>();
        selected.add("不限");
        this.singleChoice = singleChoice;
    }

    public void addFilters(List<String> list) {
        if(list != null && !list.isEmpty()){
            filters.addAll(list);
        }
        if(!filters.contains("不限")){
            filters.add(0,"不限");
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's set itself, so later toggles change that set; null keeps the current
     * one. The list is not refreshed here.
     */
    public void setSelected(LinkedHashSet<String> selected) {
        if(selected != null) {
            this.selected = selected;
        }
    }

    @Override
    public int getCount() {
        return filters==null?0:filters.size();
    }

    @Override
    public Object getItem(int position) {
        return getFilterAt(position);
    }

    public String getFilterAt(int position) {
       // Returns null only when the list is empty; otherwise an out-of-range position throws.
       return filters==null || filters.size()==0?null:filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_category,parent,false);
        }
        TextView textView = (TextView) convertView;
        String filter = filters.get(position);
        textView.setText(filter);
        if(selected.contains(filter)){
            textView.setBackgroundResource(R.drawable.v2_news_title_choosen);
            textView.setTextColor(context.getResources().getColor(R.color.v2_color_4));
        }else {
            convertView.setBackgroundResource(R.drawable.fm_category_selector);
            textView.setTextColor(context.getResources().getColor(R.color.v2_color_13));
        }
        return convertView;
    }

    public void toggleFilter(String filter){
        // Single-choice mode, or picking "不限", drops every earlier choice first, so in that case
        // the picked name is the only entry.
        if(singleChoice || filter.equals("不限")){
            selected.clear();
        }
        if (selected.contains(filter)) {
            selected.remove(filter);
        } else {
            selected.add(filter);
        }

        // Example in multi-choice mode: selected is {不限}; toggling "A" gives {不限, A}, then this
        // step drops "不限" to leave {A}. Toggling "A" again empties the set, and the next step
        // restores {不限}.
        if(selected.size()>1 && selected.contains("不限")){
            selected.remove("不限");
        }

        if(selected.size() == 0){
            selected.add("不限");
        }

        notifyDataSetChanged();
    }

    public LinkedHashSet<String> getSelected() {
        return selected;
    }

    public void resetSelection() {
        selected.clear();
        selected.add("不限");
        notifyDataSetChanged();
    }

    /**
     * Leaves only "不限" in the list but keeps the selection and does not notify.
     */
    public void clearFilters() {
        if(filters!=null){
            this.filters.clear();
            this.filters.add(0,"不限");
        }
    }
}
