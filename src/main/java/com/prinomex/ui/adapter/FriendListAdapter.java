/*
 * Shows a paged list of users. Each row has an avatar, a name, a level icon chosen from the user's
 * experience, and a gender icon. addUsers appends each new page and asks for a redraw. getView
 * reuses rows through a holder kept in each row's tag.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.BlockUserBean;
import com.prinomex.manager.LevelManager_;
import com.prinomex.util.UserUtil;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {
    private List<BlockUserBean> users;
    private Context context;
    public FriendListAdapter(Context context) {
        this.context = context;
    }
    /**
     * A null page is ignored, with no redraw. The first non-null page becomes the backing list
     * itself, and later pages are appended to it with addAll. The first list passed in must
     * therefore support addAll.
     */
    public void addUsers(List<BlockUserBean> more) {
        if (more == null) return;
        if (users == null) {
            users = more;
        } else {
            users.addAll(more);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    public BlockUserBean getUser(int position) {
        // position + 1 > size is the same as position >= size. With 5 users, position 5 returns
        // null instead of throwing.
        if (users == null || position + 1 > users.size()) return null;
        return users.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xyq_friend, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendHolder) convertView.getTag();
        }
        // This is non-null for positions below getCount, which are the only ones the list view
        // asks for.
        BlockUserBean user = getUser(position);
        // UserUtil.getFaceUrl builds the avatar URL from both the Icon and Favicon fields.
        Glide.with(context).load(UserUtil.getFaceUrl(user.Icon, user.Favicon)).into(holder.faceView);
        holder.nameView.setText(user.Name);
        // LevelManager_ turns the experience value Exp into a drawable resource id for the level
        // icon.
        holder.levelIconView.setImageResource(LevelManager_.getInstance_(context).getTitle(user.Exp));
        String genderStr = user.Gender;
        // "1" shows the male icon and "0" the female icon. Any other value, including null, sets
        // the icon to INVISIBLE, so the row keeps its layout space.
        if ("1".equals(genderStr)) {
            holder.genderView.setVisibility(View.VISIBLE);
            holder.genderView.setImageResource(R.drawable.male);
        } else if ("0".equals(genderStr)) {
            holder.genderView.setVisibility(View.VISIBLE);
            holder.genderView.setImageResource(R.drawable.female);
        } else {
            holder.genderView.setVisibility(View.INVISIBLE);
        }
        return convertView;

    }

    private FriendHolder createHolder(View view) {
        FriendHolder holder = new FriendHolder();
        holder.bindViews(view);
        return holder;
    }

    private static class FriendHolder {
        ImageView faceView;
        TextView nameView;

        ImageView levelIconView;
        ImageView genderView;

        /**
         * Runs once per inflated row.
         */
        private void bindViews(View view) {
            faceView = view.findViewById(R.id.userface);
            nameView = view.findViewById(R.id.usname);
            levelIconView = view.findViewById(R.id.level_icon);
            genderView = view.findViewById(R.id.gender);
        }
    }

}
