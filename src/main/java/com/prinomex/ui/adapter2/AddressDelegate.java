/*
 * Renders a ShopAddress entry of a mixed List<Object> adapter as one row. isForViewType claims
 * positions holding a ShopAddress, and onCreateViewHolder inflates item_order_address once per
 * holder. onBindViewHolder casts the item and fills the holder's four text views.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.ShopAddress;
import com.prinomex.secure.SecureUtils;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class AddressDelegate extends AdapterDelegate<List<Object>> {
    private LayoutInflater layoutInflater;

    public AddressDelegate(Activity activity) {
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        // Ownership is decided by the runtime type alone, and the casts in onBindViewHolder rely
        // on this check having matched for the same position.
        return items.get(position) instanceof ShopAddress;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AddressViewHolder(layoutInflater.inflate(R.layout.item_order_address, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((AddressViewHolder) holder).bindAddress((ShopAddress) items.get(position));
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once in the constructor, so each bind only sets text and does no
         * view searches.
         */
        private TextView nameText, phoneText, addressText, idCardText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            idCardText = (TextView) itemView.findViewById(R.id.cardID);
        }

        private void bindAddress(ShopAddress address) {
            nameText.setText(address.Name);
            phoneText.setText(address.Phone_no);
            addressText.setText(address.getWholeAddress());
            // Only the ID card field goes through SecureUtils.decrypt before display; name, phone
            // and the address from getWholeAddress are shown as stored. A fixed label is prepended
            // to the result.
            idCardText.setText("身份证:" + SecureUtils.decrypt(address.IDCard_No));
        }
    }
}
