/*
 * Renders non-top news items that are not video shares as rows of layout item_xyq_share_content,
 * with a title line and an optional thumbnail. This delegate and ShareVideoDelegate apply the same
 * test with opposite results, so no item matches both. An item goes to ShareVideoDelegate when it
 * has Type "F", a non-empty Detail.Image and Detail.isVideo() true. bindData fills the XYQManager
 * sections around bindContent. When the activity implements RecyclerViewScrollState, thumbnails
 * come only from Glide's cache while the list is scrolling.
 */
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.XYQListData;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.ccxinterface.RecyclerViewScrollState;
import com.prinomex.manager.XYQManager;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class ShareContentDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;
    private Activity activity;
    public ShareContentDelegate( Activity activity) {
        this.activity=activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object o = items.get(position);
        if (o instanceof XYQListData) {
            XYQListData xyqListData=(XYQListData)o;
            boolean isShareContent= xyqListData.Type.equals("F");
            boolean isVideoContent = isShareContent  &&!TextUtils.isEmpty(xyqListData.Detail.Image) && xyqListData.Detail.isVideo();
            return xyqListData.isNews()&&!xyqListData.isTop()&&!isVideoContent;
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ShareContentHolder(inflater.inflate(R.layout.item_xyq_share_content, viewGroup, false),activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ((ShareContentHolder)viewHolder).bindData((XYQListData) items.get(position),position);
    }

    private static class ShareContentHolder extends RecyclerView.ViewHolder {

        private Activity activity;
        /**
         * Looks up the content views once. A row click is wired only when the activity implements
         * RecyclerViewItemClick, and it passes the row view, whose tag holds the item of the
         * latest bind.
         */
        private ShareContentHolder(View itemView,Activity activity) {
            super(itemView);
            this.contentIcon = (ImageView) itemView.findViewById(R.id.content_icon);
            this.contentText = (TextView) itemView.findViewById(R.id.content_text);
            this.contentLayout = itemView.findViewById(R.id.content_layout);
            this.textLayout = itemView.findViewById(R.id.text_layout);
            this.activity = activity;
            if (this.activity instanceof RecyclerViewItemClick) {
                RecyclerViewItemClick itemClick = (RecyclerViewItemClick) this.activity;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClick.onItemClick(itemView);
                    }
                });
            }
        }

        private View contentLayout;
        private View textLayout;
        private ImageView contentIcon;
        private TextView contentText;

        /**
         * Exceptions are printed and swallowed, leaving the row partly bound. Both the row and the
         * content area receive the item as their tag, and the tags are set before anything that
         * might throw.
         */
        private void bindData(XYQListData xyqListData, int position) {
            try {
                itemView.setTag(xyqListData);
                contentLayout.setTag(xyqListData);
                XYQManager.initUserInfoView(itemView, xyqListData, position,activity);
                XYQManager.updateContentComment(itemView,xyqListData);
                bindContent(xyqListData);
                XYQManager.updateXYQBottomInfo(itemView, xyqListData, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns before touching any view when the activity is null or is a BaseActivity
         * reporting itself destroyed, because Glide rejects requests tied to a destroyed activity.
         */
        private void bindContent(XYQListData xyqListData) {
            if (activity == null || (activity instanceof BaseActivity && ((BaseActivity) activity).isActivityIsDestroyed())) {
                return;
            }

            XYQListData.DetailBean info = xyqListData.Detail;
            String image = info.Image;
            String title = info.Title;
            contentText.setText(title);
            // The text area is made visible on every bind, whatever the title holds.
            textLayout.setVisibility(View.VISIBLE);
            // For Type "F", an empty title falls back to the link. Items of other types just show
            // their empty title.
            if (xyqListData.Type.equals("F") && TextUtils.isEmpty(info.Title)) {
                contentText.setText(info.Link);
            }
            // With no image, the icon is hidden with GONE so the text can use the space.
            if (TextUtils.isEmpty(image)) {
                contentIcon.setVisibility(View.GONE);
            } else {
                contentIcon.setVisibility(View.VISIBLE);

                // While the list scrolls, onlyRetrieveFromCache(true) lets Glide use cached images
                // only and fail otherwise, so no network load starts mid-scroll. A thumbnail
                // missing from the cache is fetched only if the row is bound again while the list
                // is idle.
                if(activity instanceof RecyclerViewScrollState){
                    if(((RecyclerViewScrollState)activity).isScrolling()){
                        Glide.with(activity).load(image)
                                .apply(new RequestOptions().onlyRetrieveFromCache(true))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(contentIcon);
                    }else{
                        Glide.with(activity).load(image)
                                .apply(new RequestOptions().onlyRetrieveFromCache(false))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(contentIcon);

                    }
                }else{
                    // Activities without scroll state always load the thumbnail normally.
                    Glide.with(activity).load(image)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(contentIcon);
                }


            }
        }
    }

}
