/*
 * Lists goods waiting for a review; each row shows an image loaded with Glide, the goods name and
 * a go button. setGoods replaces the list and refreshes it. getView binds each bean through a
 * ViewHolder and tags the views, so other handlers can find the goods behind a row or button.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.WaitCommentGoodsResult;

import java.util.List;

public class WaitCommentGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<WaitCommentGoodsResult.EvaluateGoodsBean> goods;

    public WaitCommentGoodsAdapter(Context context){
        this.context = context;
    }


    @Override
    public int getCount() {
        // There are zero rows until setGoods is called with a non-null list.
        return goods==null?0:goods.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoodsAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public WaitCommentGoodsResult.EvaluateGoodsBean getGoodsAt(int position) {
        return goods.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wait_comment_goods,parent,false);
            holder = new ViewHolder();
            holder.bindViews(convertView);
            // Keyed tags are used because the row carries two values: the holder under tag_first
            // and the goods ID under tag_second.
            convertView.setTag(R.id.tag_first,holder);
        }else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        WaitCommentGoodsResult.EvaluateGoodsBean goods = this.goods.get(position);
        // Rewritten on every bind so a recycled row reports the goods it now shows.
        convertView.setTag(R.id.tag_second,goods.Goods_id);

        Glide.with(context).load(goods.Img).into(holder.goodsImage);
        holder.description.setText(goods.Name);
        // The go button carries the whole bean, so its click handler can read the goods without
        // the position.
        holder.goButton.setTag(goods);


        return convertView;
    }


    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setGoods(List<WaitCommentGoodsResult.EvaluateGoodsBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    static class ViewHolder{
        private ImageView goodsImage;
        private TextView description;
        private View goButton;


        private void bindViews(View convertView){
            goodsImage = (ImageView) convertView.findViewById(R.id.goods_url);
            description = (TextView) convertView.findViewById(R.id.des);
            goButton = convertView.findViewById(R.id.go);

        }
    }
}
