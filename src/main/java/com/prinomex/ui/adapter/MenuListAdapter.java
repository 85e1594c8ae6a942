/*
 * Builds the main menu's five fixed entries from two resource arrays, icons and titles, matched by
 * position. Whether the notice entry shows its new marker is decided once in the constructor from
 * a saved per-user value, so a later change only shows up in a new adapter.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

/**
 * 主界面 Menu菜单适配器
 *
 */
public class MenuListAdapter extends BaseAdapter
{
    private int[] iconIds = null;
    private int[] titleIds = null;
    private Context context;
    private boolean hasNewNotice;

    public MenuListAdapter(Context context)
    {
        this.context = context;
        // The key is the user id followed by "HAVE_A_NEW_NOTICE". With no current user the value
        // stays empty and the marker hidden, and any non-empty stored value counts as a new
        // notice.
        String notice = "";
        if(UserUtil.getCurrentUser() != null)
            notice = CCXUtil.getPara(UserUtil.getCurrentUserID() + "HAVE_A_NEW_NOTICE", context);
        hasNewNotice = !TextUtils.isEmpty(notice);

        // Both arrays must keep the same length and order; getCount uses titleIds, so a title
        // without a matching icon would fail on iconIds[position].
        iconIds = new int[] { R.drawable.v2_icon_child_location, R.drawable.v2_icon_child_notice,R.drawable.v2_icon_child_suggest,
                R.drawable.v2_icon_child_setting,R.drawable.v2_icon_question };
        titleIds = new int[] { R.string.more_my_location, R.string.more_system_notice, R.string.more_submit_suggest,
                R.string.more_system_setting,R.string.more_system_question };
    }

    @Override
    public int getCount()
    {
        return titleIds.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the resolved title string for the position rather than the resource id.
        return titleIds.length > 0 ? context.getResources().getString(titleIds[position]) : "";
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.iconView.setImageResource(iconIds[position]);
        holder.textView.setText(titleIds[position]);
        // Reset on every bind so a recycled row from position 1 does not carry the marker
        // elsewhere.
        holder.newView.setVisibility(View.INVISIBLE);
        // This index must follow the order in iconIds and titleIds.
        if(position == 1)//通知为第二项
            holder.newView.setVisibility(this.hasNewNotice ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private ViewHolder createViewHolder(View view)
    {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iconView = (ImageView) view.findViewById(R.id.menu_icon);
        viewHolder.textView = (TextView) view.findViewById(R.id.menu_text);
        viewHolder.newView = (ImageView) view.findViewById(R.id.menu_new);
        return viewHolder;
    }

    // 每个菜单项对应的控件
    class ViewHolder
    {
        public ImageView iconView;

        public TextView textView;

        public ImageView newView;
    }
}
