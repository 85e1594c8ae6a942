/*
 * ListView adapter for news that mixes two kinds of rows. Items with a negative news id are group
 * headers (-1 for unread, -2 for read) built from a TextView layout. All other items are news rows
 * showing favour and comment counts, an optional image, and a title marked by its hot or top flag.
 * Colors, icons and the image height are loaded once in initResources, which needs context to be
 * set first, either by annotation injection or by NewsAdapterBean. setNews supplies the list, and
 * removeNews, updateNews and refreshCounts edit it in place, with refreshCounts merging in counts
 * from the local NewsDao store.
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
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.dao.News;
import com.prinomex.dao.NewsDao;
import com.prinomex.ui.NewsNoticeActivity;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
@SuppressLint("InflateParams")
public class NewsAdapter2 extends BaseAdapter {
	
    /**
     * initResources, the inflaters, Glide and the delete action all read resources and services
     * through this context.
     */
    @RootContext
    Context context;

    private List<News> news;
    private boolean showImages = true; 
    
    private int readTitleColor;
    private int defaultTitleColor;
    private int readCountColor;
    private int topTitleColor;
    private int newNewsColor;
    private int imageMinHeight;
    private Drawable likeIcon; 
    private Drawable notLikeIcon; 
    private Drawable commentIcon;
    private Drawable unreadIcon;
    private Drawable readIcon;
    
    @AfterInject
    void initResources() {
    	Resources r = context.getResources();
    	readTitleColor = r.getColor(R.color.v2_color_2);
    	defaultTitleColor = r.getColor(R.color.v2_color_1);
    	readCountColor = r.getColor(R.color.v2_color_3);
    	newNewsColor = r.getColor(R.color.v2_color_new_news);
    	topTitleColor = r.getColor(R.color.v2_color_4);
    	// Converts 100 dp to pixels, for example 300 px at density 3.0.
    	imageMinHeight = (int) (100*r.getDisplayMetrics().density);
    	likeIcon = r.getDrawable(R.drawable.v2_news_small_like);
    	notLikeIcon = r.getDrawable(R.drawable.v2_news_icon_not_like_yet);
    	commentIcon = r.getDrawable(R.drawable.v2_news_icon_comment_small);
    	unreadIcon = r.getDrawable(R.drawable.v2_news_icon_unread);
    	readIcon = r.getDrawable(R.drawable.v2_news_icon_readed);
    }

    /**
     * The caller's list is stored by reference, so removeNews, updateNews and refreshCounts change
     * that same list.
     */
    public void setNews(List<News> news) {
        this.news = news;
        notifyDataSetChanged();
    }

    public void removeNews(News news) {
        this.news.remove(news);
        notifyDataSetChanged();
    }

    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    /**
     * Replaces the first item with the same news id by the new object. With no match the list
     * stays as it was, but the view is still redrawn.
     */
    public void updateNews(News data) {
    	if (news == null || news.isEmpty()) return ;
    	long newsId = data.getNews_id();
    	for (int i = 0; i < news.size(); i ++) {
    		News item = news.get(i);
    		if (item.getNews_id() == newsId) {
    			news.set(i, data);
    			break;
    		}
    	}
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return news == null ? 0 : news.size();
    }

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    public News getNews(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final News newsItem = news.get(position);
        long type = newsItem.getNews_id();
        // negative ids are group headers (plain TextView), the others are news rows
        if (convertView != null && !(convertView instanceof TextView) || type < 0) {
        	if ((convertView == null || convertView instanceof ViewGroup) && type < 0) {
        		convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null, false);
        	}
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_notice, null, false);
        	// Only news rows carry a holder tag, which is why the tag is read only when the id is
        	// zero or above.
        	NewsHolder holder = new NewsHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.favour = (TextView) convertView.findViewById(R.id.favour);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.from = (TextView) convertView.findViewById(R.id.from);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.rightLayout = convertView.findViewById(R.id.item_right);
            holder.leftLayout = convertView.findViewById(R.id.item_left);
            holder.deleteButton = convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
		}
        if (type >= 0) {
            final NewsHolder holder = (NewsHolder) convertView.getTag();

    		// Rebound on each call so the delete acts on this position's item. It does anything
    		// only when the context is a NewsNoticeActivity.
    		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				if (context instanceof NewsNoticeActivity) {
    					((NewsNoticeActivity) context).cancelAttention(newsItem);
    				}
    			}
    		});
        	
            int count = newsItem.getFavour();
            String countString;
            // The favour count shows as empty at 0, as the number up to 99, and as "99+" above
            // that. For example, 42 shows "42" and 150 shows "99+".
            if (count == 0) countString = "";
            else {
            	if (count > 99) countString = "99+";
            	else countString = "" + count; 
            }
            holder.favour.setText(countString);
            String user_favour = newsItem.getUser_favour();
            // A non-empty user_favour picks the filled like icon, and anything else picks the
            // not-yet-liked icon.
            holder.favour.setCompoundDrawablesWithIntrinsicBounds(TextUtils.isEmpty(user_favour)?notLikeIcon:likeIcon,
            		null, null, null);
            
            count = newsItem.getComment();
            // INVISIBLE keeps the comment view's space in the row, so the layout does not shift
            // when the count is zero.
            if (count == 0) holder.comment.setVisibility(View.INVISIBLE);
            else {
            	holder.comment.setVisibility(View.VISIBLE);
            	holder.comment.setText(count > 99 ? "99+" : (""+count));
            }
            
            holder.from.setText(newsItem.getSource());
            holder.time.setText(newsItem.getTimestamp());
            
            // An image is shown only when a URL exists and showImages is on. The title then gets
            // the 100 dp minimum height.
            if (!TextUtils.isEmpty(newsItem.getImage())&&showImages) {
                holder.title.setMinHeight(imageMinHeight);
            	Glide.with(context).load(newsItem.getImage()).apply(new RequestOptions().placeholder(R.drawable.tenpay_keybg)).into(holder.icon);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                // Without an image, the minimum height and layout height are reset, undoing what a
                // recycled image row may have set.
                holder.title.setMinHeight(1);
                holder.title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.icon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(newsItem.getHot())) {
            	// Each img src holds a drawable resource id as text, which createImageGetter turns
            	// back into a drawable with Integer.parseInt. The title is HTML-escaped first so
            	// its own characters are not read as markup. The hot flag is checked before top,
            	// so an item with both gets the hot form.
            	holder.title.setText(Html.fromHtml("<img  src='2131166217'/> "+TextUtils.htmlEncode(String.valueOf(newsItem.getTitle())), createImageGetter(), null));
            } else if (!TextUtils.isEmpty(newsItem.getTop())) {
            	holder.title.setText(Html.fromHtml("<img  src='2131166222'/> <font color='#bd5151'>"+TextUtils.htmlEncode(String.valueOf(newsItem.getTitle()))+"</font>", createImageGetter(), null));
            } else {
            	holder.title.setText(newsItem.getTitle());
            }
            applyTitleColor(holder, newsItem);
		} else if (type == -1) {
			// Header rows are plain TextViews, so the recycled or inflated view is used directly
			// as the label.
			TextView textView = (TextView) convertView;
			if (textView != null) {
				textView.setText(R.string.news_unread);
				textView.setTextSize(25);
				textView.setTextColor(topTitleColor);
				textView.setCompoundDrawablesWithIntrinsicBounds(unreadIcon, null, null, null);
			}
		} else if (type == -2) {
			TextView textView = (TextView) convertView;
			if (textView != null) {
				textView.setText(R.string.news_read);
				textView.setTextSize(25);
				textView.setTextColor(readCountColor);
				textView.setCompoundDrawablesWithIntrinsicBounds(readIcon, null, null, null);
			}

        }
        return convertView;
    }

    /**
     * For positions start to start+count-1, each item takes the larger comment and favour counts
     * of itself and its stored copy, with a null favour counted as 0. It also takes the stored
     * user_favour when that is non-empty. For example, item favour 3 and stored favour 5 give 5.
     * start+count must not pass the list size. A count of 0 returns without a redraw.
     */
    public void refreshCounts(int start, int count) {
    	if (count == 0) return ;
    	NewsDao newsDao = CCXApplication.getInstance().getDaoSession().getNewsDao();
    	int max = start+count;
    	for (int i = start; i < max; i ++) {
    		// The stored copy is looked up by the item's news id. Items with no stored row keep
    		// their values unchanged.
    		News stored = newsDao.load(news.get(i).getNews_id());
    		News item = news.get(i);
    		if (stored != null) {
    		String storedUserFavour = stored.getUser_favour();
    		Integer storedFavour = stored.getFavour();
    		Integer itemFavour = item.getFavour();
    		item.setComment(Math.max(item.getComment(), stored.getComment()));
    		item.setUser_favour(TextUtils.isEmpty(storedUserFavour)?item.getUser_favour():storedUserFavour);
    		item.setFavour(Math.max(itemFavour == null ? 0 : itemFavour, storedFavour == null ? 0 : storedFavour));
    	}
    	}
    	notifyDataSetChanged();
    }

	/**
	 * Read state comes before the top flag, so a read top item still gets readTitleColor. Only
	 * unread items without the top flag get newNewsColor.
	 */
	private void applyTitleColor(final NewsHolder holder, final News news) {
		Boolean noticeIsRead = news.getNoticeIsRead();
		if (noticeIsRead != null && noticeIsRead) {
			holder.title.setTextColor(readTitleColor);
		} else if (!TextUtils.isEmpty(news.getTop())) {
			holder.title.setTextColor(topTitleColor);
		} else {
			holder.title.setTextColor(newNewsColor);
		}
	}
	
	public Html.ImageGetter createImageGetter() {
		return new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String url) {
				// Every inline icon is scaled to the news_title dimension, so it matches the title
				// line height.
				int titleHeight = (int) context.getResources().getDimension(R.dimen.news_title);
				Drawable drawable = context.getResources().getDrawable(Integer.parseInt(url));
				if (drawable == null) return null;
				// The width follows the aspect ratio at the title height, and a result of 0 falls
				// back to the intrinsic width.
				int width = (int) (drawable.getIntrinsicWidth()/(float)drawable.getIntrinsicHeight()*titleHeight);
				// For example, a 40x20 drawable with a 30 px title height gets bounds (0, -5, 60,
				// 30). The -5 top offset lifts the icon 5 px.
				drawable.setBounds(0, -5, width == 0 ? drawable.getIntrinsicWidth() : width, titleHeight);
				((BitmapDrawable)drawable).setGravity(Gravity.TOP);
				return drawable;
			}
		};
	}

	public static class NewsHolder {
        ImageView icon;
        TextView favour, title, from, time, comment;
        View rightLayout, leftLayout, deleteButton;
    }
}
