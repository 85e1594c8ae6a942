/*
 * Shows one goods line of an order confirmation: image, name, model, and a price split into whole
 * and fractional parts. The delegate matches GoodsFromServer items and passes the hosting activity
 * into each holder. On bind the goods object is stored as the row's tag, and a click casts the
 * activity to GoodsItemClickListener and hands it that tagged object. The quantity is added to the
 * fractional part when it is not 1.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.GoodsFromServer;
import com.prinomex.ccxinterface.GoodsItemClickListener;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class GoodsOrderConfirmDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;
    /**
     * Held so that holders can report clicks; it must implement GoodsItemClickListener or the cast
     * in onClick fails.
     */
    private Activity activity;

    public GoodsOrderConfirmDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
        this.activity = activity;
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof GoodsFromServer;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new GoodsOrderViewHolder(activity, inflater.inflate(R.layout.item_order_confirm_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((GoodsOrderViewHolder) holder).bind((GoodsFromServer) items.get(position));
    }

    static class GoodsOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Activity activity;
        private ImageView goodsImage;
        private TextView desc;
        private TextView price;
        private TextView change;
        private TextView spec;

        public GoodsOrderViewHolder(Activity activity, View root) {
            super(root);
            this.activity = activity;
            goodsImage = (ImageView) root.findViewById(R.id.goods_url);
            desc = (TextView) root.findViewById(R.id.des);
            price = (TextView) root.findViewById(R.id.price);
            change = (TextView) root.findViewById(R.id.change);
            spec = (TextView) root.findViewById(R.id.spec);
        }

        public void bind(GoodsFromServer goods) {
            desc.setText(goods.Name);
            bindPrice(goods);
            spec.setText(goods.Model);
            itemView.setOnClickListener(this);
            // The tag is how onClick gets the goods object back, so it has to be set on every bind
            // for a recycled row to report the right item.
            itemView.setTag(goods);
            Glide.with(itemView.getContext())
                    .load(goods.Img)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.icon_goods_place))
                    .into(goodsImage);
        }

        @Override
        public void onClick(View v) {
            GoodsItemClickListener listener = (GoodsItemClickListener) activity;
            // The object is read from the tag instead of a field, so the click always reports the
            // goods that were bound last.
            listener.clickGoodsItem((GoodsFromServer) itemView.getTag());
        }

        private void bindPrice(GoodsFromServer goodsFromServer) {
            String priceStr = goodsFromServer.Price;
            if (!TextUtils.isEmpty(priceStr)) {
                // Splits on a literal dot: "12.5" shows "12" and ".5", while "12" has no fraction
                // and shows ".00". Only the part after the first dot is used as the fraction.
                String[] splits = priceStr.split("\\.");
                price.setText(splits[0]);
                if (splits.length > 1) {
                    // The quantity suffix follows the fraction; for example, price "12.50" with
                    // Amount 3 shows "12" and ".50 x3".
                    change.setText("." + splits[1] + amountText(goodsFromServer));
                } else {
                    change.setText(".00" + amountText(goodsFromServer));
                }
            } else {
                // Both parts are cleared so that a recycled row does not keep an earlier price.
                price.setText("");
                change.setText("");
            }
        }

        private String amountText(GoodsFromServer goodsFromServer) {
            // A quantity of exactly 1 adds nothing; any other value, including 0, adds " x" and
            // the number.
            return goodsFromServer.Amount == 1 ? "" : " x" + goodsFromServer.Amount;
        }
    }
}
