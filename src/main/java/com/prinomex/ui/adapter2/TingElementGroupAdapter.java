/*
 * Renders TingElementGroup header rows in a delegated RecyclerView. The group type picks a title
 * and a "more" icon, and the more button, tagged with the group, opens a list screen for that type
 * with the group's keyword. groupTitle, groupIcon and the click handler must agree on the type
 * mapping: 0 and 1 each have their own branch, and every other value shares the third. The first
 * row gets no top margin, and later rows get a scaled one.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.TingElementGroup;
import com.prinomex.ui.AlbumListActivity_;
import com.prinomex.ui.FMListActivity_;
import com.prinomex.ui.VoiceListActivity_;
import com.prinomex.util.CCXUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class TingElementGroupAdapter extends AdapterDelegate<List<Object>> {

    private Activity activity;
    private LayoutInflater inflater;


    public TingElementGroupAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof TingElementGroup;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_ting_group, parent, false);
        return new TingElementGroupHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        TingElementGroup group = (TingElementGroup) items.get(position);
        TingElementGroupHolder groupHolder = (TingElementGroupHolder) holder;

        String typeTitle = groupTitle(group.groupType);
        groupHolder.typeView.setText(typeTitle);

        int icon = groupIcon(group.groupType);
        groupHolder.moreButton.setImageResource(icon);

        // Only groups with at least four children show the more button; e.g. childSize 3 hides it
        // and 4 shows it.
        groupHolder.moreButton.setVisibility(group.childSize < 4 ? View.GONE : View.VISIBLE);
        // The click handler reads the group back from this tag, so it must be set on every bind of
        // a recycled holder.
        groupHolder.moreButton.setTag(group);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) groupHolder.moreButton.getRootView().getLayoutParams();
        // Both branches assign the margin because layout params stay with recycled views. Later
        // rows get 20 times the value returned by CCXUtil.getDensity, truncated to int; e.g. 3.0
        // gives 60.
        if (position == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = (int) (20 * CCXUtil.getDensity(activity));
        }

    }

    /**
     * Types 1 and 0 get their own titles; any other value, such as 2 or -1, gets the third.
     */
    private String groupTitle(int type) {
        if (type == 1) {
            return "专辑结果";
        } else if (type == 0) {
            return "电台结果";
        } else {
            return "声音结果";
        }
    }


    private int groupIcon(int type) {
        if (type == 1) {
            return R.drawable.icon_text_more_album;
        } else if (type == 0) {
            return R.drawable.icon_text_more_radio;
        } else {
            return R.drawable.icon_text_more_voice;
        }
    }


    static class TingElementGroupHolder extends RecyclerView.ViewHolder {

        public TextView typeView;
        public ImageButton moreButton;

        public TingElementGroupHolder(View itemView) {
            super(itemView);

            typeView = itemView.findViewById(R.id.type);
            moreButton = itemView.findViewById(R.id.more);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TingElementGroup group = (TingElementGroup) view.getTag();
                    int type = group.groupType;
                    // Type 0 opens FMListActivity_ with a fixed title and type 5, type 1 opens
                    // AlbumListActivity_, and any other value opens VoiceListActivity_; each
                    // passes the group's keyword.
                    if (type == 0) {
                        FMListActivity_.intentBuilder(itemView.getContext())
                                .keyword(group.keyword)
                                .title("电台搜索结果")
                                .type(5)
                                .start();
                    } else if (type == 1) {
                        AlbumListActivity_.intent(itemView.getContext())
                                .keyword(group.keyword)
                                .start();
                    } else {
                        VoiceListActivity_.createIntentBuilder(itemView.getContext())
                                .keyword(group.keyword)
                                .start();
                    }
                }
            });
        }
    }
}
