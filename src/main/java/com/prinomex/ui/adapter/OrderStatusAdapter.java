/*
 * Supplies nine order-status filters, each a label paired with a status code, and draws them as
 * TextView rows with the chosen entry highlighted. load builds the list and selects the first
 * entry, 全部 with code ALL. setSelected and resetSelection change the choice and redraw. Until load
 * runs, getCount is zero, and resetSelection reads items directly.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.IntStringBean;
import com.prinomex.util.CCXUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusAdapter extends BaseAdapter {

  public List<IntStringBean> items;

  private Context context;
  private IntStringBean selected;

  private List<IntStringBean> buildStatusList(){
    // The two arrays are paired by index, so they must keep the same length and order; texts sets
    // the loop count.
    String texts[] = {"全部", "待付款", "待发货", "待签收", "已签收", "售后中", "已完成", "已退款", "已取消"};
    String ids[] = {"ALL", "I", "P", "D", "S", "A", "F", "R", "O"};
    List<IntStringBean> list = new ArrayList<>();
    for(int i = 0, length = texts.length; i < length; i++){
      list.add(new IntStringBean(texts[i], ids[i]));
    }
    return list;
  }

  public void load(){
    items = buildStatusList();
    selected = items.get(0);
    notifyDataSetChanged();
  }

  public OrderStatusAdapter(Context ctx){
    context = ctx;
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  public IntStringBean getItemAt(int pos){
    if(items != null && items.size() != 0){
      return items.get(pos);
    } else {
      return null;
    }
  }

  public void setSelected(IntStringBean s){
    selected = s;
    notifyDataSetChanged();
  }

  public void resetSelection(){
    selected = items.get(0);
    notifyDataSetChanged();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;

    if(view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.item_fm_category, parent, false);
    }
    // The root of item_fm_category must itself be a TextView, since the inflated view is cast
    // directly.
    TextView text = (TextView) view;
    IntStringBean status = items.get(position);

    // Matching is by the IDS code, not object identity, so a bean built elsewhere with the same
    // code is still highlighted.
    if(selected != null && selected.IDS.equals(status.IDS)){
      text.setBackgroundResource(R.drawable.v2_news_title_choosen);
      text.setTextColor(context.getResources().getColor(R.color.v2_color_4));
    } else {
      text.setBackgroundColor(context.getResources().getColor(R.color.v2_color_9));
      text.setTextColor(context.getResources().getColor(R.color.v2_color_1));
    }
    // Height is 40 dp in pixels, for example 120 px at density 3.0.
    text.setHeight((int) (CCXUtil.getDensity(context) * 40.0F));

    text.setText(status.Keyword);

    return text;
  }
}
