package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.prinomex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Album categories of the 听 screen's grid, shown by name. The list is the caller's; setCategories
 * swaps it (the short list with its "更多" entry, or all categories).
 */
public class AlbumCategoryAdapter extends BaseAdapter {

  private Context context;
  private List<Category> categories;

  public AlbumCategoryAdapter(Context ctx, List<Category> categories) {
    context = ctx;
    this.categories = categories == null ? new ArrayList<Category>() : categories;
  }

  public void setCategories(List<Category> categories) {
    this.categories = categories == null ? new ArrayList<Category>() : categories;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return categories.size();
  }

  @Override
  public Object getItem(int position) {
    return getCategory(position);
  }

  public Category getCategory(int position) {
    return categories.get(position);
  }

  @Override
  public long getItemId(int position) {
    return categories.get(position).getId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.item_fm_category, parent, false);
    }
    // Same row layout as RadioCategoryAdapter: the root is the TextView.
    ((TextView) view).setText(categories.get(position).getCategoryName());
    return view;
  }
}
