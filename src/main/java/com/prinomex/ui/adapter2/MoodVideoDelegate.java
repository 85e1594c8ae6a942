/*
 * Renders mood entries whose Detail.isVideo() is true and for which isTop() is false, using layout
 * item_xyq_mood_style_2. bind fills the header, content and bottom parts through XYQManager, then
 * shows the cover, an isOriginal badge and an hh:mm:ss duration. Taps on the video area open
 * XYQVideoActivity_ with the entry read from that area's tag, except inside RecycleListActivity.
 * Other row taps go to the activity when it implements RecyclerViewItemClick.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.prinomex.R;
import com.prinomex.bean.XYQListData;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.manager.XYQManager;
import com.prinomex.ui.RecycleListActivity;
import com.prinomex.ui.XYQVideoActivity_;
import com.prinomex.util.CCXUtil;

import java.util.List;

/**
 * 心情 视频
 */
public class MoodVideoDelegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<Object>> {

    private Activity activity;
    private LayoutInflater inflater;

    public MoodVideoDelegate(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object obj = items.get(position);
        if (obj instanceof XYQListData) {
            XYQListData bean = (XYQListData) obj;
            // Unlike the picture delegates, this does not check Pics. bindVideoInfo uses
            // Pics.get(0) as the cover when present and clears the cover otherwise.
            return bean.isMood() && !bean.isTop() && bean.Detail.isVideo();
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // item_xyq_mood_style_2
        return new MoodVideoViewHolder(inflater.inflate(R.layout.item_xyq_mood_style_2, parent, false), activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        XYQListData bean = (XYQListData) items.get(position);
        ((MoodVideoViewHolder) holder).bind(bean, position);
    }

    public static class MoodVideoViewHolder extends RecyclerView.ViewHolder {

        private Activity activity;
        private ImageView videoImage;
        private View videoLayout;
        private ImageView tagImage;
        private TextView durationText;

        /**
         * Any failure, such as a non-numeric Length, is printed and ends this bind early. Bottom
         * info and cover are updated before Length is parsed.
         */
        private void bind(XYQListData bean, int position) {
            try {
                itemView.setTag(bean);
                XYQManager.initUserInfoView(itemView, bean, position, activity);
                XYQManager.updateContentComment(itemView, bean);
                XYQManager.updateXYQBottomInfo(itemView, bean, activity);
                bindVideoInfo(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void bindVideoInfo(XYQListData data) {
            // The click handler set in the constructor reads the entry back from this tag, so the
            // tag must be refreshed on each bind.
            videoLayout.setTag(data);
            XYQListData.DetailBean detail = data.Detail;
            tagImage.setVisibility(detail.isOriginal() ? View.VISIBLE : View.GONE);
            String coverUrl = detail.Pics.isEmpty() ? null : detail.Pics.get(0);
            // Loading through Glide into this view also replaces any load still pending from the
            // previous row.
            Glide.with(activity).load(coverUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(videoImage);
            // Cleared before parsing so that, if Length is not numeric, the row shows no duration
            // instead of the previous row's.
            durationText.setText("");
            // Length is read as milliseconds and truncated to whole seconds. Example: "3725000"
            // gives 3725 s, printed as 01:02:05. Hours are not wrapped, so 100 hours prints as
            // 100:00:00.
            long length = Long.valueOf(detail.Length) / 1000;
            durationText.setText(String.format("%02d:%02d:%02d", length / 3600, (length % 3600) / 60, (length % 60)));
        }

        private MoodVideoViewHolder(View itemView, Activity activity) {
            super(itemView);
            videoImage = (ImageView) itemView.findViewById(R.id.video_image);
            videoLayout = itemView.findViewById(R.id.video_layout);
            tagImage = (ImageView) itemView.findViewById(R.id.tag_image);
            // Taps in the video area are handled by this child listener, so they do not also reach
            // the row listener set below.
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside RecycleListActivity the video area ignores taps.
                    if (MoodVideoViewHolder.this.activity instanceof RecycleListActivity) {
                        return;
                    }
                    XYQListData data = (XYQListData) v.getTag();
                    XYQVideoActivity_.createIntentBuilder(MoodVideoViewHolder.this.activity).listData(data).start();
                }
            });
            durationText = (TextView) itemView.findViewById(R.id.duration);
            // Assigned after the listener above is created, which works because the listener reads
            // the field only when tapped.
            this.activity = activity;
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            // The badge's bottom margin is the video area's layout height plus the
            // CCXUtil.getDensity value truncated to int. Example: a height of 300 and a value of
            // 3.0 give 303. A WRAP_CONTENT or MATCH_PARENT height is negative and yields a small
            // margin. The cast requires the badge to sit in a FrameLayout.
            FrameLayout.LayoutParams fittingParams = (FrameLayout.LayoutParams) tagImage.getLayoutParams();
            fittingParams.bottomMargin = params.height + (int) CCXUtil.getDensity(MoodVideoViewHolder.this.activity);
            // Without RecyclerViewItemClick only the video area responds to taps.
            if (this.activity instanceof RecyclerViewItemClick) {
                final RecyclerViewItemClick clickListener = (RecyclerViewItemClick) this.activity;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(itemView);
                    }
                });
            }
        }
    }
}
