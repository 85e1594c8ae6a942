package com.prinomex.ui.adapter2;

import android.app.Activity;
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
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.XYQListData;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.ccxinterface.RecyclerViewScrollState;
import com.prinomex.manager.XYQManager;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

/**
 * 带链接的说说：a mood (type "S") that carries a link. Below the mood text it shows the link as a
 * card (image, and the title or else the address). Moods that the picture, video and text
 * delegates registered before this one take never reach it.
 */
public class MoodLinkDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;
    private Activity activity;

    public MoodLinkDelegate(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object o = items.get(position);
        if (o instanceof XYQListData) {
            XYQListData bean = (XYQListData) o;
            return bean.isMood() && !bean.isTop() && bean.Detail != null && !TextUtils.isEmpty(bean.Detail.Link);
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new LinkHolder(inflater.inflate(R.layout.item_xyq_share_content, viewGroup, false), activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ((LinkHolder) viewHolder).bindData((XYQListData) items.get(position), position);
    }

    /**
     * The link card shared by MoodLinkDelegate and ArticleShareDelegate.
     */
    static class LinkHolder extends RecyclerView.ViewHolder {

        private Activity activity;
        private View contentLayout;
        private ImageView contentIcon;
        private TextView contentText;

        LinkHolder(final View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            this.contentIcon = (ImageView) itemView.findViewById(R.id.content_icon);
            this.contentText = (TextView) itemView.findViewById(R.id.content_text);
            this.contentLayout = itemView.findViewById(R.id.content_layout);
            if (activity instanceof RecyclerViewItemClick) {
                final RecyclerViewItemClick itemClick = (RecyclerViewItemClick) activity;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClick.onItemClick(itemView);
                    }
                });
            }
        }

        void bindData(XYQListData item, int position) {
            try {
                itemView.setTag(item);
                contentLayout.setTag(item);
                XYQManager.initUserInfoView(itemView, item, position, activity);
                XYQManager.updateContentComment(itemView, item);
                bindContent(item.Detail, TextUtils.isEmpty(item.Detail.Title) ? item.Detail.Link : item.Detail.Title);
                XYQManager.updateXYQBottomInfo(itemView, item, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void bindContent(XYQListData.DetailBean info, CharSequence title) {
            if (activity == null || (activity instanceof BaseActivity && ((BaseActivity) activity).isActivityIsDestroyed())) {
                return;
            }
            contentText.setText(title);
            if (TextUtils.isEmpty(info.Image)) {
                contentIcon.setVisibility(View.GONE);
                return;
            }
            contentIcon.setVisibility(View.VISIBLE);
            // While the list scrolls, only cached images are shown.
            boolean scrolling = activity instanceof RecyclerViewScrollState && ((RecyclerViewScrollState) activity).isScrolling();
            Glide.with(activity).load(info.Image)
                    .apply(new RequestOptions().onlyRetrieveFromCache(scrolling))
                    .into(contentIcon);
        }
    }
}
