/*
 * Draws a block of shop categories, three rows of two cells, from a nested List<ShopCategory> that
 * sits as one item in the adapter's List<Object>. The holder splits the categories into pairs and
 * binds each cell's title, image and description. Cell taps go back to the hosting CCXMallActivity
 * through onCategoryClick. The activity given to the constructor is kept both for Glide loads and
 * for those callbacks.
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
import com.prinomex.bean.ShopCategory;
import com.prinomex.ui.CCXMallActivity;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class MallCategoryDelegate extends AdapterDelegate<List<Object>> {
    private Activity activity;
    private LayoutInflater layoutInflater;

    public MallCategoryDelegate(Activity activity) {
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        // Any List item whose first element is a ShopCategory matches. An empty nested list makes
        // get(0) throw IndexOutOfBoundsException instead of returning false.
        return items.get(position) instanceof List && ((List) items.get(position)).get(0) instanceof ShopCategory;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CategoryViewHolder(layoutInflater
                .inflate(R.layout.item_mall_category, parent, false), activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((CategoryViewHolder) holder).bindCategories((List<ShopCategory>) items.get(position));
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View row1, row2, row3;
        private CCXMallActivity activity;

        CategoryViewHolder(View itemView, Activity activity) {
            super(itemView);
            // The holder needs a CCXMallActivity for the click callback. Building the delegate
            // with any other Activity type throws ClassCastException when the first holder is
            // created.
            this.activity = (CCXMallActivity) activity;
            row1 = itemView.findViewById(R.id.row1);
            row2 = itemView.findViewById(R.id.row2);
            row3 = itemView.findViewById(R.id.row3);
        }

        /**
         * Reads indices 0 through 5, so the list must hold at least six categories. Entries after
         * the sixth are ignored, and with fewer entries an IndexOutOfBoundsException is thrown.
         */
        private void bindCategories(List<ShopCategory> list) {
            bindCategoryPair(list.get(0), list.get(1), row1);
            bindCategoryPair(list.get(2), list.get(3), row2);
            bindCategoryPair(list.get(4), list.get(5), row3);
        }

        private void bindCategoryPair(ShopCategory c1, ShopCategory c2, View pairView) {
            // Description visibility is decided per pair so both cells in a row match. If either
            // category has a description, both cells show the description view, even one with
            // empty text; if neither has one, both hide it.
            boolean hasDescription = !TextUtils.isEmpty(c1.Description) || !TextUtils.isEmpty(c2.Description);
            bindCell(c1, pairView.findViewById(R.id.cell1), hasDescription);
            bindCell(c2, pairView.findViewById(R.id.cell2), hasDescription);
        }

        private void bindCell(ShopCategory category, View cell, boolean hasDescription) {
            TextView description = cell.findViewById(R.id.des);
            ImageView img = cell.findViewById(R.id.image);
            TextView title = cell.findViewById(R.id.title);
            description.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
            description.setText(category.Description);
            String imgUrl = category.Img;
            // With a URL, Glide shows imgResId as a placeholder until the remote image arrives.
            // With an empty or null URL, the local resource is set directly.
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(activity)
                        .load(imgUrl)
                        .apply(new RequestOptions().placeholder(category.imgResId))
                        .into(img);
            } else {
                img.setImageResource(category.imgResId);
            }
            // The holder itself serves as the one listener for every cell, and the tag set next
            // tells onClick which category was tapped.
            cell.setOnClickListener(this);
            cell.setTag(category);
            title.setText(category.Category);
        }

        @Override
        public void onClick(View v) {
            activity.onCategoryClick((ShopCategory) v.getTag());
        }
    }
}
