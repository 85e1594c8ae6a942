package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.bean.XYQListData;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

/**
 * 分享到心友圈的有声专辑 (type "R"), the one kind of post in the article feed that the other
 * delegates of ArticleFeedAdapter do not take. It shows the album as a shared card: cover, and the
 * album title.
 */
public class ArticleShareDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;
    private Activity activity;

    public ArticleShareDelegate(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object o = items.get(position);
        if (o instanceof XYQListData) {
            XYQListData bean = (XYQListData) o;
            return bean.isAlbum() && !bean.isTop();
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new MoodLinkDelegate.LinkHolder(inflater.inflate(R.layout.item_xyq_share_content, viewGroup, false), activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ((MoodLinkDelegate.LinkHolder) viewHolder).bindData((XYQListData) items.get(position), position);
    }
}
