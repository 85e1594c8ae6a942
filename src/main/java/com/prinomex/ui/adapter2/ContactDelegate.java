/*
 * Renders UserInfo entries of a mixed List<Object> as contact rows in a RecyclerView, as one
 * adapterdelegates3 delegate. The adapter asks isForViewType at each position and inflates
 * item_valid_contact through onCreateViewHolder. onBindViewHolder then hands the UserInfo to
 * ContactViewHolder.bindUser, which fills in the avatar, level icon and two name texts.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.UserInfo;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class ContactDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;

    public ContactDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof UserInfo;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the layout root's params are resolved against it.
        return new ContactViewHolder(inflater.inflate(R.layout.item_valid_contact, parent, false));    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ContactViewHolder viewHolder = (ContactViewHolder) holder;
        // This cast holds only because isForViewType accepted this position as a UserInfo.
        UserInfo user = (UserInfo) items.get(position);
        viewHolder.bindUser(user);
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView userFace;
        private TextView userName;
        private ImageView levelIcon;
        private TextView prinomexName;

        private void initViews(View view) {
            context = view.getContext();
            userFace = (ImageView) view.findViewById(R.id.userface);
            userName = (TextView) view.findViewById(R.id.usname);
            levelIcon = (ImageView) view.findViewById(R.id.level_icon);
            prinomexName = (TextView) view.findViewById(R.id.prinomex_name);
        }

        public ContactViewHolder(View view) {
            super(view);
            initViews(view);
        }

        /**
         * Stores the user as the tag of the avatar's grandparent view, then sets the level icon
         * chosen from user.Exp, the contact name, and Name after a fixed label prefix.
         */
        void bindUser(UserInfo user) {
            ((View) userFace.getParent().getParent()).setTag(user);
            levelIcon.setImageResource(LevelManager_.getInstance_(context).getLevel(user.Exp).iconS);

            userName.setText(user.Contact_name);
            prinomexName.setText("寸草心：" + user.Name);
            String face = user.Favicon;
            // With a favicon, a query built from the Favicon_suffix2 setting is appended (for
            // example "a.png" becomes "a.png?" plus that value), and Glide loads it circle-cropped
            // with the Icon-based placeholder. Without one, clearing the view first cancels any
            // load still pending from the row's previous user, so it cannot overwrite the fallback
            // drawable.
            if (!TextUtils.isEmpty(face)) {
                face += "?" + SystemSettingManager.getUrlByKey("Favicon_suffix2");
                Glide.with(context).load(face)
                        .apply(new RequestOptions().transform(new GlideCircleTransform(context)).dontAnimate()
                                .placeholder(UserUtil.getUserFaceRes(user.Icon))).into(userFace);
            } else {
                Glide.with(context).clear(userFace);
                userFace.setImageResource(UserUtil.getUserFaceRes(user.Icon));
            }
        }
    }
}
