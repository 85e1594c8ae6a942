/*
 * Renders feed items that are moods with exactly five pictures, not top and not video, as rows of
 * layout item_xyq_mood_style_7. The adapter asks isForViewType whether this delegate owns a
 * position. It then calls onCreateViewHolder to build a holder and onBindViewHolder to give that
 * holder the item and its adapter position. The holder fills the user, text and bottom sections
 * through XYQManager. It then loads one picture into each of its five cells and tags every cell
 * with the item, the picture index, the row position and a list of all five cells.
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
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.ArrayList;
import java.util.List;

public class MoodFivePicDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;
    private Activity activity;

    public MoodFivePicDelegate(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object o = items.get(position);
        if (o instanceof XYQListData) {
            XYQListData xyqListData = (XYQListData) o;
            ArrayList<String> pics = xyqListData.Detail.Pics;
            boolean isPicsEmpty = pics == null || pics.isEmpty();
            return xyqListData.isMood() && !xyqListData.isTop() && !isPicsEmpty && !xyqListData.Detail.isVideo() && pics.size() == 5;
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Inflates against the parent for its layout params but with attachToRoot false, because
        // RecyclerView attaches the row itself.
        return new MoodFivePicHolder(inflater.inflate(R.layout.item_xyq_mood_style_7, viewGroup, false), activity);
    }

    /**
     * The casts hold only because the adapter calls this for positions where isForViewType
     * returned true, with holders made by onCreateViewHolder. Payloads are ignored, so even a
     * partial update rebinds the whole row.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ((MoodFivePicHolder) viewHolder).bindData((XYQListData) items.get(position), position);
    }

    public static class MoodFivePicHolder extends RecyclerView.ViewHolder {

        private Activity activity;

        /**
         * Looks up the five cells once per holder. A click listener is attached only when the
         * activity implements RecyclerViewItemClick, and it passes the row view, not the item. The
         * current item sits on the row's tag, which bindData replaces on every bind.
         */
        private MoodFivePicHolder(View itemView, Activity activity) {
            super(itemView);
            this.pic1 = (ImageView) itemView.findViewById(R.id.cell1);
            this.pic2 = (ImageView) itemView.findViewById(R.id.cell2);
            this.pic3 = (ImageView) itemView.findViewById(R.id.cell3);
            this.pic4 = (ImageView) itemView.findViewById(R.id.cell4);
            this.pic5 = (ImageView) itemView.findViewById(R.id.cell5);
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

        private ImageView pic1;
        private ImageView pic2;
        private ImageView pic3;
        private ImageView pic4;
        private ImageView pic5;

        /**
         * Any exception in the steps below is printed and swallowed, leaving the row partly bound
         * instead of crashing the list. The row tag is set first, so it is in place even if a
         * later step throws.
         */
        private void bindData(XYQListData xyqListData, int position) {
            try {
                itemView.setTag(xyqListData);
                XYQManager.initUserInfoView(itemView, xyqListData, position, activity);
                XYQManager.updateContentComment(itemView,xyqListData);
                XYQManager.updateXYQBottomInfo(itemView, xyqListData, activity);
                bindPics(xyqListData, position);
                // Resets the row height to wrap its content on every bind, so a height set earlier
                // on this recycled view does not carry over to the new item.
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Relies on isForViewType having guaranteed exactly five URLs: URL i goes to cell i+1. All
         * five cells share one list object, so after the fifth call every cell's tag refers to the
         * full list of five cells in index order.
         */
        private void bindPics(XYQListData xyqListData, int position) {
            ArrayList<String> pics = xyqListData.Detail.Pics;
            ArrayList<ImageView> imageViews = new ArrayList<>();
            loadPic(xyqListData, position, pics.get(0), pic1, imageViews, 0);
            loadPic(xyqListData, position, pics.get(1), pic2, imageViews, 1);
            loadPic(xyqListData, position, pics.get(2), pic3, imageViews, 2);
            loadPic(xyqListData, position, pics.get(3), pic4, imageViews, 3);
            loadPic(xyqListData, position, pics.get(4), pic5, imageViews, 4);
        }

        /**
         * Starts the image load, then stores the item, this picture's index (0 to 4), the adapter
         * position and the shared cell list under separate tag keys. Appending the view last makes
         * its place in the list equal to index.
         */
        private void loadPic(XYQListData xyqListData, int position, String imageUrl, ImageView imageView, ArrayList<ImageView> imageViews, int index) {
            PhotoUtil.loadImage(imageUrl, imageView, activity);
            imageView.setTag(R.id.tag_first, xyqListData);
            imageView.setTag(R.id.tag_second, index);
            imageView.setTag(R.id.tag_four, position);
            imageView.setTag(R.id.tag_three, imageViews);
            imageViews.add(imageView);
        }
    }

}
