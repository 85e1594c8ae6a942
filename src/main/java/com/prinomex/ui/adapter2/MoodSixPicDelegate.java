/*
 * Renders feed items that are moods with exactly six pictures, not top and not video, as rows of
 * layout item_xyq_mood_style_8. isForViewType decides ownership of a position, onCreateViewHolder
 * inflates a holder, and onBindViewHolder passes it the item with its adapter position. Binding
 * fills the user, text and bottom sections through XYQManager, then loads each picture into one of
 * six cells. Every cell is tagged with the item, its picture index, the row position and one list
 * shared by all six cells.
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

public class MoodSixPicDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;
    private Activity activity;

    public MoodSixPicDelegate(Activity activity) {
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
            return xyqListData.isMood() && !xyqListData.isTop() && !isPicsEmpty && !xyqListData.Detail.isVideo()&& pics.size() == 6;
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is passed only so the layout params resolve.
        return new MoodSixPicHolder(inflater.inflate(R.layout.item_xyq_mood_style_8, viewGroup, false), activity);
    }

    /**
     * The casts depend on the adapter binding only positions this delegate claimed, with holders
     * it created. Payloads are not used, so every update rebinds the entire row.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ((MoodSixPicHolder) viewHolder).bindData((XYQListData) items.get(position), position);
    }

    public static class MoodSixPicHolder extends RecyclerView.ViewHolder {

        private Activity activity;

        /**
         * The six cell lookups run once per holder. The row click is wired only for activities
         * that implement RecyclerViewItemClick. The listener hands over the row view, whose tag
         * bindData refreshes with each new item.
         */
        private MoodSixPicHolder(View itemView, Activity activity) {
            super(itemView);
            this.pic1 = (ImageView) itemView.findViewById(R.id.cell1);
            this.pic2 = (ImageView) itemView.findViewById(R.id.cell2);
            this.pic3 = (ImageView) itemView.findViewById(R.id.cell3);
            this.pic4 = (ImageView) itemView.findViewById(R.id.cell4);
            this.pic5 = (ImageView) itemView.findViewById(R.id.cell5);
            this.pic6 = (ImageView) itemView.findViewById(R.id.cell6);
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
        private ImageView pic6;

        /**
         * Exceptions are printed and swallowed, so a failing step leaves the row partly filled.
         * Setting the row tag first keeps the item reachable from the row even when a later step
         * throws.
         */
        private void bindData(XYQListData xyqListData, int position) {
            try {
                itemView.setTag(xyqListData);
                XYQManager.initUserInfoView(itemView, xyqListData, position, activity);
                XYQManager.updateContentComment(itemView, xyqListData);
                XYQManager.updateXYQBottomInfo(itemView, xyqListData, activity);
                bindPics(xyqListData, position);
                // Sets the height back to wrap content on each bind, so a fixed height left on
                // this recycled view from before does not stay for the new item.
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Assumes the six URLs guaranteed by isForViewType: URL 0 goes to pic1 and URL 5 to pic6.
         * A fresh list is built per bind and shared by all six cells, so once the last call
         * returns, each cell's tag points at all six views in order.
         */
        private void bindPics(XYQListData xyqListData, int position) {
            ArrayList<String> pics = xyqListData.Detail.Pics;
            ArrayList<ImageView> imageViews = new ArrayList<>();
            loadPic(xyqListData, position, pics.get(0), pic1, imageViews, 0);
            loadPic(xyqListData, position, pics.get(1), pic2, imageViews, 1);
            loadPic(xyqListData, position, pics.get(2), pic3, imageViews, 2);
            loadPic(xyqListData, position, pics.get(3), pic4, imageViews, 3);
            loadPic(xyqListData, position, pics.get(4), pic5, imageViews, 4);
            loadPic(xyqListData, position, pics.get(5), pic6, imageViews, 5);
        }

        /**
         * Requests the image, tags the view with the item, this index (0 to 5), the adapter
         * position and the shared list, and only then appends the view. Its place in the list
         * therefore matches index.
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
