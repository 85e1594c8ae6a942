package com.prinomex.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.ChatListItem;
import com.prinomex.manager.LevelManager_;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.List;

/**
 * 消息列表的适配器
 *
 */

public class MsgListAdapter extends BaseAdapter {
    private Context context;
    private List<ChatListItem> items;

    public MsgListAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<ChatListItem> chatItems) {
        // A null list is ignored without a refresh.
        if (chatItems == null) {
            return;
        }

        // The first list is kept as is, not copied, and later batches are appended into it.
        // clearItems and remove therefore also change that caller's list.
        if (this.items == null) {
            this.items = chatItems;
        } else {
            items.addAll(chatItems);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getChatItem(position);
    }

    public ChatListItem getChatItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_list, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChatListItem item = getChatItem(position);
        bindItem(item, holder, false);

        return convertView;
    }

    /**
     * getView always passes false. True shows the fixed app icon and the name 系统消息 instead of the
     * sender's face and name.
     */
    public void bindItem(ChatListItem item, ViewHolder holder, boolean isSystemMsg) {
        // 设置用户头像和昵称
        if(isSystemMsg) {
            holder.faceView.setImageResource(R.drawable.prinomex);
            holder.nameView.setText("系统消息");
        } else {
            Glide.with(context).load(UserUtil.getFaceUrl(item.Icon, item.Favicon)).into(holder.faceView);
            holder.nameView.setText(item.Name);
        }
        holder.contentView.setText(item.Message);
        // A timestamp that cannot be formatted is logged, and timeView is left empty.
        try {
            //显示时间
            String timestamp = item.Timestamp;
            holder.timeView.setText(CCXUtil.getXYQFormatDate(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeView.setText("");
        }

        // 显示等级.
        LevelManager_ levelManager = LevelManager_.getInstance_(context);
        // The level reached for item.Exp decides the small badge icon.
        Drawable iconSDrawable = context.getResources().getDrawable(levelManager.getLevel(item.Exp).iconSS);
        holder.levelView.setImageDrawable(iconSDrawable);

        holder.newReplyView.setVisibility(TextUtils.isEmpty(item.Unread) ? View.GONE : View.VISIBLE);//是否有新消息

        // The delete view carries this row's item as its tag, so the item can be read back from
        // that view.
        holder.deleteView.setTag(item);
    }

    // 每个ITEM对应的绑定的数据
    public static class ViewHolder {
        public ImageView faceView;//用户头像

        public TextView nameView;//用户昵称

        public ImageView levelView;

        public TextView timeView;
        public TextView contentView;

        ImageView newReplyView;     //新消息标志
        View deleteView; //删除

        /**
         * Returns the holder itself so creation and binding can be chained.
         */
        public ViewHolder bindViews(View convertView) {
            faceView = (ImageView) convertView.findViewById(R.id.userface);
            nameView = (TextView) convertView.findViewById(R.id.usname);
            levelView = (ImageView) convertView.findViewById(R.id.level_icon);
            timeView = (TextView) convertView.findViewById(R.id.time);
            contentView = (TextView) convertView.findViewById(R.id.content);
            newReplyView = (ImageView) convertView.findViewById(R.id.isNewReply);
            deleteView = convertView.findViewById(R.id.delete);
            return this;
        }
    }

    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.bindViews(view);

        return holder;
    }

    public void clearItems() {
        // Works before addItems has run. The list object is emptied, not replaced.
        if(items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to chatListItem. A null list or a missing item still
     * triggers a refresh.
     */
    public void remove(ChatListItem chatListItem) {
        if(items != null)
            items.remove(chatListItem);
        notifyDataSetChanged();
    }


}
