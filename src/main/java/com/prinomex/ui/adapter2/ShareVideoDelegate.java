/*
 * Renders non-top news items that are video shares as rows of layout
 * item_xyq_share_content_style_1. A video share has Type "F", a non-empty Detail.Image and
 * Detail.isVideo() true. The test is the same one ShareContentDelegate applies with the result
 * inverted, so an item matches at most one of the two. The holder fills the XYQManager sections
 * around bindVideo, which shows the cover image and an optional title.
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

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.XYQListData;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.manager.XYQManager;
import com.prinomex.util.PhotoUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class ShareVideoDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;
    private Activity activity;
    public ShareVideoDelegate( Activity activity) {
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
            return xyqListData.isNews()&&!xyqListData.isTop()&&isVideoContent;
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ShareVideoHolder(inflater.inflate(R.layout.item_xyq_share_content_style_1, viewGroup, false),activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ((ShareVideoHolder)viewHolder).bindData((XYQListData) items.get(position),position);
    }

    private static class ShareVideoHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        /**
         * View lookups run once per holder. The row click is attached only for activities
         * implementing RecyclerViewItemClick and passes the row view, which carries the current
         * item as its tag.
         */
        private ShareVideoHolder(View itemView,Activity activity) {
            super(itemView);
            this.videoLayout = itemView.findViewById(R.id.video_layout);
            this.videoImage = (ImageView) itemView.findViewById(R.id.video_image);
            this.videoTitle = (TextView) itemView.findViewById(R.id.video_title);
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

        private View videoLayout;
        private ImageView videoImage;
        private TextView videoTitle;

        /**
         * Exceptions are printed and swallowed, leaving the row partly bound. The item is set as
         * the tag on both the row and the video area before anything that might throw.
         */
        private void bindData(XYQListData xyqListData, int position) {
            try {
                itemView.setTag(xyqListData);
                videoLayout.setTag(xyqListData);
                XYQManager.initUserInfoView(itemView, xyqListData, position,activity);
                XYQManager.updateContentComment(itemView,xyqListData);
                bindVideo(xyqListData);
                XYQManager.updateXYQBottomInfo(itemView, xyqListData, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns early, keeping the recycled row's old cover and title, when the activity is null
         * or a destroyed BaseActivity. The image URL is non-empty here because isForViewType
         * required it.
         */
        private void bindVideo(XYQListData xyqListData) {
            if (activity == null || (activity instanceof BaseActivity && ((BaseActivity) activity).isActivityIsDestroyed())) {
                return;
            }
            XYQListData.DetailBean info = xyqListData.Detail;
            String image = info.Image;
            String title = info.Title;
            PhotoUtil.loadImage(image, videoImage,activity);
            // An empty title hides the title view with GONE so it takes no space. Otherwise the
            // view is made visible again, since a recycled row may have hidden it.
            if (TextUtils.isEmpty(title)) {
                videoTitle.setVisibility(View.GONE);
            } else {
                videoTitle.setVisibility(View.VISIBLE);
                videoTitle.setText(title);
            }
        }
    }

}
