/*
 * ListView adapter for system notices. Each row shows an unread marker, a fixed icon, the title,
 * an HTML description rendered by RichText with link handling, and a shortened timestamp. The text
 * sizes depend on a user flag read once in the constructor. setNotices replaces the list and
 * addNotices appends to it, and both redraw.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Notice;
import com.prinomex.ui.WebBrowserActivity_;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
@SuppressLint("InflateParams")
public class NoticeAdapter extends BaseAdapter {
	
    /**
     * Must be set before the first getView call. NoticeAdapterBean assigns it right after
     * construction.
     */
    @RootContext
    Context context;

    private List<Notice> notices;
    private boolean isTarget;
    
    public NoticeAdapter() {
    	// Read only once, so a later change to the flag does not affect this adapter.
    	isTarget = UserUtil.isTarget();
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored. When no list exists yet, the given list itself is adopted, so
     * later appends go into the caller's list.
     */
    public void addNotices(List<Notice> newNotices) {
    	if (newNotices == null) return ;
    	if (this.notices == null)
    		this.notices = newNotices;
    	else
    		this.notices.addAll(newNotices);
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return getNotice(position);
    }

    public Notice getNotice(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	NoticeHolder holder;
        if (convertView == null) {
            holder = new NoticeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, null, false);
            holder.unreadIcon = (ImageView) convertView.findViewById(R.id.isRead);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.description = (TextView) convertView.findViewById(R.id.des);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            
            // Sizes are applied only when a row is inflated, and recycled rows keep them. The icon
            // height is set to 20 dp only for non-target users.
            if (isTarget) {
            	holder.time.setTextSize(15);
            	holder.title.setTextSize(23);
            	holder.description.setTextSize(20);
            } else {
            	holder.time.setTextSize(12);
            	holder.title.setTextSize(15);
            	holder.description.setTextSize(13);
            	holder.icon.getLayoutParams().height = (int) (20*CCXUtil.getDensity(context));
            }
            
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
        }
        
        final Notice notice = notices.get(position);
        // Only the exact value "X" shows the unread marker. Any other value, including null, hides
        // it.
        if ("X".equals(notice.Unread)) {
        	holder.unreadIcon.setVisibility(View.VISIBLE);
        } else {
        	holder.unreadIcon.setVisibility(View.GONE);
        }

        holder.icon.setImageResource(R.drawable.v2_icon_system_message);
        holder.title.setText(notice.Title);
        // A market: link is opened with an ACTION_VIEW intent. Any other link opens the in-app
        // browser titled with the notice title. Returning true marks the click as handled.
        RichText.fromHtml(notice.Description).urlClick(new OnUrlClickListener() {
			@Override
			public boolean urlClicked(String url) {
				if (url.startsWith("market:")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
				} else {
					WebBrowserActivity_.intent(context).title(notice.Title).url(url).start();
				}
				return true;
			}
		}).into(holder.description);
        
        // Shows the timestamp without its last two characters, so Timestamp must be non-null and
        // at least two characters long.
        holder.time.setText(notice.Timestamp.substring(0, notice.Timestamp.length()-2));
        return convertView;
    }

    public static class NoticeHolder {
        ImageView unreadIcon, icon;
        TextView time, title, description;
    }
}
