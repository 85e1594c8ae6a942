/*
 * Renders mood entries that carry exactly four pictures, are not videos and for which isTop() is
 * false, using layout item_xyq_mood_style_6. bind first fills the header, content and bottom parts
 * of the row through XYQManager, then loads the four pictures into cells 1 to 4. Each cell is
 * tagged with the entry, its own index, the row position and one list shared by all four cells, so
 * any one cell's tags lead to all four. When the activity implements RecyclerViewItemClick, taps
 * on the row are forwarded to it.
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
 * 心情 四张图片
 *
 */
public class MoodFourImageDelegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<Object>> {

    private Activity activity;
    private LayoutInflater inflater;

    public MoodFourImageDelegate(Activity activity) {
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
            // A null or empty Pics fails before size is read. Example: four URLs on a mood entry
            // with isTop() false that is not a video gives true; three URLs gives false and the
            // row goes to MoodThreeImageDelegate.
            bNoPhoto = list == null || list.isEmpty();
            return bean.isMood() && !bean.isTop() && !bNoPhoto && !bean.Detail.isVideo() && list.size() == 4;
        }

        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // item_xyq_mood_style_6
        return new MoodFourImageViewHolder(inflater.inflate(R.layout.item_xyq_mood_style_6, parent, false), activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        XYQListData bean = (XYQListData) items.get(position);
        ((MoodFourImageViewHolder) holder).bind(bean, position);
    }

    public static class MoodFourImageViewHolder extends RecyclerView.ViewHolder {

        private Activity activity;
        private ImageView cell1;
        private ImageView cell2;
        private ImageView cell3;
        private ImageView cell4;

        private void bind(XYQListData bean, int position) {
            // Any exception is printed and ends the bind early, leaving the rest of the row as the
            // recycled holder last showed it.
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
         * One list is created per bind and handed to all four cells, which fill it as they load.
         * After the fourth call every cell's tag_three holds [cell1, cell2, cell3, cell4].
         */
        private void bindImages(XYQListData data, int position) {
            ArrayList<String> pics = data.Detail.Pics;
            ArrayList<ImageView> imageViews = new ArrayList<>();
            // Indexes 0 to 3 rely on isForViewType having required exactly four pictures; a
            // shorter list throws and is caught in bind.
            loadCell(data, position, pics.get(0), cell1, imageViews, 0);
            loadCell(data, position, pics.get(1), cell2, imageViews, 1);
            loadCell(data, position, pics.get(2), cell3, imageViews, 2);
            loadCell(data, position, pics.get(3), cell4, imageViews, 3);
        }

        private void loadCell(XYQListData data, int position, String url, ImageView view, ArrayList<ImageView> views, int index) {
            // Tags are rewritten on every bind because the cell views are reused across rows.
            // Example: cell3 in row 7 gets tag_second 2 and tag_four 7.
            PhotoUtil.loadImage(url, view, activity);
            view.setTag(R.id.tag_first, data);
            view.setTag(R.id.tag_second, index);
            view.setTag(R.id.tag_four, position);
            view.setTag(R.id.tag_three, views);
            views.add(view);
        }


        private MoodFourImageViewHolder(View itemView, Activity activity) {
            super(itemView);
            cell1 = (ImageView) itemView.findViewById(R.id.cell1);
            cell2 = (ImageView) itemView.findViewById(R.id.cell2);
            cell3 = (ImageView) itemView.findViewById(R.id.cell3);
            cell4 = (ImageView) itemView.findViewById(R.id.cell4);
            this.activity = activity;
            // Row taps go to the activity only if it implements RecyclerViewItemClick; otherwise
            // the row gets no click listener.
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
