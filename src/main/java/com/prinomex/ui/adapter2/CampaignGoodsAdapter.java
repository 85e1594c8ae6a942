/*
 * Renders ShopCampaignGoods rows in a delegated RecyclerView using the item_shopcart_goods layout,
 * with its note area and checkbox hidden. The adapter keeps an ItemListener, an `a` callback and a
 * weight-mode flag, and copies all three into the holder on each bind before bindGoods runs, so
 * the holder uses the adapter's latest settings. Stepper changes are written straight into the
 * goods' UIAmount and reported to the `a` callback only after a 300 ms quiet period.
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

import com.bigkoo.snappingstepper.SnappingStepper;
import com.bigkoo.snappingstepper.a.a;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.ShopCampaignGoods;
import com.prinomex.ccxinterface.ItemListener;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class CampaignGoodsAdapter extends AdapterDelegate<List<Object>> {

    private ItemListener itemListener;
    private a valueChangeListener;
    private LayoutInflater inflater;
    /**
     * Nothing here sets this back to false; once enabled, rows bound afterwards show weight in Kg
     * instead of the stock description.
     */
    private boolean weightMode = false;

    public CampaignGoodsAdapter(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }


    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof ShopCampaignGoods;
    }

    public void enableWeightMode() {
        weightMode = true;
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    public void setValueChangeListener(a listener) {
        valueChangeListener = listener;
    }


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_shopcart_goods, parent, false);
        return new CampaignGoodsHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        CampaignGoodsHolder goodsHolder = (CampaignGoodsHolder) holder;
        // Copying these settings on every bind, rather than at holder creation, lets setters
        // called after holders exist still reach them on their next bind.
        goodsHolder.valueChangeListener = valueChangeListener;
        goodsHolder.itemListener = itemListener;
        goodsHolder.weightMode = weightMode;

        ShopCampaignGoods goods = (ShopCampaignGoods) items.get(position);
        goodsHolder.bindGoods(goods);
    }


    private static class CampaignGoodsHolder extends RecyclerView.ViewHolder {

        private ImageView checkedImage, iconView;
        private TextView titleView, statusView, specView, priceView, changeView;
        private SnappingStepper stepper;
        private View noteLayout;

        /**
         * Created once per holder and reused, so that removeCallbacks in scheduleValueChange can
         * cancel a pending run of this same instance.
         */
        private Runnable valueChangeTask;
        private a valueChangeListener;
        private ItemListener itemListener;

        private boolean weightMode;

        private CampaignGoodsHolder(View itemView) {
            super(itemView);
            checkedImage = itemView.findViewById(R.id.checkedImage);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            statusView = itemView.findViewById(R.id.status);
            specView = itemView.findViewById(R.id.spec);
            priceView = itemView.findViewById(R.id.price);
            changeView = itemView.findViewById(R.id.change);

            noteLayout = itemView.findViewById(R.id.noteLayout);
            stepper = itemView.findViewById(R.id.stepperCustom);

            valueChangeTask = new Runnable() {
                @Override
                public void run() {
                    if (valueChangeListener != null) {
                        // Reports the stepper itself, which carries the bound goods as its tag,
                        // with the value read when the task fires rather than the value that
                        // started the delay.
                        valueChangeListener.a(stepper, stepper.getValue());
                    }
                }
            };

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.clickItem(checkedImage.getTag());
                    }
                }
            });

            // These two views are hidden once at construction and nothing in this adapter shows
            // them again.
            noteLayout.setVisibility(View.GONE);
            checkedImage.setVisibility(View.GONE);
        }


        private void bindGoods(final ShopCampaignGoods goods) {
            // Any exception from the steps below is printed and swallowed, and the remaining steps
            // are skipped; e.g. a failure in bindPrice leaves the stepper unbound for this goods.
            try {
                titleView.setText(goods.Name);
                checkedImage.setTag(goods);

                Glide.with(iconView.getContext())
                        .load(goods.Img)
                        .apply(new RequestOptions().placeholder(R.drawable.icon_goods_place))
                        .into(iconView);

                bindPrice(goods.Price);
                bindModel(goods);
                bindBackground(goods);
                bindStock(goods);
                bindStepper(goods);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Debounces stepper changes before notifying the listener.
        private void scheduleValueChange() {
            // Removing the pending run first restarts the 300 ms window, so a burst of taps yields
            // one callback once the taps stop for 300 ms.
            stepper.removeCallbacks(valueChangeTask);
            stepper.postDelayed(valueChangeTask, 300);
        }


        private void bindBackground(ShopCampaignGoods goods) {
            // Rows with a positive UIAmount get the highlight color. Stepper changes update
            // UIAmount without rebinding, so the background changes only when the row is bound
            // again.
            int color = itemView.getResources().getColor(goods.UIAmount > 0 ? R.color.v2_color_15 : R.color.white);
            itemView.setBackgroundColor(color);
        }

        private void bindStock(ShopCampaignGoods goods) {
            statusView.setText(weightMode ? "重量:" + goods.Weight + "Kg" : "库存:" + goods.Stock_des);
        }


        private void bindModel(ShopCampaignGoods goods) {
            String model = goods.Model;
            if (TextUtils.isEmpty(model)) {
                specView.setVisibility(View.GONE);
            } else {
                specView.setVisibility(View.VISIBLE);
                specView.setText("规格:" + model);
            }
        }


        private void bindStepper(final ShopCampaignGoods goods) {
            stepper.setTag(goods);
            // The cap comes from Stock and the starting value from Amount, not from UIAmount.
            stepper.setMaxValue(goods.Stock);
            stepper.setValue(goods.Amount);

            // A new callback is installed on every bind so it writes into the goods currently
            // bound, not the one this holder showed before it was recycled.
            stepper.setOnValueChangeListener(new a() {
                @Override
                public void a(View view, int newValue) {
                    scheduleValueChange();
                    goods.UIAmount = newValue;
                }
            });
        }


        /**
         * Splits on dots: the first part fills priceView and the second, if any, fills changeView
         * after a dot. E.g. "12.5" shows "12" and ".5", and "30" shows "30" and ".00". An empty or
         * null price shows placeholder text with an empty fraction.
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
