/*
 * Feeds a ListView with album comments. Each row shows the author's avatar, level icon, name, time
 * and up-vote count, then the comment text with optional hot and new badges. Below that come up to
 * two reply rows and a "more" line for any further replies. setComments must run before any row is
 * built, because getView, getComment and updateComment read the list directly; only getCount
 * tolerates a null list. init resolves colours and icons once from the root context and casts that
 * context to AlbumCommentsActivity, which then receives up-vote and own-name clicks. getView
 * reuses recycled rows through CommentViewHolder and passes reply rendering to bindReplies.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.AlbumComment;
import com.prinomex.bean.ModifyComment;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.ui.AlbumCommentsActivity;
import com.prinomex.ui.XYQHomeActivity_;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@SuppressLint("InflateParams")
@EBean
public class AlbumCommentAdapter extends BaseAdapter {
    /**
     * Set before init runs; getView, the image getter and the click listener all inflate, load or
     * navigate through it.
     */
    @RootContext
    Context context;

    /**
     * Up-vote icons: goodIcon marks a comment the user has already favoured, notGoodIcon any other
     * comment.
     */
    private Drawable notGoodIcon, goodIcon;
    /**
     * Pixel sizes and colours resolved once in init; avatarSize and replyLeftMargin are both 20dp,
     * which is 60 pixels at density 3.
     */
    private int avatarSize,  nameColor, linkColor, contentColor, favouredColor, favourColor, replyLeftMargin;
    /**
     * The same object as context, cast once so up-vote and own-name clicks can call into the
     * activity.
     */
    private AlbumCommentsActivity activity;
    private ArrayList<AlbumComment> comments;
    private ListView listView;

    /**
     * Returns the AlbumComment at position, with no range check of its own.
     */
    @Override
    public Object getItem(int position) {
        return getComment(position);
    }


    /**
     * Runs once context is set. The density turns dp into pixels, so at density 2.0 the 20dp sizes
     * become 40 pixels. The cast requires the root context to be an AlbumCommentsActivity; any
     * other context throws ClassCastException.
     */
    @AfterInject
    void init(){
        float density =context.getResources().getDisplayMetrics().density;
        activity = (AlbumCommentsActivity)context;
        Resources resources =context.getResources();
        notGoodIcon = resources.getDrawable(R.drawable.v2_icon_not_good);
        goodIcon =resources.getDrawable(R.drawable.v2_icon_good);
        avatarSize = replyLeftMargin = (int) (20*density);

        nameColor = resources.getColor(R.color.v2_color_3);
        linkColor = Color.parseColor("#4c77a1");
        contentColor =  resources.getColor(R.color.v2_color_2);

        favouredColor = resources.getColor(R.color.v2_color_4);
        favourColor = resources.getColor(R.color.v2_color_1);
    }


    /**
     * Keeps a reference to the caller's list rather than a copy and redraws, so later edits made
     * by updateComment change the caller's objects; the list view argument is only stored.
     */
    public void setComments(ArrayList<AlbumComment> comments,ListView listView){
        this.comments = comments;
        this.listView =listView;
        notifyDataSetChanged();
    }

    /**
     * Parses the id, finds the comment or reply whose Comment_id equals it, swaps in the new text
     * and redraws; requires setComments to have been called.
     */
    public void updateComment(ModifyComment modify){
        long id = Long.valueOf(modify.Comment_id);
        // A matching top-level comment ends the whole search. A match among replies only leaves
        // the inner loop, so the remaining top-level comments are still scanned. The replies of a
        // comment that itself matched are never examined.
        for(AlbumComment comment:comments){
            if(comment.Comment_id ==id){
                comment.Comment = modify.Comment;
                break;
            }else if(comment.Replies !=null){
                for(AlbumComment reply:comment.Replies){
                    if(reply.Comment_id ==id){
                        reply.Comment = modify.Comment;
                        break;
                    }
                }
            }
        }
        // Redraws even when no id matched.
        notifyDataSetChanged();
    }

    /**
     * A null list counts as empty, so the ListView can be attached before any data arrives.
     */
    public int getCount() {
        return comments ==null? 0 : comments.size();
    }

    public AlbumComment getComment(int position) {
        return  comments.get(position);
    }

    /**
     * Ids are positions, so they do not stay tied to a comment when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumComment comment = comments.get(position);
        // Any non-empty User_favour counts as already favoured; the value is final so the up-vote
        // listener below can capture it.
        final boolean favoured = !TextUtils.isEmpty(comment.User_favour);
        CommentViewHolder holder;
        // Built anew on each bind, so a recycled row never opens the profile of the comment it
        // showed before.
        CommentClickListener clickListener = new CommentClickListener(comment);
        // Inflates and looks up views only for a new row; a recycled row gets its holder back from
        // the tag.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_outer_news_comment, null, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.userface);
            holder.nameText = (TextView) convertView.findViewById(R.id.usname);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.upVoteText = (TextView) convertView.findViewById(R.id.up_vote);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.commentText = (TextView) convertView.findViewById(R.id.comment);
            holder.moreText = (TextView) convertView.findViewById(R.id.more);
            holder.repliesLayout = (ViewGroup) convertView.findViewById(R.id.replies);
            holder.firstReplyLayout = (ViewGroup) convertView.findViewById(R.id.firstReplay);
            holder.secondReplyLayout = (ViewGroup) convertView.findViewById(R.id.secondReplay);
            holder.moreLayout = convertView.findViewById(R.id.moreLayout);
            holder.newMoreIcon = (ImageView) convertView.findViewById(R.id.new_more);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.level_icon);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // Listeners are set on every bind, not only at inflation, because the row may have been
        // recycled from another comment.
        holder.nameText.setOnClickListener(clickListener);
        holder.avatar.setOnClickListener(clickListener);
        holder.levelIcon.setOnClickListener(clickListener);

        // The comment id travels on the more row's tag and is overwritten on each bind.
        holder.moreLayout.setTag(comment.Comment_id);
        holder.nameText.setText(comment.Name);
        holder.levelIcon.setImageResource(LevelManager_.getInstance_(context).getTitle(comment.Exp));
        String face = comment.Favicon;
        // With a favicon, the image loads through Glide as a circle with the first built-in face
        // as placeholder; the settings suffix is appended as the query string.
        if (!TextUtils.isEmpty(face)) {
            final String url = face +"?" + SystemSettingManager.getUrlByKey("Favicon_suffix1");
            Glide.with(context).load(url).apply(new RequestOptions().transform(new GlideCircleTransform(context)).placeholder(UserUtil.faceResources[0])).into(holder.avatar);
        }else{
            // Clearing first cancels any load still pending for this recycled ImageView, so a late
            // image from a previous row cannot replace the local face.
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageResource(UserUtil.getUserFaceRes(comment.Icon));
        }
        holder.timeText.setText(comment.Timestamp);
        // The favoured flag is fixed at bind time. Until the row is bound again, a tap on a
        // favoured comment shows a toast instead of calling toggleFavour.
        holder.upVoteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!favoured){
                    activity.toggleFavour(comment);
                }else {
                    ToastMaster.makeText(context,R.string.news_comment_has_favor, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                }
            }
        });
        int favour = comment.Favour;
        // A count of zero shows only the icon with no number; a count of 12 shows "12".
        holder.upVoteText.setText(favour == 0 ? "" : String.valueOf(favour) );
        holder.upVoteText.setTextColor(favoured?favouredColor:favourColor);
        holder.upVoteText.setCompoundDrawablesWithIntrinsicBounds(null,null, favoured?goodIcon:notGoodIcon,null);

        // Hot and New count as set when non-empty; together they select one of four renderings.
        boolean hot = !TextUtils.isEmpty(comment.Hot);
        boolean aNew = !TextUtils.isEmpty(comment.New);
        // the comment text is escaped so that only the badge images are interpreted as HTML
        String commentContent = TextUtils.htmlEncode(URLDecoder.decode(comment.Comment)).replaceAll("\n", "<br>");
        // Each img src is the drawable's resource id written as a decimal number, which
        // createImageGetter parses back. Newlines were turned into <br> above because fromHtml
        // treats a plain line break as ordinary whitespace.
        if(hot&&aNew){
            holder.contentText.setText(Html.fromHtml("<img src='"+R.drawable.v2_icon_hot+"'/> <img src='"+R.drawable.v2_icon_new+"'/> " + commentContent, createImageGetter(),null));
        }else  if (hot) {
            holder.contentText.setText(Html.fromHtml("<img src='"+R.drawable.v2_icon_hot+"'/> " + commentContent, createImageGetter(),null));
        } else if (aNew)  {
            holder.contentText.setText(Html.fromHtml("<img src='"+R.drawable.v2_icon_new+"'/> " + commentContent, createImageGetter(),null));
        }else {
            // Without badges, the decoded text is set directly, so no HTML escaping is needed and
            // newlines stay as they are.
            holder.contentText.setText(URLDecoder.decode(comment.Comment));
        }
        bindReplies(holder,comment);
        return convertView;
    }


    /**
     * Views looked up once at inflation and kept in the row's tag for reuse.
     */
    public static class CommentViewHolder {
        ImageView avatar,levelIcon;
        TextView nameText, timeText, upVoteText, contentText, commentText,moreText;

        ViewGroup repliesLayout,firstReplyLayout,secondReplyLayout;

        View moreLayout;

        ImageView newMoreIcon;
    }


    /**
     * Hides the whole reply area when there are no replies. Otherwise it shows the area, decides
     * which reply rows and whether the more line are visible, and then fills the rows.
     */
    private void bindReplies(CommentViewHolder holder, final AlbumComment comment){
        ArrayList<AlbumComment> replies =comment.Replies;
        if(replies==null||replies.isEmpty()){
            holder.repliesLayout.setVisibility(View.GONE);
            return;
        }
        holder.repliesLayout.setVisibility(View.VISIBLE);
        bindMoreLayout(holder,replies);
        bindReplyRows(replies,holder);
    }


    /**
     * Fills at most two rows. Reply rows are children 1 and 2 of the replies container, so reply i
     * goes into child i+1; the second reply, for example, goes into child 2.
     */
    private void bindReplyRows(ArrayList<AlbumComment> replies,CommentViewHolder holder){
        int replyCount = Math.min(2,replies.size());
        ViewGroup replyHolder = holder.repliesLayout;
        for(int i=0;i<replyCount;i++){
            AlbumComment reply = replies.get(i);
            final ViewGroup replyLayout =(ViewGroup) replyHolder.getChildAt(i+1);
            bindReplyRow(reply,replyLayout );
        }
    }

    /**
     * Expects the row's child 0 to be the new-marker ImageView and child 1 the text view; the text
     * view is tagged with its reply and made non-clickable.
     */
    private void bindReplyRow(final  AlbumComment reply,  ViewGroup layout){
        ImageView newIcon = (ImageView) layout.getChildAt(0);
        newIcon.setVisibility(TextUtils.isEmpty(reply.New)?View.GONE:View.VISIBLE);
        TextView header = (TextView)layout.getChildAt(1);
        header.setText(buildReplyText(reply));
        header.setTag(reply);
        header.setClickable(false);
    }

    /**
     * Reached only with at least one reply, so the first row is always shown. One reply hides the
     * second row and the more line, two replies show both rows, and three or more also show the
     * more line.
     */
    private void bindMoreLayout(CommentViewHolder holder,ArrayList<AlbumComment> replies){
        int replyCount = replies.size();
        holder.firstReplyLayout.setVisibility(View.VISIBLE);
        if(replyCount==1){
            holder.secondReplyLayout.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.GONE);
        }else if(replyCount==2){
            holder.secondReplyLayout.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.GONE);
        }else{
            holder.secondReplyLayout.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.moreText.setVisibility(View.VISIBLE);
            // Every "0" in the news_more string is replaced by the number of hidden replies; with
            // 5 replies that number is 3.
            holder.moreText.setText(context.getString(R.string.news_more).replace("0",""+(replyCount-2)));
            // The new marker on the more line reflects only the replies that are not shown in the
            // two rows.
            boolean hasNew =hasNewBeyondSecond(replies);
            if(hasNew) {
                holder.newMoreIcon.setVisibility(View.VISIBLE);
            }  else  {//InVisible keep size
                holder.newMoreIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Checks replies from index 2 onward, the ones without a row, and stops at the first non-empty
     * New; fewer than three replies give false.
     */
    private boolean hasNewBeyondSecond(ArrayList<AlbumComment> replies){
        boolean hasNew = false;
        for(int i=2;i<replies.size();i++){
            AlbumComment reply =replies.get(i);
            if(!TextUtils.isEmpty(reply.New)){
                hasNew = true;
                break;
            }
        }
        return hasNew;
    }



    /**
     * Builds "timestamp  name: content" with coloured spans: the timestamp gets nameColor, the
     * name gets linkColor, and ": " plus the content get contentColor. For "12:30", "Ann" and "hi"
     * the text is "12:30  Ann: hi" (14 characters), so the spans are 0-5, 7-10 and 10-14.
     */
    private SpannableString buildReplyText(AlbumComment comment){
        String name = comment.Name;
        String content = URLDecoder.decode(comment.Comment);
        String text = comment.Timestamp.concat("  "+name).concat(": ").concat(content);
        int contentLength = text.length();

        SpannableString sp = new SpannableString(text);
        // the timestamp is taken as five characters, followed by two spaces
        int timeStart = 0;
        int timeEnd = 5;

        // The name begins after the five timestamp characters and the two spaces, hence the offset
        // of 7.
        int nameEnd = name.length() + 7;
        sp.setSpan(new ForegroundColorSpan(nameColor), timeStart, timeEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(linkColor), 7, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int contentStart = nameEnd;
        int contentEnd = contentLength;
        sp.setSpan(new ForegroundColorSpan(contentColor), contentStart, contentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        LevelManager_ levelManager = LevelManager_.getInstance_(context);
        // The level's iconSS drawable gets bounds of its minimum width and height, which set the
        // room the span takes and the size it draws.
        Drawable levelDrawable = context.getResources().getDrawable(levelManager.getLevel(comment.Exp).iconSS);
        levelDrawable.setBounds(0, 0, levelDrawable.getMinimumWidth(), levelDrawable.getMinimumHeight());
        // the level icon replaces the second space after the timestamp
        int iconStart = 6;
        int iconEnd = 7;
        sp.setSpan(new CommentIconSpan(levelDrawable), iconStart, iconEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Handles taps on the name, avatar and level icon, acting on the comment it was built with.
     */
    class CommentClickListener implements View.OnClickListener {
        public AlbumComment comment;

        public CommentClickListener(AlbumComment comment) {
            this.comment = comment;
        }


        @Override
        public void onClick(View v) {
            String click = comment.Click;
            boolean inHome = UserUtil.canComeInHome(comment.ID);
            // A Click value of "W" disables the action entirely; canComeInHome has already been
            // called by this point.
            if ("W".equals(click)) {
                return;
            }
            final  boolean isMine  = (comment.ID == UserUtil.getCurrentUserID());
            // The user's own comment opens its replies through the activity. Other authors open
            // the home screen when canComeInHome allows it; otherwise the fill-in-user-info dialog
            // appears.
            if(isMine){
                activity.openReplies(comment,true);
            }else if (inHome) {
                // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP removes any
                // activities above an existing instance.
                XYQHomeActivity_.intent(context).userId(comment.ID).userName(comment.Name).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            } else {
                UserUtil.showFillUserInfoDialog(context);
            }
        }
    }

    /**
     * Draws the level icon at the middle of the text line instead of resting it on the baseline.
     */
    class CommentIconSpan extends ImageSpan{
        public CommentIconSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // centre the icon vertically on the text line
            int transY = (fmPaint.descent + y + y + fmPaint.ascent) / 2 - b.getBounds().bottom / 2;
            // save and restore keep the translation from affecting later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Resolves the img sources written in getView back into badge drawables.
     */
    public Html.ImageGetter createImageGetter(){
        return  new Html.ImageGetter(){
            @Override
            public Drawable getDrawable(String source) {
                // Every badge is scaled to the height of this dimension while its width keeps the
                // aspect ratio, so a 60x30 drawable at a 24-pixel height gets width 48. A computed
                // width of zero falls back to the intrinsic width.
                int badgeHeight = (int) context.getResources().getDimension(R.dimen.v2_font_size_23);
                int id = Integer.parseInt(source);
                Drawable d = context.getResources().getDrawable(id);
                if (d == null) return null;
                int intrinsicWidth =d.getIntrinsicWidth();
                int intrinsicHeight =d.getIntrinsicHeight();
                float ratio =((float)intrinsicWidth)/intrinsicHeight;
                int w =(int)(ratio * badgeHeight);
                int imageWidth =w==0?d.getIntrinsicWidth():w;
                d.setBounds(0,0, imageWidth,badgeHeight);
                ((BitmapDrawable)d).setGravity(Gravity.TOP);
                return d;
            }
        };
    }
}
