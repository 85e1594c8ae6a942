/*
 * Renders UserInfo search results as rows of layout item_xyq_search_user_result. Every UserInfo in
 * the list goes to this delegate, whatever its fields. The holder looks up its views once through
 * bindViews. bindUser then fills the avatar, name, level icon, gender icon and province for each
 * bound user. No click listener is set up here.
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

public class SearchUserDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;

    public SearchUserDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof UserInfo;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new SearchUserHolder(inflater.inflate(R.layout.item_xyq_search_user_result, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ((SearchUserHolder) viewHolder).bindUser((UserInfo) items.get(position));
    }

    static class SearchUserHolder extends RecyclerView.ViewHolder {

        private Context context;
        private ImageView userFace;
        private TextView userName;
        private ImageView levelIcon;
        private ImageView genderIcon;
        private TextView province;

        /**
         * Also keeps the row's Context, which bindUser needs for Glide and for LevelManager_.
         */
        private void bindViews(View view) {
            context = view.getContext();
            userFace = (ImageView) view.findViewById(R.id.userface);
            userName = (TextView) view.findViewById(R.id.usname);
            levelIcon = (ImageView) view.findViewById(R.id.level_icon);
            genderIcon = (ImageView) view.findViewById(R.id.gender);
            province = (TextView) view.findViewById(R.id.province);
        }

        public SearchUserHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Tags the view two levels above the avatar with the user, so the layout nesting around
         * userface must stay as it is or the tag lands on a different view. Every field below is
         * rewritten on each bind, so nothing from a recycled row stays visible.
         */
        void bindUser(UserInfo user) {
            ((View) userFace.getParent().getParent()).setTag(user);
            // The level icon resource comes from the user's Exp value through LevelManager_.
            levelIcon.setImageResource(LevelManager_.getInstance_(context).getTitle(user.Exp));
            userName.setText(user.Name);
            String favicon = user.Favicon;
            if (!TextUtils.isEmpty(favicon)) {
                // The URL is the favicon, then "?", then the Favicon_suffix2 setting. The user's
                // default face is the placeholder until the avatar loads. dontAnimate skips any
                // fade on the circle-cropped result.
                Glide.with(context).load(favicon + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix2"))
                        .apply(new RequestOptions().transform(new GlideCircleTransform(context)).dontAnimate().placeholder(UserUtil.getUserFaceRes(user.Icon)))
                        .into(userFace);
            } else {
                // Cancels any avatar request still pending from this recycled row before showing
                // the default face, so an older load cannot replace it.
                Glide.with(context).clear(userFace);
                userFace.setImageResource(UserUtil.getUserFaceRes(user.Icon));
            }
            // The literals sit on the left of equals, so a null gender falls safely to the else
            // branch. Any value other than "1" or "0" hides the icon with INVISIBLE, which still
            // reserves its space in the layout.
            String gender = user.Gender;
            if ("1".equals(gender)) {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.male);
            } else if ("0".equals(gender)) {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.female);
            } else {
                genderIcon.setVisibility(View.INVISIBLE);
            }
            province.setText(user.Province);
        }
    }
}
