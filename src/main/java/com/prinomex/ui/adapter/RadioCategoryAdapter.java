/*
 * Lists radio categories as TextView rows showing only their names. It starts with three locally
 * built entries, 热门台, 本地台 and 省市台, and appends whatever addCategories receives after them. The
 * list is created in the constructor, so it is never null.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;

import java.util.ArrayList;
import java.util.List;

public class RadioCategoryAdapter extends BaseAdapter {

  private Context context;
  private List<RadioCategory> categories;

  public RadioCategoryAdapter(Context ctx){
    context = ctx;
    initCategories();
  }

  public void addCategories(List<RadioCategory> data){
    // Appends without clearing, so repeated calls repeat entries, and the three fixed entries
    // always stay first.
    categories.addAll(data);
    notifyDataSetChanged();
  }

  private void initCategories(){
    categories = new ArrayList<>();
    String names[] = {"热门台", "本地台", "省市台"};

    RadioCategory category;
    for(String name : names){
      category = new RadioCategory();
      category.setRadioCategoryName(name);
      categories.add(category);
    }
  }

  @Override
  public int getCount() {
    return categories == null ? 0 : categories.size();
  }

  @Override
  public Object getItem(int position) {
    return getCategory(position);
  }

  public RadioCategory getCategory(int position){
    if(categories != null && categories.size() != 0){
      return categories.get(position);
    } else {
      return null;
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if(view == null){
      view = LayoutInflater.from(context).inflate(R.layout.item_fm_category, parent, false);
    }
    // Like OrderStatusAdapter, this relies on the item_fm_category root being a TextView.
    TextView category = (TextView) view;
    category.setText(categories.get(position).getRadioCategoryName());

    return view;
  }
}
