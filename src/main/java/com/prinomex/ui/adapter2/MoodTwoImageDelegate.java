/*
 * Renders mood entries with exactly two pictures that are not videos and for which isTop() is
 * false, using layout item_xyq_mood_style_4. bind fills the header, content and bottom parts
 * through XYQManager, then loads the two pictures into cells 1 and 2. Each cell carries the entry,
 * its index, the row position and a list shared by both cells. Row taps are forwarded to the
 * activity when it implements RecyclerViewItemClick.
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
 * 心情 两张图片
 *
 */
public class MoodTwoImageDelegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<Object>> {

    private Activity activity;
    private LayoutInflater inflater;

    public MoodTwoImageDelegate(Activity activity) {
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
            // Example: two URLs on a mood entry with isTop() false that is not a video gives true;
            // one URL is left to MoodSingleImageDelegate and three to MoodThreeImageDelegate.
            return bean.isMood() && !bean.isTop() && !bNoPhoto && !bean.Detail.isVideo() && list.size() == 2;
        }

        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // item_xyq_mood_style_4
        return new MoodTwoImageViewHolder(inflater.inflate(R.layout.item_xyq_mood_style_4, parent, false), activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        XYQListData bean = (XYQListData) items.get(position);
        ((MoodTwoImageViewHolder) holder).bind(bean, position);
    }

    public static class MoodTwoImageViewHolder extends RecyclerView.ViewHolder {

        private Activity activity;
        private ImageView cell1;
        private ImageView cell2;

        private void bind(XYQListData bean, int position) {
            // Any failure is printed and ends the bind; the cells load after the bottom part, so
            // they keep the previous row's images when an earlier step throws.
            try {
                itemView.setTag(bean);
                XYQManager.initUserInfoView(itemView, bean, position, activity);
                XYQManager.updateContentComment(itemView, bean);
                XYQManager.updateXYQBottomInfo(itemView, bean, activity);
                bindImages(bean, position);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Both cells share one list, built fresh on each bind; after the second loadCell call each
         * cell's tag_three is [cell1, cell2].
         */
        private void bindImages(XYQListData data, int position) {
            ArrayList<String> pics = data.Detail.Pics;
            ArrayList<ImageView> imageViews = new ArrayList<>();
            // Indexes 0 and 1 are present because isForViewType required exactly two pictures.
            loadCell(data, position, pics.get(0), cell1, imageViews, 0);
            loadCell(data, position, pics.get(1), cell2, imageViews, 1);
        }

        private void loadCell(XYQListData data, int position, String url, ImageView view, ArrayList<ImageView> views, int index) {
            // Example: in row 2, cell1 gets tag_second 0 and tag_four 2, alongside the entry under
            // tag_first.
            PhotoUtil.loadImage(url, view, activity);
            view.setTag(R.id.tag_first, data);
            view.setTag(R.id.tag_second, index);
            view.setTag(R.id.tag_four, position);
            view.setTag(R.id.tag_three, views);
            views.add(view);
        }


        private MoodTwoImageViewHolder(View itemView, Activity activity) {
            super(itemView);
            cell1 = (ImageView) itemView.findViewById(R.id.cell1);
            cell2 = (ImageView) itemView.findViewById(R.id.cell2);
            this.activity = activity;

            // Without RecyclerViewItemClick on the activity the row gets no click listener.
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
