/*
 * Binds a list of Category objects to single TextView rows inflated from item_fm_category, for an
 * AdapterView such as a list or grid. setCategories replaces the whole list and refreshes the
 * view, and a null list counts as empty. Any category with id -1 is styled as a highlighted red
 * button, and every other category gets the normal look.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {
    private List<Category> categories;
    private Context context;

    public CategoryAdapter2(Context context, List<Category> categories){
        this.context = context;
        this.categories = categories;
    }

    public void setCategories(List<Category> categories){
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    public Category getCategory(int position){
        // Returns null for a null or empty list. On a non-empty list the position must be in
        // range.
        if(categories == null || categories.size() == 0)return null;
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_category, parent, false);
        }

        // The item layout's root must itself be a TextView, because the inflated or recycled view
        // is cast directly.
        TextView item = (TextView)convertView;
        Category category = categories.get(position);
        item.setText(category.getCategoryName());

        // Both branches set the colour and the background. This way a recycled view that last
        // showed the id -1 style never keeps it for an ordinary category.
        if(category.getId() == -1){
            item.setTextColor(context.getResources().getColor(R.color.white));
            item.setBackgroundResource(R.drawable.v2_btn_red_selector);
        }else{
            item.setTextColor(context.getResources().getColor(R.color.v2_color_13));
            item.setBackgroundResource(R.drawable.fm_category_selector);
        }

        return convertView;
    }
}
