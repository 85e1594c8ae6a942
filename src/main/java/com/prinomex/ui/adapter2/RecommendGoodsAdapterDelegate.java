/*
 * Shows recommended-goods cards: name, a split price, country of origin with an optional flag, the
 * model, a row of tag icons and the main image with a placeholder. The delegate claims
 * GoodsFromServer items. The holder keeps the Activity it was given and uses it to load images, to
 * create tag icon views and to report clicks. A tap reads the bean back from the row's tag and
 * passes it to that Activity through the GoodsItemClickListener interface.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.GoodsFromServer;
import com.prinomex.ccxinterface.GoodsItemClickListener;
import com.prinomex.util.CCXUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class RecommendGoodsAdapterDelegate extends AdapterDelegate<List<Object>> {
    /**
     * Besides supplying the inflater, the activity is handed to every holder, which needs it for
     * Glide, for new ImageViews and for the click callback.
     */
    private Activity activity;
    private LayoutInflater inflater;

    public RecommendGoodsAdapterDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof GoodsFromServer;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecommendGoodsViewHolder(activity, inflater.inflate(R.layout.item_recommend_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        RecommendGoodsViewHolder goodsViewHolder = (RecommendGoodsViewHolder) holder;
        goodsViewHolder.bind((GoodsFromServer) items.get(position));
    }

    static class RecommendGoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Activity activity;
        /**
         * The height in pixels of each tag icon, computed once per holder.
         */
        private int tagIconSize;
        private ImageView goodsImage;
        private TextView desView;
        private TextView priceView;
        private TextView changeView;
        private TextView countryView;
        private TextView specView;
        private ImageView flagView;
        private LinearLayout tagsLayout;

        public RecommendGoodsViewHolder(Activity context, View itemView) {
            super(itemView);
            this.activity = context;
            goodsImage = (ImageView) itemView.findViewById(R.id.goods_url);
            desView = (TextView) itemView.findViewById(R.id.des);
            priceView = (TextView) itemView.findViewById(R.id.price);
            changeView = (TextView) itemView.findViewById(R.id.change);
            countryView = (TextView) itemView.findViewById(R.id.country);
            specView = (TextView) itemView.findViewById(R.id.spec);
            flagView = (ImageView) itemView.findViewById(R.id.flag);
            tagsLayout = (LinearLayout) itemView.findViewById(R.id.tags);
            // 25 dp converted to pixels and truncated; for example, a density of 2.0 gives 50 px
            // and 1.5 gives 37 px.
            tagIconSize = (int) (25 * CCXUtil.getDensity(context));
        }

        public void bind(GoodsFromServer goodsFromServer) {
            desView.setText(goodsFromServer.Name);
            bindPrice(goodsFromServer);
            bindMadein(goodsFromServer);
            bindTags(goodsFromServer);
            specView.setText(goodsFromServer.Model);

            itemView.setOnClickListener(this);
            itemView.setTag(goodsFromServer);
            // The placeholder drawable is shown while the image loads.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.icon_goods_place);
            Glide.with(itemView.getContext()).load(goodsFromServer.Img).apply(options).into(goodsImage);
        }

        @Override
        public void onClick(View v) {
            ((GoodsItemClickListener) activity).clickGoodsItem((GoodsFromServer) itemView.getTag());
        }

        private void bindPrice(GoodsFromServer goodsFromServer) {
            String goodsPrice = goodsFromServer.Price;
            if (!TextUtils.isEmpty(goodsPrice)) {
                // Same split as the order goods row: "9.9" gives "9" and ".9", and "9" gives "9"
                // and ".00".
                String[] prices = goodsPrice.split("\\.");
                priceView.setText(prices[0]);
                if (prices.length > 1) {
                    changeView.setText("." + prices[1]);
                } else {
                    changeView.setText(".00");
                }
            } else {
                priceView.setText("调整中");
                changeView.setText("");
            }
        }

        private void bindMadein(GoodsFromServer goodsFromServer) {
            String madeInStr = goodsFromServer.Madein;
            // The country text is cleared and the flag hidden, so a recycled card does not keep
            // the previous item's origin.
            if (TextUtils.isEmpty(madeInStr)) {
                countryView.setText("");
                flagView.setVisibility(View.GONE);
            } else {
                countryView.setText(madeInStr);
                String image = goodsFromServer.Madein_img;
                // A country with no flag image still shows its name, with the flag hidden.
                if (!TextUtils.isEmpty(image)) {
                    flagView.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(image).into(flagView);
                } else {
                    flagView.setVisibility(View.GONE);
                }
            }
        }

        private void bindTags(GoodsFromServer goodsFromServer) {
            String tags = goodsFromServer.Tags;
            // Removing the old icons first is needed because holders are recycled; without it,
            // icons from earlier items would pile up.
            tagsLayout.removeAllViews();
            if (!TextUtils.isEmpty(tags)) {
                // The pipe is escaped because split takes a regex; each piece is loaded as an
                // image source into its own icon view. For example, "a|b|c" gives three icons, and
                // split drops trailing empty pieces such as the one after "a|b|".
                String[] tagArray = tags.split("\\|");
                for (int i = 0, count = tagArray.length; i < count; i++) {
                    ImageView tagIcon = new ImageView(activity);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagIconSize);
                    if (i > 0) {
                        // Only icons after the first get a 1 dp left gap; for example, a density
                        // of 3.0 gives 3 px.
                        layoutParams.leftMargin = (int) (1 * CCXUtil.getDensity(activity));
                    }
                    tagsLayout.addView(tagIcon, layoutParams);
                    Glide.with(activity).load(tagArray[i]).into(tagIcon);
                }
            }
        }
    }
}
