/*
 * Feeds a list view with an order's goods and lets the user pick some of them, then turns the
 * picks into request entries. Callers add rows with appendGoods, flip picks with toggleSelected,
 * and finally call buildGoodsList, which copies the amount and goods id from each picked row.
 * Every change calls notifyDataSetChanged. getView then redraws each row's checkbox icon, its "已选"
 * (selected) or "点击选择" (tap to select) label, name, image and status area from the shared
 * selectedGoods list.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.CreateAFRequest;
import com.prinomex.bean.OrderDetailGoodsListBean;

import java.util.ArrayList;
import java.util.List;

public class AFGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetailGoodsListBean> goods;
    /**
     * Public and read directly by other code. Membership is decided by the beans' equals through
     * List.contains, and the list keeps the order in which goods were picked.
     */
    public List<OrderDetailGoodsListBean> selectedGoods;

    public AFGoodsAdapter(Context context) {
        this.context = context;
        selectedGoods = new ArrayList<>();
    }


    /**
     * On the first non-null call, the given list object itself becomes the backing list, so later
     * appends go into that same caller-owned list. A null argument is ignored and triggers no
     * refresh.
     */
    public void appendGoods(List<OrderDetailGoodsListBean> goods) {
        if (goods == null) {
            return;
        }

        if (this.goods == null) {
            this.goods = goods;
        } else {
            this.goods.addAll(goods);
        }

        notifyDataSetChanged();
    }


    /**
     * Adds the bean if it isn't picked yet and removes it otherwise. The refresh is what repaints
     * that row's checkbox and label.
     */
    public void toggleSelected(OrderDetailGoodsListBean goodsListBean) {
        if (isSelected(goodsListBean)) {
            selectedGoods.remove(goodsListBean);
        } else {
            selectedGoods.add(goodsListBean);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns null rather than an empty list when nothing is picked, so callers must check for
     * null. Otherwise it returns one new entry per picked bean, in selection order, carrying only
     * Amount and Goods_id.
     */
    public List<CreateAFRequest.GoodsListBean> buildGoodsList() {
        if(selectedGoods == null || selectedGoods.isEmpty())
            return null;
        List<CreateAFRequest.GoodsListBean> result = new ArrayList<>();
        for (OrderDetailGoodsListBean origin : selectedGoods) {
            CreateAFRequest.GoodsListBean newGoodsBean = new CreateAFRequest.GoodsListBean();
            result.add(newGoodsBean);

            newGoodsBean.Amount = origin.Amount;
            newGoodsBean.Goods_id = origin.Goods_id;
        }
        return result;
    }

    public boolean isSelected(OrderDetailGoodsListBean goodsListBean) {
        return selectedGoods.contains(goodsListBean);
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    /**
     * No range check is done, so an index outside the rows, or a call before the first non-null
     * append, throws.
     */
    public OrderDetailGoodsListBean getGoods(int index) {
        return goods.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder = null;

        // A recycled row carries its holder in the view tag, so the findViewById lookups in
        // createViewHolder run only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_af_order_goods, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        OrderDetailGoodsListBean goodsListBean = getGoods(position);

        bindStatus(goodsListBean, holder);

        holder.name.setText(goodsListBean.Name);

        boolean isSelected = selectedGoods.contains(goodsListBean);

        holder.checkIcon.setImageResource(isSelected ? R.drawable.v2_btn_checkbox_checked : R.drawable.v2_btn_checkbox_empty);
        holder.checkedText.setText(isSelected ? "已选" : "点击选择");

        Glide.with(context).load(goodsListBean.Img).into(holder.image);

        return convertView;
    }

    /**
     * A status of "D" shows the action button, which is tagged with the bean so its click handler
     * can tell which goods it belongs to. Otherwise a non-empty Status_desc is shown as text, and
     * with neither, both views are hidden. Every branch sets both views because the row may be
     * recycled from another bean.
     */
    private void bindStatus(OrderDetailGoodsListBean goodsListBean, GoodsViewHolder holder) {
        String status = goodsListBean.Status;

        String statusDesc = goodsListBean.Status_desc;
        holder.button.setTag(goodsListBean);

        if (!TextUtils.isEmpty(status) && "D".equals(status)) {
            holder.statusText.setVisibility(View.GONE);
            holder.button.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(statusDesc)) {
            holder.button.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(statusDesc);
        } else {
            holder.statusText.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
        }
    }


    private GoodsViewHolder createViewHolder(View convertView) {
        GoodsViewHolder holder = new GoodsViewHolder();
        holder.checkIcon = (ImageView) convertView.findViewById(R.id.check);
        holder.image = (ImageView) convertView.findViewById(R.id.goods_url);
        holder.name = (TextView) convertView.findViewById(R.id.des);
        holder.statusText = (TextView) convertView.findViewById(R.id.statusDes);
        holder.button = (LinearLayout) convertView.findViewById(R.id.btn);
        holder.checkedText = (TextView) convertView.findViewById(R.id.checkedText);

        return holder;
    }


    static class GoodsViewHolder {
        private ImageView checkIcon;
        private ImageView image;
        private TextView name;
        private TextView statusText;
        private LinearLayout button;
        private TextView checkedText;
    }

}
