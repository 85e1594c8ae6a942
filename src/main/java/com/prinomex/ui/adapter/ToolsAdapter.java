/*
 * Shows a grid of tools. Built-in local tools come first, and their icons are drawable resource
 * IDs. Remote tools follow, taken from the cache or passed to updateItems, and their icons are
 * image URLs. Type "L" marks a local item and decides in getView whether the icon is set as a
 * resource or loaded with Glide. The flashlight tool's icon follows the flashlightOn flag, and
 * taps are forwarded to the hosting context as item clicks.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.ToolItem;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.util.CacheUtil;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends BaseAdapter {
    class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
    private Context context;
    private ArrayList<ToolItem> items;
    /**
     * The remote tools currently appended after the local ones, kept so updateItems can take them
     * out before adding new ones.
     */
    private ArrayList<ToolItem> cachedItems;
    private boolean flashlightOn = false;

    public ToolsAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        loadItems();
    }

    /**
     * Redraws the grid so the flashlight cell switches between its on and off icons.
     */
    public void setFlashlightOn(boolean flashlightOn) {
        this.flashlightOn = flashlightOn;
        this.notifyDataSetChanged();
    }

    private void loadItems() {
        int[] icons = new int[]{
                R.drawable.function_inquiry,
                R.drawable.function_alarm,
                R.drawable.function_calculator,
                R.drawable.function_flashlight_off,
                R.drawable.function_healthy,
                R.drawable.function_zoom
        };
        int[] names = new int[]{
                R.string.target_function_doctor,
                R.string.target_function_alarm,
                R.string.target_function_calculator,
                R.string.target_function_flashlight,
                R.string.target_function_note,
                R.string.target_function_zoom
        };
        // The note tool is listed only when the "Fitness" setting equals "X"; getUrlByKey must
        // return non-null here or equals throws.
        String fitnessSetting = SystemSettingManager.getUrlByKey("Fitness");
        boolean isFit = fitnessSetting.equals("X");
        this.items = new ArrayList<>();
        // Names and icons are paired by index across the two arrays, which must be at least as
        // long as this loop bound.
        for (int i = 0; i < 6; i++) {
            ToolItem item = new ToolItem();
            // Stores the resource ID as a string; getView parses it back with Integer.valueOf.
            item.Img = String.valueOf(icons[i]);
            item.Name = context.getString(names[i]);
            if (i == 6) {
                String shopping = SystemSettingManager.getUrlByKey("Shopping_desc");
                if (!TextUtils.isEmpty(shopping))
                    item.Name = item.Name + shopping;
            }
            item.Type = "L";
            // Filtering matches by display name, so the note tool is found through its localized
            // string.
            if (isFit || !item.Name.equals(context.getString(R.string.target_function_note)))
                items.add(item);
        }
        // Remote tools saved under this cache key are shown after the local ones at start-up.
        Object obj = CacheUtil.getDataFromCache(context, "TOOLS_ITEM_OF_LOCAL");
        if (obj != null) {
            cachedItems = (ArrayList<ToolItem>) obj;
            items.addAll(cachedItems);
        }
    }

    public void updateItems(List<ToolItem> result) {
        // removeAll matches by equals and takes out the previously appended remote tools, so
        // repeated updates do not pile up duplicates; the local tools stay.
        if (cachedItems != null)
            items.removeAll(cachedItems);
        items.addAll(result);
        // Keeps a copy, so later changes to result do not alter what the next update removes.
        cachedItems = new ArrayList<>(result);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getToolItem(position);
    }

    public ToolItem getToolItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, parent, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rebound each time because it captures this position; the context must implement
        // AdapterView.OnItemClickListener or the cast throws on tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdapterView.OnItemClickListener) context).onItemClick(null, v, position, 0L);
            }
        });
        ToolItem item = getToolItem(position);
        String name;
        boolean isLocal = item.Type.equals("L");
        if (isLocal) {
            String ico = item.Img;
            name = item.Name;
            // The flashlight is found by its display name, and its icon is chosen from the flag
            // rather than the stored Img.
            boolean isFlashLight = name.equals(context.getString(R.string.target_function_flashlight));
            if (isFlashLight && flashlightOn)
                ico = String.valueOf(R.drawable.function_flashlight_on);
            else if (isFlashLight)
                ico = String.valueOf(R.drawable.function_flashlight_off);

            viewHolder.icon.setImageResource(Integer.valueOf(ico));
        } else {
            Glide.with(context).load(item.Img).into(viewHolder.icon);
        }
        viewHolder.name.setText(item.Name);
        return convertView;
    }

    private ViewHolder createViewHolder(View rootView) {
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) rootView.findViewById(R.id.icon);
        holder.name = (TextView) rootView.findViewById(R.id.text1);
        return holder;
    }
}
