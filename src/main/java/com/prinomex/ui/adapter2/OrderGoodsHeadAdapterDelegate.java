/*
 * Shows the header row of a shipment group in the order-detail list: the carrier name, a button
 * for more logistics, and the latest tracking line. Status "SWFH" hides both the button and the
 * tracking line. In other statuses the button also needs a Ship_code. The tracking line falls back
 * to a fixed text unless the bean's notShowDes flag is set.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.OrderGoodsHead;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class OrderGoodsHeadAdapterDelegate extends AdapterDelegate<List<Object>> {

    public OrderGoodsHeadAdapterDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    private LayoutInflater inflater;

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof OrderGoodsHead;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new OrderGoodsHeadViewHolder(inflater.inflate(R.layout.item_order_detail_goods_head, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((OrderGoodsHeadViewHolder) holder).bind((OrderGoodsHead) items.get(position));
    }

    static class OrderGoodsHeadViewHolder extends RecyclerView.ViewHolder {
        private Button moreLogisticsButton;
        private TextView headNameView;
        private View lastLogisticsInfoLayout;
        private TextView lastLogisticsInfoView;

        public OrderGoodsHeadViewHolder(View itemView) {
            super(itemView);
            moreLogisticsButton = (Button) itemView.findViewById(R.id.moreLogistics);
            headNameView = (TextView) itemView.findViewById(R.id.headName);
            lastLogisticsInfoLayout = itemView.findViewById(R.id.lastLogisticsInfoLayout);
            lastLogisticsInfoView = (TextView) itemView.findViewById(R.id.lastLogisticsInfo);
        }

        private void bind(OrderGoodsHead orderGoodsHeadBean){
            // The bean is stored on the button only when it is shown, so a hidden button keeps
            // whatever tag an earlier binding gave it.
            if ("SWFH".equals(orderGoodsHeadBean.Status) || TextUtils.isEmpty(orderGoodsHeadBean.Ship_code)) {
                moreLogisticsButton.setVisibility(View.GONE);
            } else {
                moreLogisticsButton.setTag(orderGoodsHeadBean);
                moreLogisticsButton.setVisibility(View.VISIBLE);
            }
            headNameView.setText(orderGoodsHeadBean.Lg_name);
            // The latest info is fetched before the status check, so getLastLogisticalInfo runs
            // even for "SWFH" rows, whose result is then unused.
            String lastLogisticalInfo = orderGoodsHeadBean.getLastLogisticalInfo();
            if ("SWFH".equals(orderGoodsHeadBean.Status)){
                lastLogisticsInfoLayout.setVisibility(View.GONE);
            }else if (TextUtils.isEmpty(lastLogisticalInfo)) {
                if (orderGoodsHeadBean.notShowDes) {
                    lastLogisticsInfoLayout.setVisibility(View.GONE);
                } else {
                    lastLogisticsInfoLayout.setVisibility(View.VISIBLE);
                    lastLogisticsInfoView.setText("尚无详细快递信息");
                }
            } else {
                lastLogisticsInfoLayout.setVisibility(View.VISIBLE);
                lastLogisticsInfoView.setText(lastLogisticalInfo);
            }
        }
    }
}
