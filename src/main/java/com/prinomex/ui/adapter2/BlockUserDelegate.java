/*
 * Renders each BlockUserBean in a mixed RecyclerView list as a blocked-user row built from
 * item_block_user. The adapter asks isForViewType for each position, creates a BlockUserViewHolder
 * for matching rows and calls bind, which fills the avatar, name, level, gender and unread marker
 * from the bean. Because holders are recycled, bind rewrites every view and tag on each call,
 * including the bean and position stored on the unblock button.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.BlockUserBean;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;

import java.util.List;

/**
 * 黑名单
 */
public class BlockUserDelegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<Object>> {

    /**
     * Taken once from the activity and reused for every row this delegate creates.
     */
    private LayoutInflater inflater;

    public BlockUserDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object obj = items.get(position);
        // Claims only BlockUserBean entries; returning false for any other object lets the adapter
        // try its other delegates for that position.
        return obj instanceof BlockUserBean;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // item_block_user
        return new BlockUserViewHolder(inflater.inflate(R.layout.item_block_user, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast holds because the adapter calls this only for positions where isForViewType
        // returned true.
        BlockUserBean bean = (BlockUserBean) items.get(position);
        ((BlockUserViewHolder) holder).bind(bean, position);
    }

    static class BlockUserViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private ImageView userFace;
        private TextView userName;
        private ImageView levelIcon;
        private ImageView genderIcon;
        private View inquiryPoint;
        private Button unblockButton;

        /**
         * Runs once per holder so bind never searches the view tree; the stored context feeds
         * Glide and LevelManager_.
         */
        private void bindViews(View rootView) {
            context = rootView.getContext();
            userFace = (ImageView) rootView.findViewById(R.id.userface);
            userName = (TextView) rootView.findViewById(R.id.usname);
            levelIcon = (ImageView) rootView.findViewById(R.id.level_icon);
            genderIcon = (ImageView) rootView.findViewById(R.id.gender);
            inquiryPoint = rootView.findViewById(R.id.inquiry_point);
            unblockButton = (Button) rootView.findViewById(R.id.unBlock);
        }

        public BlockUserViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        void bind(BlockUserBean bean, int position) {
            ((View) userFace.getParent().getParent()).setTag(bean);
            // The level badge drawable is looked up from the experience value Exp.
            levelIcon.setImageResource(LevelManager_.getInstance_(context).getTitle(bean.Exp));
            userName.setText(bean.Name);
            String favicon = bean.Favicon;
            // With a favicon URL, the query suffix from setting Favicon_suffix2 is appended and
            // the image is cropped to a circle. The built-in face picked by Icon is the
            // placeholder, with no animation. With no favicon, that face is used.
            if (!TextUtils.isEmpty(favicon)) {
                Glide.with(context).load(favicon + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix2"))
                        .apply(new RequestOptions()
                                .transform(new GlideCircleTransform(context))
                                .dontAnimate().placeholder(UserUtil.getUserFaceRes(bean.Icon)))
                        .into(userFace);
            } else {
                // Clearing first cancels any Glide load still pending from the row this holder
                // showed before; otherwise that load could finish later and replace the built-in
                // face.
                Glide.with(context).clear(userFace);
                userFace.setImageResource(UserUtil.getUserFaceRes(bean.Icon));
            }

            String gender = bean.Gender;
            // Gender "1" shows the male icon and "0" the female one; any other value, null
            // included, hides the icon. Calling equals on the literal keeps a null Gender from
            // throwing.
            if ("1".equals(gender)) {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.male);
            } else if ("0".equals(gender)) {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.female);
            } else {
                genderIcon.setVisibility(View.GONE);
            }

            // The marker shows only when Unread is exactly "X"; null or any other value hides it.
            inquiryPoint.setVisibility("X".equals(bean.Unread) ? View.VISIBLE : View.GONE);
            unblockButton.setTag(R.id.tag_first, bean);
            // position is the adapter position at bind time, and it goes stale if rows are
            // inserted or removed above it without this row being rebound.
            unblockButton.setTag(R.id.tag_second, position);
        }
    }
}
