/*
 * Renders delivery tracking entries as a vertical timeline in a ListView. The androidannotations
 * @EBean hooks inject the root context and then run init to create the inflater;
 * LogisticalAdapterFactory does the same by hand. getView builds each row from scratch. It picks
 * the icon, the spacer views and the connecting line from the row's position, then fills in the
 * place text and a trimmed timestamp.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.OrderDetailResult;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
@SuppressLint("InflateParams")
public class LogisticalAdapter extends BaseAdapter {

    @RootContext
    Context context;
    private LayoutInflater inflater;

    private ArrayList<OrderDetailResult.DeliverListBean.DeliveryInfoBean> deliveryInfos;

    @AfterInject
    void init() {
        inflater = LayoutInflater.from(context);
    }


    /**
     * The list is stored by reference, and no change notification is sent here.
     */
    public void setDeliveryInfos(ArrayList<OrderDetailResult.DeliverListBean.DeliveryInfoBean> deliveryInfos) {
        this.deliveryInfos = deliveryInfos;
    }

    @Override
    public int getCount() {
        return deliveryInfos == null ? 0 : deliveryInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return deliveryInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row instead of reusing convertView, so every visibility below
        // starts from the layout's defaults. Branches that leave line untouched rely on this.
        LogisticalViewHolder holder = new LogisticalViewHolder();
        View view = inflater.inflate(R.layout.item_logistical_line, parent, false);

        holder.bindViews(view);
        // A single entry is both first and last: it gets the current icon, both spacers and no
        // line. With three entries, row 0 gets the current icon and the top spacer. Row 1 gets the
        // past icon and no spacers. Row 2 gets the past icon, the bottom spacer and no line.
        if (getCount() == 1) {
            holder.iconView.setImageResource(R.drawable.icon_current_logistical);
            holder.topPlaceholder.setVisibility(View.VISIBLE);
            holder.bottomPlaceholder.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                holder.iconView.setImageResource(R.drawable.icon_current_logistical);
                holder.topPlaceholder.setVisibility(View.VISIBLE);
                holder.bottomPlaceholder.setVisibility(View.GONE);
            } else if (position == getCount() - 1) {
                holder.iconView.setImageResource(R.drawable.icon_pass_logistical);
                holder.topPlaceholder.setVisibility(View.GONE);
                holder.bottomPlaceholder.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_pass_logistical);
                holder.topPlaceholder.setVisibility(View.GONE);
                holder.bottomPlaceholder.setVisibility(View.GONE);
            }
        }

        OrderDetailResult.DeliverListBean.DeliveryInfoBean delivery = deliveryInfos.get(position);
        holder.arriveAtView.setText(delivery.Context);
        // Keeps the first 19 characters of Timestamp; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        holder.timeView.setText(delivery.Timestamp.substring(0, 19));

        return view;
    }

    static class LogisticalViewHolder {
        private TextView arriveAtView;
        private TextView timeView;
        private TextView topPlaceholder;
        private ImageView iconView;
        private View line;
        private TextView bottomPlaceholder;

        private void bindViews(View view) {
            arriveAtView = (TextView) view.findViewById(R.id.arrive_at);
            timeView = (TextView) view.findViewById(R.id.time);
            topPlaceholder = (TextView) view.findViewById(R.id.place_holder_top);
            iconView = (ImageView) view.findViewById(R.id.icon);
            line = view.findViewById(R.id.line1);
            bottomPlaceholder = (TextView) view.findViewById(R.id.place_holder_bottom);
        }
    }
}
