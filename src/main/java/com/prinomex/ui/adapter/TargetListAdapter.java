/*
 * Lists the current user's targets loaded through the DAO session, followed by extra rows. An
 * "all" row is added when there are two or more targets, and an "add" row always comes last.
 * getCount and getView share this layout, so both must change together if a row is added.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.dao.Target;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.List;

public class TargetListAdapter extends BaseAdapter{
    static class ViewHolder {
        public ImageView icon;
        public TextView nickname;
    }
    private Context context;
    private List<Target> targets;
    public TargetListAdapter(Context context) {
        this.context = context;
        loadTargets();
    }
    /**
     * Re-reads the current user's targets but does not notify the list itself.
     */
    public void loadTargets(){
        targets = CCXApplication.getInstance().getDaoSession().getTargetDao()._queryUser_Target(UserUtil.getCurrentUserID());
    }

    @Override
    public int getCount() {
        // Row counts: 0 targets give 1 row (add), 1 target gives 2 rows (target, add), and n ≥ 2
        // give n + 2 rows (targets, all, add); for example, 3 targets give 5 rows.
        int count = targets.size();
        if(count == 0){
            return 1;
        }else if(count ==1){
            return 2;
        } else {
            return targets.size()+2;
        }
    }

    @Override
    public Object getItem(int position) {
        // The extra rows have no backing target, so they return null.
        if(!targets.isEmpty() && position < targets.size()){
            return targets.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_menu_target,parent,false);
            viewHolder.nickname = (TextView)convertView.findViewById(R.id.pop_user_nickname);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.pop_user_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int count= getCount();
        // The last row is always "add"; with no targets it is the only row.
        if (targets.size() == 0 || position == count - 1) {
            viewHolder.icon.setImageResource(R.drawable.v2_icon_add_user);
            viewHolder.nickname.setText(R.string.target_add);
            return convertView;
        }
        // With 3 targets the count is 5, so position 3 is "all" and position 4 is "add".
        if (targets.size() > 1 && position == count - 2) {
            viewHolder.icon.setImageResource(R.drawable.v2_icon_all_user);
            viewHolder.nickname.setText(R.string.target_all);
            return convertView;
        }

        Target target = targets.get(position);
        String icon = target.getIcon();
        // Cleared first so a recycled row does not keep the previous target's icon when this
        // target has no numeric icon.
        viewHolder.icon.setImageDrawable(null);
        if(!TextUtils.isEmpty(icon) && CCXUtil.isNumeric(icon)){
            // A numeric icon picks one of 12 built-in faces by remainder; for example, "14" gives
            // index 2.
            int defaultIconRes = UserUtil.faceResources[Integer.valueOf(target.getIcon())%12];
            viewHolder.icon.setImageResource(defaultIconRes);
        }
        viewHolder.nickname.setText(target.getName());
        return convertView;
    }
}
