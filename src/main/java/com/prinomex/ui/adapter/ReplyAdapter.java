/*
 * Feeds a list of replies, one row each, showing a new marker and one coloured line of the form
 * "timestamp  name: content" with the author's level icon drawn inside it. setComments stores the
 * list and records its size in count, which getView uses to give the last row a smaller bottom
 * padding. Binding a reply clears its New flag, so the marker appears only the first time that row
 * is bound. init resolves colours and pixel sizes once the root context is set.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.AlbumComment;
import com.prinomex.bean.ModifyComment;
import com.prinomex.manager.LevelManager_;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@SuppressLint("InflateParams")
@EBean
public class ReplyAdapter extends BaseAdapter {
    /**
     * Pixel sizes are set in init; count holds the list size recorded in setComments.
     */
    private int largePadding = 0,smallPadding = 0,extraPadding = 0,tinySpacing = 0,nameColor, linkColor, contentColor,count;
    private ArrayList<AlbumComment> comments;

    @RootContext
    Context context;

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    /**
     * Needs context to be set. dp values become pixels, so 15dp at density 2.0 gives 30 pixels.
     */
    @AfterInject
    void init(){
       float density =context.getResources().getDisplayMetrics().density;
        largePadding = (int) (40 * density);
        smallPadding = (int) (15 * density);
        tinySpacing = (int) (3*density);
        linkColor = Color.parseColor("#4c77a1");
        nameColor = context.getResources().getColor(R.color.v2_color_3);
        contentColor =  context.getResources().getColor(R.color.v2_color_2);
    }

    /**
     * count is refreshed only here, so the last-row test in getView follows the size at the time
     * of this call.
     */
    public void setComments(ArrayList<AlbumComment> comments){
        this.comments = comments;
        count =getCount();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments ==null? 0 : comments.size();
    }

    public AlbumComment getComment(int position) {
        return  comments.get(position);
    }


    /**
     * Searches only the top-level list, not nested replies, and stops at the first id match;
     * redraws even when nothing matched.
     */
    public void updateComment(ModifyComment modify){
        long id = Long.valueOf(modify.Comment_id);
        for (AlbumComment comment:comments){
            if(comment.Comment_id==id){
                comment.Comment = modify.Comment;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumComment comment = comments.get(position);
        ReplyViewHolder holder;
        if (convertView == null) {
            holder = new ReplyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_replay, null, false);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.isNewReply);
            holder.contentText = (TextView) convertView.findViewById(R.id.replyContent);
            // Keeps the layout's own bottom padding so a row recycled from the last position can
            // have it restored.
            holder.bottomPadding = convertView.getPaddingBottom();
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        final String isNew = comment.New;
        // Binding a reply clears New on the bean itself, so binding the same position again shows
        // the marker as INVISIBLE, which keeps its space and the text aligned.
        if(!TextUtils.isEmpty(isNew)){
            holder.newIcon.setVisibility(View.VISIBLE);
            comment.New = "";
        }else{
            holder.newIcon.setVisibility(View.INVISIBLE);
        }
        holder.contentText.setText(buildReplyText(comment));
        holder.contentText.setTag(comment);
        // The last row gets a bottom padding of 10 raw pixels. Every other row is reset to the
        // stored padding, because a recycled view may still carry the last row's value.
        if(position ==(count -1) )
            convertView.setPadding(convertView.getPaddingLeft(),convertView.getPaddingTop(),convertView.getPaddingRight(),10);
        else
            convertView.setPadding(convertView.getPaddingLeft(),convertView.getPaddingTop(),convertView.getPaddingRight(),holder.bottomPadding);
        return convertView;
    }

    /**
     * For "09:05", "Bo" and "ok" the text is "09:05  Bo: ok": the time covers 0-5, the name 7-9,
     * the rest 9-13, and the level icon replaces the space at 6.
     */
    private SpannableString buildReplyText(AlbumComment comment){

        String name = comment.Name;
        String content = URLDecoder.decode(comment.Comment);
        String text = comment.Timestamp.concat("  "+name).concat(": ").concat(content);
        int length = text.length();

        SpannableString sp = new SpannableString(text);
        // the timestamp is taken as five characters, followed by two spaces
        int timeStart = 0;
        int timeEnd = 5;

        int nameEnd = name.length() + 7;
        sp.setSpan(new ForegroundColorSpan(nameColor), timeStart, timeEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(linkColor), 7, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int contentStart = nameEnd;
        int contentEnd = length;
        sp.setSpan(new ForegroundColorSpan(contentColor), contentStart, contentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        LevelManager_ levelManager = LevelManager_.getInstance_(context);
        Drawable levelDrawable = context.getResources().getDrawable(levelManager.getLevel(comment.Exp).iconSS);
        levelDrawable.setBounds(0, 0, levelDrawable.getMinimumWidth(), levelDrawable.getMinimumHeight());
        // the level icon replaces the second space after the timestamp
        int iconStart = 6;
        int iconEnd = 7;
        sp.setSpan(new ReplyIconSpan(levelDrawable), iconStart, iconEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
    /**
     * Holds the views and the original bottom padding, found once at inflation and kept in the
     * row's tag.
     */
    public static class ReplyViewHolder {
        TextView contentText;
        ImageView newIcon;
        int bottomPadding;
    }

    /**
     * Centres the level icon on the text line: with baseline 50, ascent -24 and descent 6 the
     * middle is 41, so an 18-pixel icon is drawn from 32.
     */
    class ReplyIconSpan extends ImageSpan {
        public ReplyIconSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // centre the icon vertically on the text line
            int transY = (fmPaint.descent + y + y + fmPaint.ascent) / 2 - b.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
