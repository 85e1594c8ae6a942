/*
 * Displays GroupItem entries of a mixed List<Object> as group rows, and routes row clicks
 * according to which activity hosts the list. onCreateViewHolder inflates item_group_child and
 * applyLayoutSizes sizes it once for the screen width. bindGroup fills the row for each item and
 * stores the item in the container's tag, which the click listener set in initViews reads back.
 * The activity passed to the constructor decides both whether the join button shows and where a
 * click navigates.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.GroupItem;
import com.prinomex.bean.MyXYQHome;
import com.prinomex.ui.GroupDetailActivity_;
import com.prinomex.ui.GroupIndexActivity;
import com.prinomex.ui.JoinedGroupActivity;
import com.prinomex.ui.XXZListActivity;
import com.prinomex.ui.XXZListActivity_;
import com.prinomex.util.CCXUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import jp.wasabeef.glide.transformations.MaskTransformation;

public class GroupDelegate extends AdapterDelegate<List<Object>> {

    /**
     * Used for the screen-width lookup in applyLayoutSizes and handed to every holder, whose
     * binding and click handling test its concrete type.
     */
    private Activity activity;
    private LayoutInflater inflater;

    public GroupDelegate(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof GroupItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_group_child, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view, this.activity);
        // Sizes depend only on the screen, not on the item, so they are set once per holder here
        // rather than on every bind; recycled holders keep them.
        applyLayoutSizes(holder);
        return holder;
    }

    /**
     * Compares CCXUtil.getScreenWidth against 720: below it the icon is 50dp with 5dp padding and
     * 16/19sp texts, otherwise 65dp with 8dp padding, a 10dp top margin on the info text and
     * 18/20sp texts. group_name's parent must be a LinearLayout, and both it and group_info must
     * sit inside LinearLayouts, or these casts throw ClassCastException.
     */
    private void applyLayoutSizes(GroupViewHolder holder) {
        int screenWidth = CCXUtil.getScreenWidth(activity);

        ViewGroup.LayoutParams iconLp = holder.groupIcon.getLayoutParams();
        LinearLayout.LayoutParams infoLp = (LinearLayout.LayoutParams) holder.groupInfo.getLayoutParams();
        LinearLayout.LayoutParams nameLp = (LinearLayout.LayoutParams) ((LinearLayout) holder.groupName.getParent()).getLayoutParams();
        if (screenWidth < 720) {
            iconLp.width = iconLp.height = CCXUtil.dip2px(activity, 50);
            int padding = CCXUtil.dip2px(activity, 5);
            holder.container.setPadding(padding, padding, padding, padding);
            holder.groupInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.groupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            infoLp.setMargins(0, padding, 0, 0);
            nameLp.setMargins(padding, 0, 0, 0);
        } else {
            iconLp.width = iconLp.height = CCXUtil.dip2px(activity, 65);
            int padding = CCXUtil.dip2px(activity, 8);
            int infoMargin = CCXUtil.dip2px(activity, 10);
            holder.container.setPadding(padding, padding, padding, padding);
            holder.groupInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.groupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            infoLp.setMargins(0, infoMargin, 0, 0);
            nameLp.setMargins(padding, 0, 0, 0);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        GroupItem item = (GroupItem) items.get(position);
        viewHolder.bindGroup(item);
    }


    static class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView groupIcon;
        private TextView groupName;
        private TextView groupInfo;
        private View container;
        private TextView joinButton;
        private Activity activity;

        private void initViews(View view) {
            // The whole row is the click target; its tag holds the GroupItem stored by bindGroup.
            container = view;

            joinButton = (TextView) view.findViewById(R.id.join);
            groupIcon = (ImageView) view.findViewById(R.id.group_icon);
            groupName = (TextView) view.findViewById(R.id.group_name);
            groupInfo = (TextView) view.findViewById(R.id.group_info);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupItem item = (GroupItem) v.getTag();

                    // Branches are tested in order. Under GroupIndexActivity, XXZListActivity_
                    // opens with the host's selected category. Under JoinedGroupActivity outside
                    // selection mode, it opens with the item's own Category. Under
                    // XXZListActivity, the group detail screen opens. Under JoinedGroupActivity in
                    // selection mode, the item is returned as the "data" extra with RESULT_OK and
                    // the host finishes. Under any other host a click does nothing.
                    if (activity instanceof GroupIndexActivity) {
                        XXZListActivity_.intentBuilder(activity)
                                .groupId(item.Group_id)
                                .groupName(item.Name)
                                .category(((GroupIndexActivity) activity).getSelectedCategoryId())
                                .start();

                    } else if (activity instanceof JoinedGroupActivity
                            && !((JoinedGroupActivity) activity).getSelectGroup()) {
                        XXZListActivity_.intentBuilder(activity)
                                .groupId(item.Group_id)
                                .groupName(item.Name)
                                .category(item.Category)
                                .start();
                    } else if (activity instanceof XXZListActivity) {

                        GroupDetailActivity_.intentBuilder(activity).groupId(item.Group_id).start();

                    } else if (activity instanceof JoinedGroupActivity
                            && ((JoinedGroupActivity) activity).getSelectGroup()) {
                        // 选择一圈
                        Intent intent = new Intent();
                        intent.putExtra("data", item);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            });

        }

        public GroupViewHolder(@NonNull View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            initViews(itemView);
        }


        /**
         * The join button shows only under XXZListActivity. A joined group gets a disabled,
         * transparent button with a fixed joined label; otherwise the button is enabled with the
         * selector background. Both branches set the same five properties, so a recycled row never
         * keeps the previous group's button state.
         */
        void bindGroup(GroupItem item) {
            if (activity instanceof XXZListActivity) {
                joinButton.setVisibility(View.VISIBLE);
                if (item.isJoin) {
                    joinButton.setBackgroundColor(Color.TRANSPARENT);
                    joinButton.setEnabled(false);
                    joinButton.setClickable(false);
                    joinButton.setTextColor(activity.getResources().getColor(R.color.v2_color_4));
                    joinButton.setText("√已加入");
                } else {
                    joinButton.setEnabled(true);
                    joinButton.setClickable(true);
                    joinButton.setBackgroundResource(R.drawable.v2_btn_map_search_selector);
                    joinButton.setTextColor(activity.getResources().getColor(R.color.white));
                    joinButton.setText("加入");
                }
            } else {
                joinButton.setVisibility(View.GONE);
            }
            // groupName's tag caches the URL last loaded into this row's icon. Rebinding the same
            // item after a scroll finds an equal tag and skips Glide. A different URL, or a first
            // bind with a null tag, starts a center-cropped, logo_wechat-masked load with
            // cross-fade. A null URL stores a null tag, so such a row reloads on every bind.
            Object tag = groupName.getTag();
            String newTag = item.getUrl();
            // only reload the icon when the url changed
            if (tag == null
                    || !tag.toString().equals(newTag)) {
                Glide.with(activity).load(item.getUrl())
                        .apply(RequestOptions.bitmapTransform(new MultiTransformation(
                                new CenterCrop(), new MaskTransformation(R.drawable.logo_wechat))))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(groupIcon);
            }
            // Both tags are written after the load decision, so the next bind compares against
            // this item's URL.
            container.setTag(item);
            groupName.setTag(newTag);

            groupName.setText(item.getName());
            // Person and Index are passed through MyXYQHome.getNoPointAmount before being joined
            // with fixed labels and two spaces.
            groupInfo.setText("成员"
                    + MyXYQHome.getNoPointAmount(item.getPerson())
                    + "  魅力"
                    + MyXYQHome.getNoPointAmount(item.getIndex()));
        }
    }
}
