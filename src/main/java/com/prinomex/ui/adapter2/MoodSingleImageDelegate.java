/*
 * Renders mood entries with exactly one picture that are not videos and for which isTop() is
 * false, using layout item_xyq_mood_style_3. bind fills the header and content through XYQManager,
 * loads the picture, then fills the bottom part. The picture view gets the same tags as a cell in
 * the multi-picture delegates, with a one-element list. Row taps go to the activity when it
 * implements RecyclerViewItemClick.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinomex.R;
import com.prinomex.bean.XYQListData;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.manager.XYQManager;
import com.prinomex.util.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 心情 一张图片
 *
 */
public class MoodSingleImageDelegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<Object>> {

    private Activity activity;
    private LayoutInflater inflater;

    public MoodSingleImageDelegate(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object obj = items.get(position);
        boolean bNoPhoto = true;
        if (obj instanceof XYQListData) {
            XYQListData bean = (XYQListData) obj;
            ArrayList<String> list = bean.Detail.Pics;
            bNoPhoto = list == null || list.isEmpty();
            // Only a single-element Pics matches; a null or empty Pics goes to MoodTextDelegate,
            // and two to four pictures go to the matching multi-image delegate.
            return bean.isMood() && !bean.isTop() && !bNoPhoto && !bean.Detail.isVideo() && list.size() == 1;
        }

        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // item_xyq_mood_style_3
        return new MoodSingleImageViewHolder(inflater.inflate(R.layout.item_xyq_mood_style_3, parent, false), activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        XYQListData bean = (XYQListData) items.get(position);
        ((MoodSingleImageViewHolder) holder).bind(bean, position);
    }

    public static class MoodSingleImageViewHolder extends RecyclerView.ViewHolder {

        private Activity activity;
        private ImageView oneImage;

        private void bind(XYQListData bean, int position) {
            // Here the picture is bound before the bottom part, so an exception in bindSingleImage
            // skips updateXYQBottomInfo; failures are printed, not thrown.
            try {
                itemView.setTag(bean);
                XYQManager.initUserInfoView(itemView, bean, position, activity);
                XYQManager.updateContentComment(itemView, bean);
                bindSingleImage(bean, position);
                XYQManager.updateXYQBottomInfo(itemView, bean, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void bindSingleImage(XYQListData bean, int position) {
            // The tags mirror a multi-image cell: the entry, index 0, the row position and a list
            // holding only this view, rebuilt on every bind.
            PhotoUtil.loadImage(bean.Detail.Pics.get(0), oneImage, activity);
            oneImage.setTag(R.id.tag_first, bean);
            ArrayList<ImageView> images = new ArrayList<>();
            images.add(oneImage);
            oneImage.setTag(R.id.tag_second, 0);
            oneImage.setTag(R.id.tag_four, position);
            oneImage.setTag(R.id.tag_three, images);
        }


        private MoodSingleImageViewHolder(View itemView, Activity activity) {
            super(itemView);
            // Looked up once per holder; bind reuses it for every row.
            oneImage = (ImageView) itemView.findViewById(R.id.oneImage);

            this.activity = activity;

            // No listener is set when the activity does not implement RecyclerViewItemClick.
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
