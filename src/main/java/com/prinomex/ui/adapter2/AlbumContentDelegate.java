/*
 * Renders audio-album posts of a mixed List<Object>, taking only XYQListData items that are albums
 * and not pinned to the top; GroupNoticeViewBinder takes the top items. The holder sends row
 * clicks to the activity when it implements RecyclerViewItemClick. bind tags the row with its
 * item, fills the user info, comment and bottom bar through XYQManager, and loads the cover. When
 * the activity implements RecyclerViewScrollState, cover loading first asks whether the list is
 * scrolling.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.XYQListData;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.ccxinterface.RecyclerViewScrollState;
import com.prinomex.manager.XYQManager;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class AlbumContentDelegate extends AdapterDelegate<List<Object>> {
    private LayoutInflater inflater;
    private Activity activity;

    public AlbumContentDelegate(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object data = items.get(position);
        if (data instanceof XYQListData) {
            XYQListData xyqListData = (XYQListData) data;
            return xyqListData.isAlbum() && !xyqListData.isTop();
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_xyq_share_content, parent, false);
        return new AlbumContentViewHolder(view, activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        AlbumContentViewHolder albumContentViewHolder = (AlbumContentViewHolder) holder;
        XYQListData data = (XYQListData) items.get(position);
        albumContentViewHolder.bind(data, position);
    }


    private static class AlbumContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        private View contentLayout;
        private Activity activity;

        private AlbumContentViewHolder(final View view, final Activity activity) {
            super(view);
            icon = view.findViewById(R.id.content_icon);
            title = view.findViewById(R.id.content_text);
            contentLayout = view.findViewById(R.id.content_layout);
            this.activity = activity;
            // The listener is attached once per holder, not once per bind. The clicked view passed
            // to onItemClick carries the current item as its tag, which bind sets.
            if (this.activity instanceof RecyclerViewItemClick) {
                final RecyclerViewItemClick click = (RecyclerViewItemClick) this.activity;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        click.onItemClick(view);
                    }
                });
            }
        }


        private void bind(XYQListData item, int position) {
            try {
                // Both the row and its content layout are tagged, so a click handler can recover
                // the bound item from whichever of the two views it receives.
                itemView.setTag(item);
                contentLayout.setTag(item);
                XYQManager.initUserInfoView(itemView, item, position, activity);
                XYQManager.updateContentComment(itemView, item);

                loadCover(item);

                XYQManager.updateXYQBottomInfo(itemView, item, activity);
                // The height is reset to WRAP_CONTENT on every bind, so the row sizes to the
                // content just set.
                itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void loadCover(XYQListData item) {
            final XYQListData.DetailBean detailBean = item.Detail;

            if (activity instanceof RecyclerViewScrollState) {
                // While the list scrolls, only Glide's cache is read, so a fast fling starts no
                // network loads. A cache miss shows the album placeholder until a later bind runs
                // while the list is not scrolling.
                if (((RecyclerViewScrollState) activity).isScrolling()) {
                    Glide.with(activity).load(detailBean.Image)
                            .apply(new RequestOptions()
                                    .onlyRetrieveFromCache(true)
                                    .placeholder(R.drawable.icon_article_album))
                            .into(icon);
                } else {
                    Glide.with(activity).load(detailBean.Image)
                            .apply(new RequestOptions()
                                    .onlyRetrieveFromCache(false)
                                    .placeholder(R.drawable.icon_article_album))
                            .into(icon);
                }
            } else {
                // Activities without scroll state always load normally, with the same placeholder.
                Glide.with(activity).load(detailBean.Image)
                        .apply(new RequestOptions().placeholder(R.drawable.icon_article_album))
                        .into(icon);
            }
            // The title gets a fixed label prefix before the album's own title.
            title.setText("【有声专辑】" + detailBean.Title);
        }
    }
}
