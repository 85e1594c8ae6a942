/*
 * Shows a list of XYQAttention entries. Each row has an optional image, a title, a source name, a
 * formatted time, a like icon, a capped comment count and a delete control. Pages are added with
 * appendItems, and one entry's like state is refreshed from fresh XYQListData through
 * updateAttention. Entries leave through removeItem or clear. init must run after the context is
 * set and before any row is bound, because getView uses the drawables and the image height it
 * prepares.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.XYQAttention;
import com.prinomex.bean.XYQListData;
import com.prinomex.ui.XYQCollectionActivity;
import com.prinomex.util.CCXUtil;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 收藏列表数据绑定
 */
@SuppressLint("InflateParams")
@EBean
public class CollectionNoticeAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Null until the first appendItems and again after clear. getCount treats null as zero rows.
     */
    private List<XYQAttention> attentions;

    private int minImageHeight;
    private Drawable notLikeIcon;
    private Drawable likeIcon;

    /**
     * Converts 100 dp to pixels for rows that have an image, truncating the product, so a density
     * of 1.5 gives 150 px. Both like drawables are loaded once here, so binding only swaps
     * references.
     */
    @AfterInject
    void init() {
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        minImageHeight = (int) (100 * density);
        likeIcon = res.getDrawable(R.drawable.v2_news_small_like);
        notLikeIcon = res.getDrawable(R.drawable.v2_news_icon_not_like_yet);
    }

    /**
     * Updates only the first entry with the same Of_id, and refreshes the view only if one
     * matched. The entry is liked exactly when Detail.Attention is "X"; any other value makes it
     * not liked.
     */
    public void updateAttention(XYQListData data) {
        if (getCount() == 0) return;
        for (XYQAttention attention : attentions) {
            if (attention.Of_id == data.Of_id) {
                attention.isAttention = "X".equals(data.Detail.Attention);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * A null page is ignored. The first page becomes the list itself rather than a copy, so later
     * pages are added into that same list object.
     */
    public void appendItems(List<XYQAttention> attentions) {
        if (attentions == null) return;
        if (this.attentions == null)
            this.attentions = attentions;
        else this.attentions.addAll(attentions);
        notifyDataSetChanged();
    }

    public long getLastItemId() {
        if (attentions != null && !attentions.isEmpty())
            return attentions.get(getCount() - 1).Of_id;
        return 0;
    }

    public void removeItem(XYQAttention attention) {
        attentions.remove(attention);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return attentions == null ? 0 : attentions.size();
    }

    /**
     * The list is dropped rather than emptied, so the next appendItems adopts its page as a new
     * list.
     */
    public void clear() {
        attentions = null;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getAttention(position);
    }

    public XYQAttention getAttention(int position) {
        return attentions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final XYQAttention attention = attentions.get(position);
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            // Inflated without a parent, so the layout params of the root are not applied, which
            // is why the InflateParams lint warning is suppressed.
            view = LayoutInflater.from(context).inflate(R.layout.item_news_notice, null, false);
            holder.icon = view.findViewById(R.id.icon);
            holder.favour = view.findViewById(R.id.favour);
            holder.title = view.findViewById(R.id.title);
            holder.from = view.findViewById(R.id.from);
            holder.time = view.findViewById(R.id.time);
            holder.comment = view.findViewById(R.id.comment);
            holder.itemRight = view.findViewById(R.id.item_right);
            holder.itemLeft = view.findViewById(R.id.item_left);
            holder.delete = view.findViewById(R.id.delete);
            holder.favour.getLayoutParams().width = (int) (CCXUtil.getDensity(context) * 20);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        // The listener is set again on every bind so that it captures this position's entry and
        // not the one a recycled view showed before. Removal is delegated only when the context is
        // an XYQCollectionActivity.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof XYQCollectionActivity)
                    ((XYQCollectionActivity) context).removeCollection(attention);
            }
        });

        holder.favour.setText("");
        holder.favour.setCompoundDrawablesWithIntrinsicBounds(attention.isAttention ? likeIcon : notLikeIcon, null, null, null);
        int inner_comment = attention.Inner_comment;
        // A count of zero hides the label but keeps its space. Anything above 99 shows "99+", so
        // 150 reads "99+" and 42 reads "42".
        if (inner_comment == 0) {
            holder.comment.setVisibility(View.INVISIBLE);
        } else {
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(inner_comment > 99 ? "99+" : inner_comment + "");
        }

        holder.from.setText(attention.Name);
        // If formatting the timestamp throws, only the time is blanked and the rest of the row
        // still binds.
        try {
            holder.time.setText(CCXUtil.getXYQFormatDate(attention.Timestamp));
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.time.setText("");
        }

        String image = attention.Detail.Image;
        // With an image, the title is kept at least 100 dp tall beside it. Without one, the title
        // shrinks back to its text; this reset is needed because the view may be recycled from a
        // row that had an image.
        if (!TextUtils.isEmpty(image)) {
            holder.title.setMinHeight(minImageHeight);
            Glide.with(context).load(image).apply(new RequestOptions().placeholder(R.drawable.tenpay_keybg)).into(holder.icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.title.setMinHeight(1);
            holder.title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.icon.setVisibility(View.GONE);
        }

        String title = attention.Detail.Title;
        if (TextUtils.isEmpty(title)) {
            title = attention.Detail.Link;
        }
        holder.title.setText(title);
        return view;
    }

    public static class ViewHolder {
        ImageView icon;
        TextView favour;
        TextView title;
        TextView from;
        TextView time;
        TextView comment;
        View itemRight;
        View itemLeft;
        View delete;
    }

}
