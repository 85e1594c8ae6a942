/*
 * Shows a list of comments, each row with an avatar, name, time and HTML body. setComments swaps
 * in a new list and a fresh map of image getters, and getView binds each comment into a recycled
 * row through CommentViewHolder. Avatars are loaded from a URL with Glide when Favicon is set;
 * otherwise a built-in face resource is chosen from Icon. The body is parsed as HTML, and a
 * UrlImageGetter bound to the row's content view resolves its inline images.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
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
import com.prinomex.bean.AFDetailResult;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UrlImageGetter;
import com.prinomex.util.UserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@SuppressLint("InflateParams")
@EBean
public class AFDetailAdapter extends BaseAdapter {

    /**
     * Holds the row's child views so a recycled row skips findViewById; it is stored as the row's
     * tag.
     */
    public static class CommentViewHolder {

        ImageView avatar;
        TextView userName;
        TextView timeView;
        TextView contentView;
    }

    /**
     * AndroidAnnotations injects the context the bean was created in; it is used for inflation,
     * Glide and the image getters.
     */
    @RootContext
    Context context;

    private List<AFDetailResult.AfDetailBean> comments;
    /**
     * Image getters keyed by comment timestamp; replaced with an empty map each time the comments
     * change.
     */
    private Map<String, UrlImageGetter> imageGetters;

    /**
     * Must be called before the list is shown, because getComment, getView and the getter lookup
     * read comments and imageGetters without null checks.
     */
    public void setComments(List<AFDetailResult.AfDetailBean> comments){
        this.comments = comments;
        this.imageGetters = new HashMap<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public AFDetailResult.AfDetailBean getComment(int position){
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentViewHolder viewHolder = null;
        AFDetailResult.AfDetailBean comment = comments.get(position);
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_af_detail_comment, null, false);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.userface);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.usname);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }

        viewHolder.userName.setText(comment.Name);

        // The else branch clears Glide so a pending load for the previous comment in a recycled
        // row cannot overwrite the built-in face.
        if(!TextUtils.isEmpty(comment.Favicon)){
            // Appends the "Favicon_suffix1" setting as the query string, giving Favicon + "?" +
            // suffix.
            String avatarUrl = comment.Favicon + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix1");
            Glide.with(context).load(avatarUrl)
                    .apply(new RequestOptions().transform(new GlideCircleTransform(context)).placeholder(UserUtil.faceResources[0]))
                    .into(viewHolder.avatar);
        }else{
            Glide.with(context).clear(viewHolder.avatar);
            viewHolder.avatar.setImageResource(UserUtil.getUserFaceRes(comment.Icon));
        }

        String timestamp = comment.Timestamp;

        // Shows only the first 16 characters of the timestamp; a timestamp shorter than 16
        // characters makes substring throw.
        viewHolder.timeView.setText(timestamp.substring(0,16));

        UrlImageGetter imgGetter;
        // A getter already stored for this timestamp is reused; otherwise a new one is bound to
        // this row's content view.
        if(imageGetters.containsKey(timestamp)){
            imgGetter = imageGetters.get(timestamp);
        }else{
            imgGetter = new UrlImageGetter(viewHolder.contentView, context);
        }
        viewHolder.contentView.setText(Html.fromHtml(comment.Content, imgGetter, null));

        return convertView;
    }
}
