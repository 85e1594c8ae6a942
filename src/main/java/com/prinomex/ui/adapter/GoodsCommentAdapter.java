/*
 * Shows product reviews. Each row has the reviewer's name, a date, a star rating, an avatar, the
 * URL-decoded comment text, and up to six pictures. getView fills the header through bindHeader,
 * then the text, then bindPics. bindPics chooses one large picture, one row of three, or two rows
 * of three. Each picture view carries three tags: the review, the picture's index, and the list of
 * picture views shown for that review.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.GoodsComment;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.ui.custom.NewJustifyTextView;
import com.prinomex.ui.custom.StarsView;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class GoodsCommentAdapter extends BaseAdapter {

    static class CommentHolder {

        private TextView nameView;

        private TextView timeView;
        private NewJustifyTextView contentView;

        private LinearLayout picsLayout;
        private ImageView onePicView;
        private LinearLayout group1, group2;
        private ImageView avatarView;
        private StarsView ratingView;

        private void bindViews(View view) {
            nameView = view.findViewById(R.id.usname);
            timeView = view.findViewById(R.id.time);
            contentView = view.findViewById(R.id.question);
            picsLayout = view.findViewById(R.id.picsLayout);
            onePicView = view.findViewById(R.id.oneImage);
            group1 = view.findViewById(R.id.group1);
            group2 = view.findViewById(R.id.group2);
            avatarView = view.findViewById(R.id.userface);

            // The star rating goes into the view with id level.
            ratingView = view.findViewById(R.id.level);
        }

    }

    private Context context;
    private List<GoodsComment.EvaluationsBean> evaluations;

    public GoodsCommentAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setEvaluations(List<GoodsComment.EvaluationsBean> evaluations) {
        this.evaluations = evaluations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return evaluations == null ? 0 : evaluations.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null or range check. It relies on the list view asking only for positions below
        // getCount.
        return evaluations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        CommentHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_comment, parent, false);
            holder = new CommentHolder();
            holder.bindViews(view);
            view.setTag(holder);
        }
        // Runs for both new and recycled rows, so the code below always binds through the row's
        // own holder.
        holder = (CommentHolder) view.getTag();

        final GoodsComment.EvaluationsBean bean = evaluations.get(position);
        bindHeader(bean, holder);
        // A null or empty comment hides the text view. Otherwise the text is URL-decoded, so
        // "a+b%21" is shown as "a b!".
        if (TextUtils.isEmpty(bean.Comment)) holder.contentView.setVisibility(View.GONE);
        else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(URLDecoder.decode(bean.Comment));
        }
        bindPics(bean, holder);
        return view;
    }

    private void bindHeader(GoodsComment.EvaluationsBean bean, CommentHolder holder) {
        holder.nameView.setText(bean.Name);
        // Keeps the first 10 characters of Timestamp. The string must be non-null and at least 10
        // characters long, or substring throws.
        holder.timeView.setText(bean.Timestamp.substring(0, 10));
        // The score is doubled before it reaches StarsView, so a Score of 4 passes 8.
        holder.ratingView.setLevel(bean.Score * 2);
        String avatar = bean.Favicon;
        if (!TextUtils.isEmpty(avatar)) {
            // The avatar URL is the favicon followed by "?" and the value of the Favicon_suffix1
            // setting.
            String avatar_url = avatar + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix1");
            Glide.with(context)
                    .load(avatar_url)
                    .apply(new RequestOptions().transform(new GlideCircleTransform(context))
                            .placeholder(UserUtil.faceResources[0])).into(holder.avatarView);
        } else {

            // Clearing Glide's request on this view first stops an earlier load on a recycled row
            // from later overwriting the local face image.
            Glide.with(context).clear(holder.avatarView);
            // Without a favicon, the avatar comes from the local face resource chosen by the Icon
            // field.
            holder.avatarView.setImageResource(UserUtil.getUserFaceRes(bean.Icon));
        }

    }

    private void bindPics(GoodsComment.EvaluationsBean bean, CommentHolder holder) {
        List<String> pics = bean.Pics;
        boolean hasImages = pics != null && !pics.isEmpty();
        if (hasImages) {
            int picsCount = pics.size();
            holder.picsLayout.setVisibility(View.VISIBLE);
            List<ImageView> views = new ArrayList<>();
            // With exactly one picture, both grid rows are hidden and the single large view shows
            // picture 0.
            if (picsCount == 1) {
                holder.group1.setVisibility(View.GONE);
                holder.group2.setVisibility(View.GONE);
                holder.onePicView.setVisibility(View.VISIBLE);
                Glide.with(context).load(pics.get(0)).into(holder.onePicView);
                views.add(holder.onePicView);
                holder.onePicView.setTag(R.id.tag_first, bean);
                holder.onePicView.setTag(R.id.tag_second, 0);
                holder.onePicView.setTag(R.id.tag_three, views);

            } else {
                // Two or three pictures use only the first row. Four or more use both rows, with
                // the second starting at index 3, so pictures beyond the sixth are not shown.
                if (picsCount < 4) {
                    holder.group1.setVisibility(View.VISIBLE);
                    holder.group2.setVisibility(View.GONE);
                    holder.onePicView.setVisibility(View.GONE);
                    bindPicGroup(holder.group1, 0, bean, views);
                } else {
                    holder.group2.setVisibility(View.VISIBLE);
                    holder.group1.setVisibility(View.VISIBLE);
                    holder.onePicView.setVisibility(View.GONE);
                    bindPicGroup(holder.group1, 0, bean, views);
                    bindPicGroup(holder.group2, 3, bean, views);
                }
            }
        } else holder.picsLayout.setVisibility(View.GONE);
    }


    /**
     * Fills the three children of one picture row with pictures startIndex to startIndex + 2, so
     * the row layout must have at least three ImageView children. Tags are set even on empty
     * slots. Only slots that hold a picture are added to views. With 5 pictures the second row
     * shows indexes 3 and 4, and its third slot is INVISIBLE, so the row keeps its spacing.
     */
    private void bindPicGroup(LinearLayout picsLayout, int startIndex, GoodsComment.EvaluationsBean bean, List<ImageView> views) {
        List<String> pics = bean.Pics;
        int imagesCount = pics.size();

        for (int i = 0; i < 3; i++) {

            ImageView imageView = (ImageView) picsLayout.getChildAt(i);
            int picIndex = i + startIndex;
            imageView.setTag(R.id.tag_first, bean);
            imageView.setTag(R.id.tag_second, picIndex);
            imageView.setTag(R.id.tag_three, views);
            if (picIndex < imagesCount) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(pics.get(picIndex)).into(imageView);
                views.add(imageView);
            } else {
                imageView.setVisibility(View.INVISIBLE);
                continue;
            }
        }
    }
}
