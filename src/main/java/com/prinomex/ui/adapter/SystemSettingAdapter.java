/*
 * Builds a fixed settings menu of three rows: privacy, app tips notice and clear cache. Each row
 * is a string resource ID that also serves as the row's item. Each row shows its title and a
 * right-hand icon, which is hidden only for the clear cache row, and forwards taps to the hosting
 * context as an item click.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;

public class SystemSettingAdapter extends BaseAdapter {
    class ViewHolder {
        public ImageView rightIcon;
        public TextView titleView;
    }
    private Context context;
    /**
     * String resource IDs in display order; position indexes this array directly.
     */
    private int[] settingIds;

    public SystemSettingAdapter(Context context){
        this.context = context;
        this.settingIds = new int[]{
                R.string.setting_privacy,
                R.string.setting_app_tips_notice,
                R.string.setting_clear_cache
        };
    }

    @Override
    public int getCount() {
        return settingIds.length;
    }

    @Override
    public Object getItem(int position) {
        return getSettingId(position);
    }

    /**
     * Throws for a position outside 0..2.
     */
    public Integer getSettingId(int position) {
        return settingIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because the listener captures this call's position. The context must
        // implement AdapterView.OnItemClickListener or the cast throws on tap, and the callback
        // gets a null parent and id 0.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdapterView.OnItemClickListener) context).onItemClick(null, v, position, 0L);
            }
        });
        viewHolder.titleView.setText(getSettingId(position));
        // INVISIBLE rather than GONE keeps the icon's space, so titles line up across rows.
        viewHolder.rightIcon.setVisibility(getSettingId(position) == R.string.setting_clear_cache ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    private ViewHolder createViewHolder(View rootView) {
        ViewHolder holder = new ViewHolder();
        holder.rightIcon = (ImageView) rootView.findViewById(R.id.right);
        holder.titleView = (TextView) rootView.findViewById(R.id.text1);
        return holder;
    }
}
