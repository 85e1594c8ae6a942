/*
 * Renders mood entries with no pictures that are not videos and for which isTop() is false, using
 * layout item_xyq_mood_style_1. bind only hands the row to XYQManager for its header, content and
 * bottom parts. Row taps go to the activity when it implements RecyclerViewItemClick.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.bean.XYQListData;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.manager.XYQManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 心情 文字
 *
 */
public class MoodTextDelegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<Object>> {

    private Activity activity;
    private LayoutInflater inflater;

    public MoodTextDelegate(Activity activity) {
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
            // Matches exactly the entries the picture delegates reject for lacking pictures: a
            // null or empty Pics. Example: Pics = [] gives true here, while one URL sends the row
            // to MoodSingleImageDelegate.
            return bean.isMood() && !bean.isTop() && bNoPhoto && !bean.Detail.isVideo();
        }

        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // item_xyq_mood_style_1
        return new MoodTextViewHolder(inflater.inflate(R.layout.item_xyq_mood_style_1, parent, false), activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast holds since only positions accepted by isForViewType reach here.
        XYQListData bean = (XYQListData) items.get(position);
        ((MoodTextViewHolder) holder).bind(bean, position);
    }


    public static class MoodTextViewHolder extends RecyclerView.ViewHolder {
        /**
         * Passed to every XYQManager call and checked once in the constructor for the click
         * interface.
         */
        private Activity activity;

        private void bind(XYQListData bean, int position) {
            // A failure in any XYQManager call is printed, and the remaining calls are skipped.
            try {
                itemView.setTag(bean);
                XYQManager.initUserInfoView(itemView, bean, position, activity);
                XYQManager.updateContentComment(itemView, bean);
                XYQManager.updateXYQBottomInfo(itemView, bean, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private MoodTextViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            // Without RecyclerViewItemClick the row has no click listener at all.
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
