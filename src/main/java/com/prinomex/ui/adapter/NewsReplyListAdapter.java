/*
 * Shows reply comments as single styled text lines: time, a level icon, the replier's name and the
 * decoded comment, each colored by its own span. A new-reply marker is shown where set, and the
 * last row gets a smaller bottom padding. loadResources must run first, either through
 * AndroidAnnotations after context injection or called by hand from a subclass, because it creates
 * the empty list that the add methods append to. Each list setter refreshes cachedCount so getView
 * can find the last row.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.XYQListData;
import com.prinomex.manager.LevelManager_;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@SuppressLint("InflateParams")
@EBean
public class NewsReplyListAdapter extends BaseAdapter {
	
	@RootContext
    Context context;
	private ArrayList<NewsComments> comments;
	private int timeColor;
	private int nameColor;
	private int contentColor;

	/**
	 * When set, its Type decides whether comment text is URL-decoded. When null, text is always
	 * decoded.
	 */
	private XYQListData listData;

	private int avatarSize = 0;
	private int padding = 0;
	private int extraOffset = 0;
	private int cachedCount = 0;
	private int spacing = 0;

	@AfterInject
	void loadResources() {
		float density = context.getResources().getDisplayMetrics().density;
		avatarSize = (int) (40 * density);
		padding = (int) (15 * density);
		spacing = (int) (3 * density);
		nameColor = Color.parseColor("#4c77a1");
		comments = new ArrayList<NewsComments>();
		timeColor = context.getResources().getColor(R.color.v2_color_3);
		contentColor = context.getResources().getColor(R.color.v2_color_2);
	}
	
	public void setListData(XYQListData listData){
		this.listData=listData;
	}

	public void setComments(ArrayList<NewsComments> comments) {
		// Adopts the caller's list as the backing list, so later adds go into that same list.
		this.comments = comments;
		cachedCount = getCount();
		notifyDataSetChanged();
	}

	public void addComments(ArrayList<NewsComments> comments) {
		this.comments.addAll(comments);
		cachedCount = getCount();
		notifyDataSetChanged();
	}

	public void addComment(NewsComments comment) {
		this.comments.add(comment);
		cachedCount = getCount();
		notifyDataSetChanged();
	}
	
	public ArrayList<NewsComments> getComments() {
		return this.comments;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	public NewsComments getComment(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void updateComment(ModifyComment comment) {
		// Converts the id with Long.valueOf to compare it with each stored Comment_id. Only the
		// first match is changed, and the list refreshes even when nothing matched.
		long id = Long.valueOf(comment.Comment_id);
		for (NewsComments comm : comments) {
			if (comm.Comment_id == id) {
				comm.Comment = comment.Comment;
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		NewsComments comment = comments.get(index);
		ReplyViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_replay, null, false);
			holder = new ReplyViewHolder();
			holder.newIcon=(ImageView)view.findViewById(R.id.isNewReply);
			holder.content=(TextView)view.findViewById(R.id.replyContent);
			// Records the layout's own bottom padding once, so a recycled view that was the last
			// row can get it back.
			holder.bottomPadding=view.getPaddingBottom();
			view.setTag(holder);
		}else{
			holder = (ReplyViewHolder)view.getTag();
		}
		if(!TextUtils.isEmpty(comment.New)){
			holder.newIcon.setVisibility(View.VISIBLE);
		}else{
			holder.newIcon.setVisibility(View.INVISIBLE);
		}
		holder.content.setText(buildContent(comment));
		holder.content.setTag(comment);
		// The last row gets a bottom padding of 10 px. All other rows must get the stored value
		// back because views are recycled.
		if (index==cachedCount-1) {
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 10);
		} else {
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), holder.bottomPadding);
		}
		return view;
	}
	
	/**
	 * Cuts every trailing newline recursively, e.g. "a\n\n" becomes "a". A leading newline is
	 * dropped only if no other newline remains: "\nabc" becomes "abc", while "\na\nb" is kept as
	 * it is. Null input gives an empty result.
	 */
	private String trimNewlines(String content){
		if(TextUtils.isEmpty(content)){
			return "";
		}
		if(content.endsWith("\n")){
			content=content.substring(0, content.length()-1);
			return trimNewlines(content);
		}else if(content.startsWith("\n")){
			String t=content.replaceFirst("\n", "");
			if(!t.contains("\n")){
				content=t;
			}
		}
		return content;
	}

	private SpannableString buildContent(NewsComments comment) {
		String replyer = comment.Name;
		String timestamp = comment.Timestamp;
		String content = decodeContent(comment.Comment);
		// Multi-line text gets a leading newline so it starts below the header. trimNewlines takes
		// it out again if only one line is left, e.g. "hi\n" becomes "\nhi\n" and then "hi".
		if(content.contains("\n") && !content.startsWith("\n")){
			content="\n"+content;
		}
	    content=trimNewlines(content);

		// The line is timestamp, two spaces, name, colon, space, content. The span offsets below
		// assume a five-character timestamp: the second space at index 6 carries the level icon
		// and the name starts at 7. For example, the name "Amy" ends at 10, and content coloring
		// runs from there, including ": ".
		String result = timestamp.concat("  " + replyer).concat(": ").concat(content);

		int resultLength = result.length();

		SpannableString ss = new SpannableString(result);
		int replyerEnd = 7 + replyer.length();
		
		ss.setSpan(new ForegroundColorSpan(timeColor), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(nameColor), 7, replyerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(contentColor), replyerEnd, resultLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		LevelManager_ levelManager = LevelManager_.getInstance_(context);
		// The icon comes from the level matched to the commenter's Exp, and its bounds use the
		// drawable's minimum size.
		Drawable d = context.getResources().getDrawable(levelManager.getLevel(comment.Exp).iconSS);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		ss.setSpan(new LevelIconSpan(d), 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}

	/**
	 * URL-decodes when no listData is set, or when listData.Type is a substring of "NR", such as
	 * "N" or "R". Other types are returned unchanged. A decoding error is caught and leaves the
	 * text undecoded.
	 */
	public String decodeContent(String content) {
		if (TextUtils.isEmpty(content))
			return "";
		if (listData == null) {
			try {
				content = URLDecoder.decode(content);
			} catch (Exception e) {
			}
		} else if ("NR".contains(listData.Type)) {
			try {
				content = URLDecoder.decode(content);
			} catch (Exception e) {
			}
		}
		return content;
	}
	
	/**
	 * 使等级图标在文本行中纵向居中
	 *
	 */
	class LevelIconSpan extends ImageSpan {

		public LevelIconSpan(Drawable b) {
			super(b);
		}

		@Override
		public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
			Drawable b = getDrawable();
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			// Centres the icon on the text's midpoint, which is the baseline y plus (ascent +
			// descent) / 2, minus half the icon height. For example, y 40, ascent -28 and descent
			// 8 give a midpoint of 30, so a 20 px icon is drawn from 20.
			int transY = (fm.descent + y + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
			// save and restore stop the translation from affecting later drawing on the same
			// canvas.
			canvas.save();
			canvas.translate(x, transY);
			b.draw(canvas);
			canvas.restore();
		}
	}
	
	public static class ReplyViewHolder{
		TextView content;
		ImageView newIcon;
		int bottomPadding;
	}
}
