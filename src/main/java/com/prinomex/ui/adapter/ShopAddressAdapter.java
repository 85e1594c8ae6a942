/*
 * Lists shop addresses with name, phone and full address, and highlights the one whose id matches
 * the selected id. In delete mode the check area is hidden; otherwise the check area shows and the
 * delete button is hidden. Addresses are appended in pages, cleared all at once or removed one at
 * a time by id, and each change refreshes the list. The edit and delete views carry their
 * ShopAddress as a tag, so click handlers can read the row's address from the clicked view.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.ShopAddress;

import java.util.List;

public class ShopAddressAdapter extends BaseAdapter {

    private Context context;
    private List<ShopAddress> addresses;
    /**
     * Starts at 0, so until it is set, an address whose id is 0 is drawn as selected.
     */
    private int selectedAddressId;
    private boolean deleteMode;

    public ShopAddressAdapter(Context context, boolean deleteMode) {
        this.context = context;
        this.deleteMode = deleteMode;
    }

    public void setSelectedAddressId(int selectedAddressId) {
        this.selectedAddressId = selectedAddressId;
        notifyDataSetChanged();
    }

    public void addAddresses(List<ShopAddress> addresses) {
        if(addresses == null) {
            return;
        }
        // The first non-null list is kept by reference, so later appends and removals also change
        // the caller's list.
        if(this.addresses == null) {
            this.addresses = addresses;
        } else {
            this.addresses.addAll(addresses);
        }
        notifyDataSetChanged();
    }

    public void clearAddresses() {
        this.addresses = null;
        notifyDataSetChanged();
    }

    /**
     * 删除地址
     *
     * @param id
     */
    public void removeAddressById(int id) {
        // Removes only the first address with a matching id. The loop ends right after remove,
        // because iterating on over a list changed this way can throw
        // ConcurrentModificationException.
        for (ShopAddress address : addresses) {
            if (address.Address_id == id) {
                addresses.remove(address);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    public ShopAddress getAddress(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        bindViewHolder(holder, addresses.get(position));
        return convertView;
    }

    private void bindViewHolder(AddressViewHolder holder, ShopAddress address) {
        holder.nameView.setText(address.Name);
        holder.phoneView.setText(address.Phone_no);
        holder.addressView.setText(address.getWholeAddress());

        // The mode is fixed by the constructor and has no setter, so each recycled row is always
        // bound in the same mode.
        if (deleteMode) {
            holder.checkLayout.setVisibility(View.GONE);
        } else {
            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
        }
        holder.editView.setTag(address);
        holder.deleteButton.setTag(address);

        // Each branch sets the background, the name and phone colors, and the checkbox image, so a
        // recycled row never keeps a previous row's selection look.
        if (selectedAddressId == address.Address_id) {
            holder.mainView.setBackgroundResource(R.drawable.v2_news_title_choosen);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.v2_color_4));
            holder.phoneView.setTextColor(context.getResources().getColor(R.color.v2_color_4));
            holder.checkBox.setImageResource(R.drawable.v2_btn_checkbox_checked);
        } else {
            holder.mainView.setBackgroundColor(Color.TRANSPARENT);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.v2_color_1));
            holder.phoneView.setTextColor(context.getResources().getColor(R.color.v2_color_2));
            holder.checkBox.setImageResource(R.drawable.v2_btn_checkbox_empty);
        }
    }

    private AddressViewHolder createViewHolder(View v) {
        AddressViewHolder holder = new AddressViewHolder();
        holder.nameView = (TextView) v.findViewById(R.id.tv_name);
        holder.phoneView = (TextView) v.findViewById(R.id.tv_phone);
        holder.addressView = (TextView) v.findViewById(R.id.tv_address);
        holder.checkLayout = v.findViewById(R.id.ll_check);
        holder.editView = v.findViewById(R.id.tv_edit);
        holder.deleteButton = v.findViewById(R.id.delete);
        holder.mainView = v.findViewById(R.id.main);
        holder.checkBox = (ImageView) v.findViewById(R.id.cb_default);
        return holder;
    }

    private static class AddressViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        View checkLayout;
        View editView;
        View deleteButton;
        View mainView;
        ImageView checkBox;
    }

}
