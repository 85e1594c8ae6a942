/*
 * Renders Fan entries of a mixed List<Object> as user rows with an avatar, name, level, gender, an
 * unread dot and follow buttons. bind reads the host activity's launch Intent to decide whether to
 * show the mutual-follow marker. It compares IDs with the current user to decide which follow
 * button appears, if any. The item is attached as a tag to the row and to the visible follow
 * button.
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
import com.prinomex.bean.Fan;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class FanDelegate extends AdapterDelegate<List<Object>> {
    private LayoutInflater inflater;

    public FanDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof Fan;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_xyq_fans, parent, false);
        return new FanViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        FanViewHolder fanViewHolder = (FanViewHolder) holder;
        Fan data = (Fan) items.get(position);
        fanViewHolder.bind(data);
    }

    static
    class FanViewHolder extends RecyclerView.ViewHolder {

        private Context context;

        private ImageView userFace;//头像
        private TextView userName;//用户名字
        private ImageView levelIcon;//等级icon
        private ImageView genderIcon;//性别icon
        private ImageView rTagIcon;//左右显示旁边的标识
        private View inquiryPoint;//是否有新的回复的红点

        private Button attentionButton;//关注按钮
        private Button cancelAttentionButton;//取消关注按钮

        private void initViews(View view) {
            // The context comes from the inflated view, so the Glide and LevelManager_ calls use
            // the row's own context.
            context = view.getContext();

            userFace = view.findViewById(R.id.userface);
            userName = view.findViewById(R.id.usname);
            levelIcon = view.findViewById(R.id.level_icon);
            genderIcon = view.findViewById(R.id.gender);

            inquiryPoint = view.findViewById(R.id.inquiry_point);
            attentionButton = view.findViewById(R.id.attention);
            cancelAttentionButton = view.findViewById(R.id.cancel_attention);

            rTagIcon = view.findViewById(R.id.r_tag);
        }


        public FanViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);

        }

        void bind(Fan item) {
            // The row that carries the item as its tag is the avatar's grandparent, so the layout
            // must keep userface exactly two levels below that row.
            View parent = (View) userFace.getParent().getParent();
            parent.setTag(item);
            // LevelManager_ maps the experience value to the drawable used for the level icon.
            levelIcon.setImageResource(LevelManager_.getInstance_(context).getTitle(item.Exp));
            userName.setText(item.Name);

            final String favicon = item.Favicon;
            if (!TextUtils.isEmpty(favicon)) {
                // The Favicon_suffix2 setting is appended as the query string. The user's default
                // face is the placeholder, so a rebind does not flash empty.
                Glide.with(context).load(favicon + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix2"))
                        .apply(new RequestOptions()
                                .transform(new GlideCircleTransform(context))
                                .dontAnimate()
                                .placeholder(UserUtil.getUserFaceRes(item.Icon)))
                        .into(userFace);
            } else {
                // Clearing any pending Glide request stops an avatar load started for an earlier
                // item from landing on this recycled row.
                Glide.with(context).clear(userFace);
                userFace.setImageResource(UserUtil.getUserFaceRes(item.Icon));
            }

            String gender = item.Gender;
            if ("1".equals(gender)) {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.male);
            } else if ("0".equals(gender)) {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.female);
            } else {
                // An unknown or null Gender uses INVISIBLE rather than GONE, so the icon's space
                // is kept.
                genderIcon.setVisibility(View.INVISIBLE);
            }


            // Unread uses X as its true value, as do Both_attention and ID_o_attention below.
            inquiryPoint.setVisibility("X".equals(item.Unread) ? View.VISIBLE : View.GONE);

            final String attention = item.ID_o_attention;

            // The row's context must be an Activity, or this cast throws.
            final Activity activity = (Activity) parent.getContext();
            final String type = activity.getIntent().getStringExtra("Type");
            //如果是自己在看自己的关注 用户就好展示
            if (activity.getIntent().getLongExtra("ID_o", 0) == UserUtil.getCurrentUserID()) {
                if ("T".equals(type)) {
                    //判断是不是互相关心
                    if (TextUtils.equals("X", item.Both_attention)) {
                        rTagIcon.setVisibility(View.VISIBLE);
                        rTagIcon.setImageResource(R.drawable.left_right_arrow);
                    } else {
                        rTagIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }


            // The user's own row shows neither button. For anyone else, an ID_o_attention of X
            // means already followed, so only the cancel button shows; any other value shows only
            // the follow button. The shown button carries the item as its tag.
            final boolean isSelf = (item.ID == UserUtil.getCurrentUserID());
            if (isSelf) {
                cancelAttentionButton.setVisibility(View.GONE);
                attentionButton.setVisibility(View.GONE);
            } else if ("X".equals(attention)) {
                // 取消关注状态
                cancelAttentionButton.setTag(item);
                cancelAttentionButton.setVisibility(View.VISIBLE);
                attentionButton.setVisibility(View.GONE);
            } else {
                // 关注状态
                cancelAttentionButton.setVisibility(View.GONE);
                attentionButton.setVisibility(View.VISIBLE);
                attentionButton.setTag(item);
            }


        }

    }
}
