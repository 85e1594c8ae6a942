/*
 * Renders news rows with title, source, time, like count and icon, comment count and an optional
 * image, plus a delete button that asks a NewsCollectionActivity host to cancel the item. Colors,
 * icons and the image height are read once in loadResources. AndroidAnnotations runs that method
 * after injecting the root context. Subclasses that construct this class directly must set context
 * and call loadResources themselves. Hot and top items get an inline icon in the title, resolved
 * through the ImageGetter from createImageGetter.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.dao.News;
import com.prinomex.ui.NewsCollectionActivity;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@SuppressLint("InflateParams")
@EBean
public class NewsNoticeAdapter extends BaseAdapter {

	@RootContext
	Context context;
	
	private int normalTitleColor;
	private int readTitleColor;
	private int sourceColor;
	private int unreadColor;
	private int topTitleColor;
	private int imageHeight;
	private Drawable likedIcon;
	private Drawable notLikedIcon;
	private Drawable commentIcon;
	private Drawable unreadIcon;
	private Drawable readIcon;
	private boolean showImages = true;
	
	@AfterInject
	void loadResources() {
		Resources res = context.getResources();
		this.normalTitleColor = res.getColor(R.color.v2_color_2);
		this.readTitleColor = res.getColor(R.color.v2_color_1);
		this.sourceColor = res.getColor(R.color.v2_color_3);
		this.unreadColor = res.getColor(R.color.v2_color_new_news);
		this.topTitleColor = res.getColor(R.color.v2_color_4);
		float density = res.getDisplayMetrics().density;
		// 100 dp converted to pixels, e.g. density 2.0 gives 200. It is used as the title's
		// minimum height for rows that have an image.
		this.imageHeight = (int) (100 * density);
		this.likedIcon = res.getDrawable(R.drawable.v2_news_small_like);
		this.notLikedIcon = res.getDrawable(R.drawable.v2_news_icon_not_like_yet);
		this.commentIcon = res.getDrawable(R.drawable.v2_news_icon_comment_small);
		this.unreadIcon = res.getDrawable(R.drawable.v2_news_icon_unread);
		this.readIcon = res.getDrawable(R.drawable.v2_news_icon_readed);
	}

	private List<News> newsList;

	/**
	 * The first non-null list becomes the backing list itself, so later addAll calls append into
	 * the caller's list. A null argument is ignored and triggers no refresh.
	 */
	public void addNews(List<News> news) {
		if (news == null) {
			return;
		} else if (newsList == null) {
			newsList = news;
		} else {
			newsList.addAll(news);
		}
		notifyDataSetChanged();
	}

	public void removeNews(News news) {
		// Removes by equals from the backing list. It requires a list to have been added since the
		// last clear.
		newsList.remove(news);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	public void clear() {
		// Dropping the list makes getCount return 0, and the next addNews adopts a new list.
		newsList = null;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return getNews(position);
	}

	public News getNews(int position) {
		// Has no null check, unlike getCount, so call it only with a position below getCount.
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		final News news = newsList.get(index);
		if (view == null) {
			Holder holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.item_news_notice, null, false);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.favour = (TextView) view.findViewById(R.id.favour);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.source = (TextView) view.findViewById(R.id.from);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.commentCount = (TextView) view.findViewById(R.id.comment);
			holder.rightPart = view.findViewById(R.id.item_right);
			holder.leftPart = view.findViewById(R.id.item_left);
			holder.deleteButton = view.findViewById(R.id.delete);
			view.setTag(holder);
		}
		// The holder is read from the tag whether the view was just inflated or recycled.
		final Holder holder = (Holder) view.getTag();
		// A new listener is set on each bind so that the click acts on this row's news, not on
		// whatever a recycled view showed before.
		holder.deleteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (context instanceof NewsCollectionActivity) {
					((NewsCollectionActivity) context).cancelAttention(news);
				}
			}
			
		});
		int favour = news.getFavour();
		// Zero likes show empty text and more than 99 show 99+, e.g. 150 gives 99+ and 7 gives 7.
		holder.favour.setText(String.valueOf(favour == 0 ? "" : favour > 99 ?"99+": favour + ""));
		
   		Drawable favourIcon;
		String myFavour = news.getUser_favour();
		// Any non-empty user_favour value counts as liked.
		if (TextUtils.isEmpty(myFavour)) {
			favourIcon = notLikedIcon;
		} else {
			favourIcon = likedIcon;
		}
		holder.favour.setCompoundDrawablesWithIntrinsicBounds(favourIcon, null,
				null, null);
		int comment = news.getComment();
		if (comment == 0) {
			// INVISIBLE rather than GONE keeps the space for the comment count in the row.
			holder.commentCount.setVisibility(View.INVISIBLE);
		} else {
			holder.commentCount.setVisibility(View.VISIBLE);
			holder.commentCount.setText(comment > 99?"99+":comment+"");
		}
		
		holder.source.setText(news.getSource());
		holder.time.setText(news.getTimestamp());
		// Both branches set the title height and icon visibility, because a recycled view may come
		// from a row of the other kind.
		if (!TextUtils.isEmpty(news.getImage())&&showImages) {
			holder.title.setMinHeight(imageHeight);
			Glide.with(this.context)
                 .load(news.getImage())
                 .apply(new RequestOptions().placeholder(R.drawable.tenpay_keybg))
                 .into(holder.icon);

			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.title.setMinHeight(1);
			holder.title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.icon.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(news.getHot())){
			// The title is HTML-escaped so markup characters in it show as text. createImageGetter
			// parses the img src back into an integer.
			holder.title.setText(Html.fromHtml("<img  src='2131166217'/> " + TextUtils.htmlEncode(String.valueOf(news.getTitle())), createImageGetter(), null));
		}else if(!TextUtils.isEmpty(news.getTop())){
			// Top items also color the title through a font tag. applyTitleColor then sets the
			// view's base color, which the tag's span overrides.
			holder.title.setText(Html.fromHtml("<img  src='2131166222'/> " + "<font color='#bd5151'>" + TextUtils.htmlEncode(String.valueOf(news.getTitle())) + "</font>", createImageGetter(), null));
		}else{
			holder.title.setText(news.getTitle());
		}
		
		applyTitleColor(holder, news);

		return view;
	}

	private void applyTitleColor(Holder holder, News news){
		if(!TextUtils.isEmpty(news.getTop())){
			holder.title.setTextColor(topTitleColor);
		}else {
			holder.title.setTextColor(normalTitleColor);
		}
	}
	
	/**
	 * @return the imageGetter
	 */
	public Html.ImageGetter createImageGetter() {
		return new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String id) {
				int titleHeight = (int) NewsNoticeAdapter.this.context
						.getResources().getDimension(R.dimen.news_title);
				int resId = Integer.parseInt(id);
				Drawable drawable = NewsNoticeAdapter.this.context
						.getResources().getDrawable(resId);
				if(drawable == null){
					return null;
				}
				//获取显示图片的宽高比
                float ratio = (float)drawable.getIntrinsicWidth()/(float)drawable.getIntrinsicHeight();

				// Scales the icon to the title dimension while keeping its aspect ratio, e.g. a
				// 40x20 icon with a 30 px title becomes 60 px wide. A zero width falls back to the
				// intrinsic width. The -5 top lifts the icon slightly, and the cast that follows
				// requires a bitmap drawable.
				int width = (int) (ratio * titleHeight);
				drawable.setBounds(0, -5, width == 0 ? drawable.getIntrinsicWidth() : width, titleHeight);
				((BitmapDrawable)drawable).setGravity(Gravity.TOP);
				return drawable;
			}
		};
	}
	
	/**
	 * Caches a row's child views so that recycled rows skip the findViewById lookups.
	 */
	public static class Holder {

		ImageView icon;
		TextView title;
		TextView favour;
		TextView source;
		TextView time;
		TextView commentCount;
		View rightPart;
		View leftPart;
		View deleteButton;

	}

}
