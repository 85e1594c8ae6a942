/*
 * Binds NewsComments into comment rows for a NewsCommentsActivity, which must be the injected root
 * context because initResources casts it. Each row shows the author's avatar and level, a like
 * button that asks the activity to favour the comment, and the content with optional inline badges
 * built from HTML img tags resolved by getImageGetterInstance. Up to two replies are drawn inside
 * the row as coloured spannable text with a level icon span, and a footer reports how many more
 * there are. Comment text passes through getComment, which URL-decodes depending on the list type
 * set by setXYQListData. updateComment and removeComment edit the shared list in place and refresh
 * the view.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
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
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.XYQListData;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.ui.NewsCommentsActivity;
import com.prinomex.ui.NewsCommentsRepliesActivity_;
import com.prinomex.ui.XYQHomeActivity_;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
@SuppressLint("InflateParams")
public class NewsCommentAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Like-count text colours for comments the current user has or has not favoured.
     */
    private int favouredColor;
    private int unfavouredColor;
    private int defaultIconSize;
    private int iconSize;
    private Drawable notGoodIcon, goodIcon;
    private int nameColor, timeColor, contentColor;

    /**
     * Held by reference from setData; edits here change the caller's list.
     */
    private ArrayList<NewsComments> comments;

    private ListView listView;
    private XYQListData listData;
    /**
     * The root context cast once, used for favour requests from the like button.
     */
    private NewsCommentsActivity activity;

    @AfterInject
    void initResources() {
        float density = context.getResources().getDisplayMetrics().density;
        activity = (NewsCommentsActivity) context;

        Resources res = context.getResources();
        notGoodIcon = res.getDrawable(R.drawable.v2_icon_not_good);
        goodIcon = res.getDrawable(R.drawable.v2_icon_good);

        // 20dp in pixels, e.g. 60px at density 3.0.
        defaultIconSize = iconSize = (int) (20 * density);
        timeColor = res.getColor(R.color.v2_color_3);
        nameColor = Color.parseColor("#4c77a1");
        contentColor = res.getColor(R.color.v2_color_2);
        favouredColor = res.getColor(R.color.v2_color_4);
        unfavouredColor = res.getColor(R.color.v2_color_1);
    }

    public void setXYQListData(XYQListData listData) {
        this.listData = listData;
    }

    /**
     * Stores the list and list view without copying and redraws.
     */
    public void setData(ArrayList<NewsComments> comments, ListView listView) {
        this.comments = comments;
        this.listView = listView;
        notifyDataSetChanged();
    }

    /**
     * Comment_id is parsed with Long.valueOf, so a non-numeric id throws.
     */
    public void updateComment(ModifyComment modified) {
        long modifiedId = Long.valueOf(modified.Comment_id);
        for (NewsComments comment : comments) {
            // A top-level match ends the whole search; a reply match only ends the scan of that
            // comment's replies, so later comments are still checked.
            if (comment.Comment_id == modifiedId) {
                comment.Comment = modified.Comment;
                break;
            } else if (comment.Replies != null) {
                for (NewsComments reply : comment.Replies) {
                    if (reply.Comment_id == modifiedId) {
                        reply.Comment = modified.Comment;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only top-level comments are searched; replies are never removed here.
     */
    public void removeComment(long id) {
        for (NewsComments comment : comments) {
            if (comment.Comment_id == id) {
                // The loop breaks right after removal, since continuing a for-each over a modified
                // ArrayList would throw ConcurrentModificationException.
                comments.remove(comment);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public NewsComments getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views are found once; listeners, tags and content are set on every bind because rows are
     * recycled.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        View rootView = convertView;
        final NewsComments comment = comments.get(position);
        // Any non-empty User_favour marks the comment as already liked by the current user.
        final boolean favoured = !TextUtils.isEmpty(comment.User_favour);

        // Built per bind so the avatar, name and level taps act on this row's current comment.
        final ReplyClickListener clickListener = new ReplyClickListener(comment);
        if (convertView == null) {
            holder = new CommentViewHolder();
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.item_outer_news_comment, null, false);
            holder.avatar = rootView.findViewById(R.id.userface);
            holder.userName = rootView.findViewById(R.id.usname);
            holder.time = rootView.findViewById(R.id.time);
            holder.upVote = rootView.findViewById(R.id.up_vote);
            holder.content = rootView.findViewById(R.id.content);
            holder.commentButton = rootView.findViewById(R.id.comment);
            holder.moreText = rootView.findViewById(R.id.more);
            holder.repliesLayout = rootView
                    .findViewById(R.id.replies);
            holder.firstReplyLayout = rootView.findViewById(R.id.firstReplay);
            holder.secondReplyLayout = rootView.findViewById(R.id.secondReplay);
            holder.moreLayout = rootView.findViewById(R.id.moreLayout);
            holder.newMoreIcon = rootView.findViewById(R.id.new_more);
            holder.levelIcon = rootView.findViewById(R.id.level_icon);
            rootView.setTag(holder);
        } else {
            holder = (CommentViewHolder) rootView.getTag();
        }

        holder.userName.setOnClickListener(clickListener);
        holder.avatar.setOnClickListener(clickListener);
        holder.levelIcon.setOnClickListener(clickListener);
        // The comment id is stored on the footer for whoever handles taps on it.
        holder.moreLayout.setTag(comment.Comment_id);
        holder.userName.setText(comment.Name);
        holder.levelIcon.setImageResource(LevelManager_.getInstance_(context).getTitle(comment.Exp));
        String url = comment.Favicon;
        // Remote avatars get a query suffix from system settings and a circular transform.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url + "?" + SystemSettingManager.getUrlByKey("Favicon_suffix1"))
                    .apply(new RequestOptions()
                            .transform(new GlideCircleTransform(context))
                            .placeholder(UserUtil.faceResources[0]))
                    .into(holder.avatar);
        } else {
            // Clearing first stops a pending load from a recycled row's earlier avatar from
            // overwriting the local face resource.
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageResource(UserUtil.getUserFaceRes(comment.Icon));
        }
        holder.time.setText(comment.Timestamp);

        // A favoured comment only shows a toast; otherwise the activity handles the like request.
        holder.upVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!favoured) {
                    activity.tryFavourComment(comment);
                } else {
                    ToastMaster.makeText(context, R.string.news_comment_has_favor, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                }
            }
        });

        int favour = comment.Favour;
        // A zero count shows no number, only the icon.
        holder.upVote.setText(favour == 0 ? "" : String.valueOf(favour));
        holder.upVote.setTextColor(favoured ? favouredColor : unfavouredColor);
        holder.upVote.setCompoundDrawablesWithIntrinsicBounds(null, null,
                favoured ? goodIcon : notGoodIcon, null);
        boolean isHot = !TextUtils.isEmpty(comment.Hot);
        boolean isNew = !TextUtils.isEmpty(comment.New);

        // Decoded first, then trailing newlines dropped so the text does not end in blank lines.
        String commentString = trimTrailingNewlines(getComment(comment.Comment));

        // Encoding keeps user text literal inside the HTML, and newlines become br tags because
        // Html.fromHtml treats raw newlines as whitespace.
        String htmlComment = TextUtils.htmlEncode(commentString).replaceAll("\n", "<br>");

        // Hot and new flags each prepend a badge image, hot first; with neither, plain text is set
        // and keeps its raw newlines.
        if (isHot && isNew) {
            holder.content.setText(Html.fromHtml("<img src='2131166217'/> <img src='2131166218'/> " + htmlComment, getImageGetterInstance(), null));
        } else if (isHot) {
            holder.content.setText(Html.fromHtml("<img src='2131166217'/> " + htmlComment, getImageGetterInstance(), null));
        } else if (isNew) {
            holder.content.setText(Html.fromHtml("<img src='2131166218'/> " + htmlComment, getImageGetterInstance(), null));
        } else {
            holder.content.setText(commentString);
        }

        bindReplies(holder, comment);
        return rootView;
    }

    /**
     * Strips newlines from the end recursively, e.g. "hi\n\n" becomes "hi"; null passes through.
     */
    private String trimTrailingNewlines(String comment) {
        if (comment != null && comment.endsWith("\n")) {
            return trimTrailingNewlines(comment.substring(0, comment.length() - 1));
        }
        return comment;
    }

    /**
     * With no replies the whole block is hidden and the footer and reply views are left as they
     * were.
     */
    private void bindReplies(CommentViewHolder holder, NewsComments comment) {
        ArrayList<NewsComments> replies = comment.Replies;
        if (replies == null || replies.isEmpty()) {
            holder.repliesLayout.setVisibility(View.GONE);
            return;
        }
        holder.repliesLayout.setVisibility(View.VISIBLE);

        bindReplyFooter(holder, replies);
        bindReplyViews(replies, holder);

    }

    /**
     * Shows at most two replies; reply rows sit at children 1 and 2 of the replies layout.
     */
    private void bindReplyViews(ArrayList<NewsComments> replies, CommentViewHolder holder) {
        int visibleRepliesCount = Math.min(2, replies.size());
        ViewGroup repliesLayout = holder.repliesLayout;
        for (int i = 0; i < visibleRepliesCount; i++) {
            NewsComments reply = replies.get(i);
            ViewGroup replyLayout = (ViewGroup) repliesLayout.getChildAt(i + 1);
            bindReplyItem(reply, replyLayout);
        }
    }

    /**
     * Each reply layout holds the new-label image at child 0 and the text at child 1.
     */
    private void bindReplyItem(NewsComments reply, ViewGroup replyLayout) {
        ImageView newLabel = (ImageView) replyLayout.getChildAt(0);
        TextView replyText = (TextView) replyLayout.getChildAt(1);

        // The label is reset both ways because the row may be recycled.
        newLabel.setVisibility(TextUtils.isEmpty(reply.New) ? View.GONE : View.VISIBLE);
        replyText.setText(buildCommentText(reply));
        replyText.setTag(reply);
        replyText.setClickable(false);
    }

    /**
     * One reply shows only the first slot, two show both, more also shows the footer; replace
     * swaps every '0' in the string for the hidden count, e.g. 5 replies give 3.
     */
    private void bindReplyFooter(CommentViewHolder holder, ArrayList<NewsComments> replies) {
        int repliesCount = replies.size();

        holder.firstReplyLayout.setVisibility(View.VISIBLE);
        if (repliesCount == 1) {
            holder.secondReplyLayout.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.GONE);
        } else if (repliesCount == 2) {
            holder.secondReplyLayout.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.GONE);
        } else {
            holder.secondReplyLayout.setVisibility(View.VISIBLE);

            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.moreText.setVisibility(View.VISIBLE);
            holder.moreText
                    .setText(context.getString(R.string.news_more).replace("0",
                            "" + (repliesCount - 2)));

            if (hasNewReply(replies)) {
                holder.newMoreIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newMoreIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only replies from index 2 on are checked, i.e. the ones hidden behind the footer.
     */
    private boolean hasNewReply(ArrayList<NewsComments> replies) {
        int count = replies.size();
        for (int i = 2; i < count; i++) {
            if (!TextUtils.isEmpty(replies.get(i).New)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds "timestamp  name: comment" and colours it by fixed offsets, so the timestamp must be
     * exactly five characters for the spans to line up.
     */
    private SpannableString buildCommentText(NewsComments reply) {
        String name = reply.Name;
        String comment = getComment(reply.Comment);
        // Multi-line replies get a leading newline so the text starts below the name.
        if (comment.contains("\n")) {
            if (!comment.startsWith("\n")) {
                comment = "\n" + comment;
            }
        }

        String block = "  ";
        String separator = ": ";
        String text = reply.Timestamp.concat(block + name)
                .concat(separator).concat(comment);
        int textLength = text.length();
        SpannableString groupedText = new SpannableString(text);
        reply.Timestamp.length();
        // fixed offsets: a five-character timestamp followed by the two-space block
        int nameClickEndIndex = name.length() + 7;

        // E.g. "12:30" and name "Ann" give "12:30  Ann: hi": time 0–5, name 7–10, content 10–14
        // including the ": " separator.
        groupedText.setSpan(new ForegroundColorSpan(timeColor), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupedText.setSpan(new ForegroundColorSpan(nameColor), 7, nameClickEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupedText.setSpan(new ForegroundColorSpan(contentColor), nameClickEndIndex, textLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LevelManager_ levelManager = LevelManager_.getInstance_(context);
        Drawable levelDrawable = context.getResources().getDrawable(levelManager.getLevel(reply.Exp).iconSS);
        // ImageSpan draws with the drawable's bounds, so they are set to its minimum size here.
        levelDrawable.setBounds(0, 0, levelDrawable.getMinimumWidth(), levelDrawable.getMinimumHeight());
        // The level icon replaces the character at index 6, the second space of the block, sitting
        // between time and name.
        groupedText.setSpan(new LevelIconSpan(levelDrawable), 6, 7, 1);

        return groupedText;
    }

    /**
     * Draws its drawable vertically centred on the text line rather than on the baseline.
     */
    class LevelIconSpan extends ImageSpan {

        public LevelIconSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Centre of the text is the midpoint of baseline plus ascent and descent; e.g. y 100,
            // ascent -30, descent 8 gives 89, and a 20px-high drawable is drawn from 79.
            int transY = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2
                    - b.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Shared by the avatar, name and level icon of one row.
     */
    class ReplyClickListener implements View.OnClickListener {
        public NewsComments comment;

        public ReplyClickListener(NewsComments comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            String click = comment.Click;
            // The author gets the replies screen in non-reply mode with the current list data.
            boolean isCurrentUser = comment.ID == UserUtil.getCurrentUserID();
            if (isCurrentUser) {
                NewsCommentsRepliesActivity_.intent(context)
                        .listData(listData)
                        .replyMode(false)
                        .comment(comment)
                        .start();
            } else {
                boolean canEnterHome = UserUtil.canComeInHome(comment.ID);
                // Click "W" does nothing; otherwise the user home opens if allowed, else the
                // profile dialog is shown.
                if ("W".equals(click)) {
                } else if (canEnterHome) {
                    XYQHomeActivity_.intent(context).userId(comment.ID).userName(comment.Name)
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                } else {
                    UserUtil.showFillUserInfoDialog(context);
                }
            }
        }
    }

    public static class CommentViewHolder {
        ImageView avatar;
        TextView userName;
        TextView time;
        TextView upVote;
        TextView content;
        TextView commentButton;
        ViewGroup repliesLayout;
        ViewGroup firstReplyLayout;
        ViewGroup secondReplyLayout;
        View moreLayout;
        ImageView newMoreIcon;
        TextView moreText;
        ImageView levelIcon;
    }

    /**
     * Empty or null input gives "", so callers always get a non-null string.
     */
    public String getComment(String comment) {
        if (TextUtils.isEmpty(comment)) {
            return "";
        }
        // Decoding happens with no list data or when Type is contained in "NR", which a one-letter
        // N or R or an empty Type all satisfy.
        if (listData != null && ("NR".contains(listData.Type)) || listData == null) {
            try {
                // The one-argument decode uses the platform default charset and turns '+' into a
                // space; if decoding throws, the original text is kept.
                comment = URLDecoder.decode(comment);
            } catch (Exception e) {
            }
        }
        return comment;
    }


    /**
     * Same sizing as the news title getter but at the v2_font_size_23 dimension.
     */
    public Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                float size = context.getResources().getDimension(R.dimen.v2_font_size_23);
                int id = Integer.parseInt(source); // 根据id从资源文件中获取图片对象
                Drawable drawable = context.getResources().getDrawable(id);
                if (drawable == null) {
                    return null;
                }
                // Width keeps the aspect ratio at the font size, e.g. a 60x30 drawable at 40px
                // gives 80; a result of 0 falls back to the intrinsic width.
                int width = (int) (((float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight()) * size);
                if (width == 0) {
                    width = drawable.getIntrinsicWidth();
                }
                // Unlike the news title getter, the top is not shifted up.
                drawable.setBounds(0, 0, width, (int) size);// 设置图片的位置
                ((BitmapDrawable) drawable).setGravity(48);
                return drawable;
            }
        };
    }


}
