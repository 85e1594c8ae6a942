/*
 * Renders ShopCartCountryGroup header rows in a delegated RecyclerView. Each row shows a checkbox
 * image reflecting isSelect, the country name and flag, an optional coupon line and an action
 * button. groupLayout and actionButton both get the group as a tag, so the group can be recovered
 * from either view. Groups without valid goods are greyed out and their layout is disabled. Each
 * branch resets the colors it touches, so recycled rows do not keep a previous group's look.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.ShopCartCountryGroup;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class ShopCartCountryAdapter extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;

    public ShopCartCountryAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof ShopCartCountryGroup;
    }


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_shop_cart_country, parent, false);
        return new ShopCartCountryHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ShopCartCountryHolder countryHolder = (ShopCartCountryHolder) holder;
        // The cast relies on isForViewType having matched a ShopCartCountryGroup at this position.
        ShopCartCountryGroup countryGroup = (ShopCartCountryGroup) items.get(position);
        countryHolder.bindGroup(countryGroup);
    }


    private static class ShopCartCountryHolder extends RecyclerView.ViewHolder {

        private ImageView checkedImage, countryIcon;
        private TextView countryView, couponView;
        private Button actionButton;
        private View groupLayout, activityLayout;

        private ShopCartCountryHolder(View itemView) {
            super(itemView);
            checkedImage = itemView.findViewById(R.id.checkedImage);
            countryIcon = itemView.findViewById(R.id.countryIcon);
            countryView = itemView.findViewById(R.id.country);
            couponView = itemView.findViewById(R.id.couponDes);

            groupLayout = itemView.findViewById(R.id.groupLayout);
            activityLayout = itemView.findViewById(R.id.activity_layout);
            actionButton = itemView.findViewById(R.id.btn);
        }


        private void bindGroup(ShopCartCountryGroup group) {
            // Exceptions from any step are printed and swallowed, and the rest of this bind is
            // skipped.
            try {
                checkedImage.setImageResource(group.isSelect ? R.drawable.v2_btn_checkbox_checked : R.drawable.v2_btn_checkbox_empty);
                countryView.setText(group.getCountry());
                groupLayout.setTag(group);

                bindButton(group);

                Glide.with(countryView.getContext())
                        .load(group.countryFlag)
                        .into(countryIcon);

                String activeDes = group.couponTitle;
                // TextUtils.isEmpty treats null and "" alike, so either one hides the coupon area.
                if (TextUtils.isEmpty(activeDes)) {
                    activityLayout.setVisibility(View.GONE);
                } else {
                    activityLayout.setVisibility(View.VISIBLE);
                    couponView.setText(activeDes);
                }

                // The disabled branch applies a grayscale filter and muted colors. The enabled
                // branch clears the filter with null and restores the normal colors, which is
                // needed because holders are reused across groups.
                if (!group.hasValidGoods) {
                    groupLayout.setEnabled(false);
                    grayOut(countryIcon);
                    countryView.setTextColor(countryView.getResources().getColor(R.color.v2_color_2));
                    couponView.setTextColor(countryView.getResources().getColor(R.color.v2_color_14));
                } else {
                    int textColor = countryView.getResources().getColor(R.color.v2_color_1);
                    countryView.setTextColor(textColor);

                    int subTextColor = countryView.getResources().getColor(R.color.v2_color_4);
                    couponView.setTextColor(subTextColor);
                    countryIcon.setColorFilter(null);

                    groupLayout.setEnabled(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private void bindButton(ShopCartCountryGroup group) {
            actionButton.setTag(group);

            // Only the exact status "E" selects the first label; null or any other value gets the
            // second. Putting the constant first keeps a null status from throwing.
            if ("E".equals(group.Campaign_status)) {
                actionButton.setText("去凑单");
            } else {
                actionButton.setText("去逛逛");
            }
        }


        private void grayOut(ImageView imageView) {
            // Saturation 0 removes all color from the image but keeps its brightness.
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            imageView.setColorFilter(filter);
        }
    }
}
