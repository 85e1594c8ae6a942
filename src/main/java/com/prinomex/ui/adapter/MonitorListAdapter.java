/*
 * Lists the monitors stored in the local database, each row with a face image, a name and a call
 * button. The list is read in full through the application's DAO session when the adapter is built
 * and again whenever loadMonitors is called. Rows are recycled through a holder kept in the view's
 * tag. Tapping call opens the dialer with the monitor's number filled in, without placing the
 * call.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.dao.Monitor;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.List;

/**
 * 监护界面适配器
 *
 */

public class MonitorListAdapter extends BaseAdapter {
    private Context context;
    private List<Monitor> monitors;

    public MonitorListAdapter(Context context) {
        this.context = context;

        loadMonitors();
    }

    /**
     * 从数据库中加载监护人列表
     */
    public void loadMonitors() {
        // Replaces the list but does not notify, so callers refresh the view with
        // notifyDataSetChanged afterwards.
        monitors = CCXApplication.getInstance().getDaoSession().getMonitorDao().loadAll();
    }
    @Override
    public int getCount() {
        return monitors == null ? 0 : monitors.size();
    }

    @Override
    public Object getItem(int position) {
        return getMonitor(position);
    }

    public Monitor getMonitor(int position) {
        // Has no bounds or null check; positions are expected to come from getCount.
        return monitors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below captures this row's monitor.
        final Monitor monitor = monitors.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_layout, parent, false);
            viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.user_nickname);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.user_icon);
            viewHolder.callView = (ImageView) convertView.findViewById(R.id.call);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled row calls the monitor it now shows.
        viewHolder.callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty number makes the tap do nothing.
                if(!TextUtils.isEmpty(monitor.getPhone_no())) {
                    Uri uri = Uri.parse("tel:" + monitor.getPhone_no());
                    // ACTION_DIAL only opens the dialer with the number, so it needs no call
                    // permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    context.startActivity(intent);
                }
            }
        });
        String iconStr = monitor.getIcon();
        // A numeric icon string picks one of 12 built-in faces by remainder, e.g. "15" gives index
        // 3. Other values show no image.
        viewHolder.iconView.setImageDrawable(null);
        if(!TextUtils.isEmpty(iconStr) && CCXUtil.isNumeric(iconStr)) {
            viewHolder.iconView.setImageResource(UserUtil.faceResources[Integer.valueOf(monitor.getIcon()) % 12]);
        }
        viewHolder.nicknameView.setText(monitor.getName());
        return convertView;
    }

    static class ViewHolder {
        public ImageView iconView;//用户头像

        public ImageView callView;//呼叫按钮

        public TextView nicknameView;//用户昵称
    }
}
