/*
 * Renders ShopCartGoods rows in a delegated RecyclerView, showing each goods' picture, name,
 * price, spec, note, stock status and a quantity stepper. The adapter passes its ItemListener and
 * `a` callback into the holder on every bind. bindGoods derives an out-of-sale flag from the
 * goods' status and feeds it to the stepper and availability steps. Stepper changes update the
 * goods' UIAmount and reach the `a` callback after a 500 ms debounce. A drop to zero instead opens
 * a confirmation dialog: one handler asks the ItemListener to delete the goods, and the other puts
 * the amount back to 1.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.snappingstepper.SnappingStepper;
import com.bigkoo.snappingstepper.a.a;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.ShopCartGoods;
import com.prinomex.ccxinterface.ItemListener;
import com.prinomex.ui.custom.CCXDialog;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class ShopCartGoodsAdapter extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;
    private ItemListener itemListener;
    private a valueChangeListener;

    public ShopCartGoodsAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
    }


    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof ShopCartGoods;
    }


    public void setValueChangeListener(a listener) {
        valueChangeListener = listener;
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_shopcart_goods, parent, false);
        return new ShopCartGoodsHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ShopCartGoodsHolder goodsHolder = (ShopCartGoodsHolder) holder;
        // Set on each bind so that setters called after holders were created still take effect.
        goodsHolder.valueChangeListener = valueChangeListener;
        goodsHolder.itemListener = itemListener;

        ShopCartGoods goods = (ShopCartGoods) items.get(position);
        goodsHolder.bindGoods(goods);
    }


    private static class ShopCartGoodsHolder extends RecyclerView.ViewHolder {

        /**
         * Built lazily on the first drop to zero and kept for the holder's lifetime. Because the
         * holder may have been rebound since the dialog was created, pendingDeleteGoods tells its
         * handlers which goods the current prompt is about.
         */
        private CCXDialog confirmDialog;
        private ShopCartGoods pendingDeleteGoods;
        private ImageView checkedImage, iconView;
        private TextView titleView, statusView, specView, priceView, changeView, unitView, noteView;
        private SnappingStepper stepper;
        private View noteLayout;

        private Runnable valueChangeTask;
        private a valueChangeListener;
        private ItemListener itemListener;

        private ShopCartGoodsHolder(View itemView) {
            super(itemView);
            checkedImage = itemView.findViewById(R.id.checkedImage);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            statusView = itemView.findViewById(R.id.status);
            specView = itemView.findViewById(R.id.spec);
            priceView = itemView.findViewById(R.id.price);
            changeView = itemView.findViewById(R.id.change);
            unitView = itemView.findViewById(R.id.unit);
            noteView = itemView.findViewById(R.id.note);

            noteLayout = itemView.findViewById(R.id.noteLayout);
            stepper = itemView.findViewById(R.id.stepperCustom);

            valueChangeTask = new Runnable() {
                @Override
                public void run() {
                    if (valueChangeListener != null) {
                        valueChangeListener.a(stepper, stepper.getValue());
                    }
                }
            };

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        // The goods comes from checkedImage's tag, which bindGoods sets first; the
                        // cast expects nothing else ever to be stored there.
                        itemListener.clickItem((ShopCartGoods) checkedImage.getTag());
                    }
                }
            });
        }

        private void bindGoods(final ShopCartGoods goods) {
            titleView.setText(goods.Name);
            checkedImage.setTag(goods);

            Glide.with(iconView.getContext())
                    .load(goods.Img)
                    .apply(new RequestOptions().placeholder(R.drawable.icon_goods_place))
                    .into(iconView);

            // Status is computed first because its result caps the stepper and decides the greyed
            // look in the steps that follow.
            boolean outOfSale = bindStatus(goods);
            bindPrice(goods.Price);
            bindModel(goods);
            bindNote(goods);
            bindStepper(goods, outOfSale);
            bindAvailability(goods, outOfSale);
        }


        // Debounces stepper changes before notifying the listener.
        private void scheduleValueChange() {
            // Removing the pending run first restarts the 500 ms window, so a burst of taps
            // produces a single callback with the final value.
            stepper.removeCallbacks(valueChangeTask);
            stepper.postDelayed(valueChangeTask, 500);
        }


        private void bindNote(ShopCartGoods goods) {
            if (TextUtils.isEmpty(goods.Comment)) {
                noteLayout.setVisibility(View.GONE);
            } else {
                noteLayout.setVisibility(View.VISIBLE);
                noteView.setText(goods.Comment);
            }
        }

        // Returns true when the goods has no status, i.e. it is off the shelf.
        private boolean bindStatus(final ShopCartGoods goods) {
            boolean outOfSale = false;
            // An empty or null Status marks the goods as off sale; any non-empty value shows the
            // stock description instead.
            if (TextUtils.isEmpty(goods.Status)) {
                statusView.setText("已下架");
                outOfSale = true;
            } else {
                statusView.setText("库存:" + goods.Stock_des);
            }
            return outOfSale;
        }


        private void bindModel(ShopCartGoods goods) {
            String model = goods.Model;
            if (TextUtils.isEmpty(model)) {
                specView.setVisibility(View.GONE);
            } else {
                specView.setVisibility(View.VISIBLE);
                specView.setText("规格:" + model);
            }
        }


        private void bindStepper(final ShopCartGoods goods, boolean outOfSale) {
            // For off-sale goods the cap is the current Amount, so the quantity can be lowered but
            // not raised; otherwise Stock is the cap. The value shown is UIAmount, the locally
            // edited quantity, not Amount.
            stepper.setMaxValue(outOfSale ? goods.Amount : goods.Stock);
            stepper.setValue(goods.getUIAmount());

            stepper.setOnValueChangeListener(new a() {
                @Override
                public void a(View view, int newValue) {
                    // Any stepper change also marks the goods as selected.
                    goods.setUISelected(true);

                    // Zero is not sent through the debounced callback; the amount is set to 0 and
                    // deletion is confirmed through the dialog instead.
                    if (newValue == 0) {
                        goods.setUIAmount(0);
                        showDeleteConfirm(goods);
                    } else {
                        // Scheduling before storing works because the task reads stepper.getValue
                        // when it fires, not UIAmount.
                        scheduleValueChange();
                        goods.setUIAmount(newValue);
                    }
                }
            });
        }

        private void showDeleteConfirm(final ShopCartGoods goods) {
            if (confirmDialog == null) {
                confirmDialog = new CCXDialog(iconView.getContext(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteGoods(pendingDeleteGoods);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This handler restores both the goods' UIAmount and the stepper
                                // to 1 rather than leaving them at 0.
                                pendingDeleteGoods.setUIAmount(1);
                                stepper.setValue(1);
                            }
                        },
                        "确定从购物车里删除该商品么?",
                        false);
            }

            // While a prompt is open, a second drop to zero is ignored, and pendingDeleteGoods
            // keeps pointing at the goods of the open prompt.
            if (confirmDialog.isShowing()) {
                return;
            }

            pendingDeleteGoods = goods;
            // The back-key flag is set to false on every show, before the dialog appears.
            confirmDialog.setSupportBackKey(false);
            confirmDialog.show();
        }


        private void bindAvailability(final ShopCartGoods goods, boolean outOfSale) {
            Resources resources = checkedImage.getResources();

            // Goods with zero stock are handled like off-sale goods: the checkbox is forced empty
            // and disabled, the text is muted and the picture greyed. E.g. Stock 0 with a
            // non-empty Status still takes this branch.
            if (goods.Stock == 0 || outOfSale) {
                checkedImage.setImageResource(R.drawable.v2_btn_checkbox_empty);
                checkedImage.setEnabled(false);

                titleView.setTextColor(resources.getColor(R.color.v2_color_1_80));
                specView.setTextColor(resources.getColor(R.color.v2_color_2_80));
                priceView.setTextColor(resources.getColor(R.color.v2_color_2_80));
                changeView.setTextColor(resources.getColor(R.color.v2_color_2_80));
                unitView.setTextColor(resources.getColor(R.color.v2_color_2_80));

                int grayColor = statusView.getResources().getColor(R.color.v2_color_4);
                statusView.setTextColor(grayColor);
                noteView.setTextColor(resources.getColor(R.color.v2_color_14));

                grayOut(iconView);
            } else {
                // Every color and the image filter are reassigned here because a recycled holder
                // may still carry the greyed look of a previous goods.
                int drawableID = goods.isSelected() ? R.drawable.v2_btn_checkbox_checked : R.drawable.v2_btn_checkbox_empty;
                checkedImage.setImageResource(drawableID);
                checkedImage.setEnabled(true);

                int textColor = resources.getColor(R.color.v2_color_1);
                titleView.setTextColor(textColor);

                textColor = resources.getColor(R.color.v2_color_2);
                specView.setTextColor(textColor);
                statusView.setTextColor(textColor);

                textColor = resources.getColor(R.color.v2_color_4);
                priceView.setTextColor(textColor);
                changeView.setTextColor(textColor);
                unitView.setTextColor(textColor);
                noteView.setTextColor(textColor);

                iconView.setColorFilter(null);
            }
        }


        private void deleteGoods(ShopCartGoods goods) {
            if (itemListener != null) {
                // Deletion itself is left to the ItemListener; with no listener set, confirming
                // leaves the goods in place with UIAmount at 0.
                itemListener.deleteItem(goods);
            }
        }

        private void grayOut(ImageView imageView) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            imageView.setColorFilter(filter);
        }

        /**
         * Splits on dots: the first part fills priceView and the second, if any, fills changeView
         * after a dot. E.g. "8.90" gives "8" and ".90", and "8" gives "8" and ".00". An empty or
         * null price shows placeholder text with no fraction.
         */
        private void bindPrice(final String price) {
            if (!TextUtils.isEmpty(price)) {
                String[] parts = price.split("\\.");

                priceView.setText(parts[0]);
                if (parts.length > 1) {
                    changeView.setText("." + parts[1]);
                } else {
                    changeView.setText(".00");
                }
            } else {
                priceView.setText("调整中");
                changeView.setText("");
            }
        }

    }


}
