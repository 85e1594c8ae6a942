/*
 * Binds a list of News records to ListView rows and reuses inflated rows through a holder kept in
 * each row's tag. The adapter is also a scroll listener: onScroll records the visible window, and
 * when scrolling stops onScrollStateChanged reloads those entries from the NewsDao and rebinds
 * them. While a scroll is in progress the scrolling flag makes loadImage read only from Glide's
 * cache. Titles of hot or top items are built from HTML whose img tags carry a drawable resource
 * id, which getImageGetterInstance resolves and sizes to the title text.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.dao.News;
import com.prinomex.dao.NewsDao;
import com.prinomex.ui.NewsActivity;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.HtmlUtil;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
@SuppressLint("InflateParams")
public class NewsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Shared by reference with the caller and mutated in place by addData, addFavour and
     * refreshComments; null means no rows.
     */
    private List<News> news;
    private int readColor;
    private int normalColor;
    private int newColor;
    private int topColor;
    private int imageMinHeight;
    /**
     * The first newItemCount positions are coloured as new by bindTitleColor.
     */
    private int newItemCount;
    /**
     * When false, plain rows hide the thumbnail; video rows still load their preview image.
     */
    private boolean imageLoadEnabled = true;
    /**
     * Set on any non-idle scroll state; switches loadImage to cache-only requests.
     */
    private boolean scrolling = false;
    @RootContext
    Context context;
    private ListView listView;
    /**
     * Last window reported by onScroll, reused when scrolling stops to pick which rows to refresh.
     */
    private int firstVisibleItem;
    private int visibleItemCount;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Runs after the root context is injected, so resources are available; imageMinHeight is
     * 100dp, e.g. 200px at density 2.0.
     */
    @AfterInject
    void initColors() {
        Resources res = this.context.getResources();
        readColor = res.getColor(R.color.v2_color_2);
        normalColor = res.getColor(R.color.v2_color_1);
        newColor = res.getColor(R.color.v2_color_new_news);
        topColor = res.getColor(R.color.v2_color_4);
        float density = res.getDisplayMetrics().density;
        imageMinHeight = (int) (100 * density);
    }

    /**
     * Replaces the list reference and the new-item count; the list is not copied.
     */
    public void setData(List<News> news, ListView listView, int newItemCount) {
        this.news = news;
        this.newItemCount = newItemCount;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.news = null;
        notifyDataSetChanged();
    }

    /**
     * A null batch is ignored; with no list yet the batch itself becomes the backing list,
     * otherwise it is appended to the existing one.
     */
    public void addData(List<News> news, ListView listView) {
        if (news == null)
            return;

        if (this.news == null) {
            this.news = news;
        } else {
            this.news.addAll(news);
        }
        notifyDataSetChanged();
    }

    public void setLoadImageType(boolean enabled) {
        this.imageLoadEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given object for the first entry with the same news_id; the adapter is notified
     * even when nothing matched.
     */
    public void addFavour(News news) {
        if (this.news == null || this.news.isEmpty()) {
            return;
        }

        long newsId = news.getNews_id();
        for (int i = 0; i < this.news.size(); i++) {
            if (this.news.get(i).getNews_id() == newsId) {
                this.news.set(i, news);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Positions asked for by the list are bounded by this count, which is 0 while news is
        // null.
        return news == null ? 0 : news.size();
    }

    @Override
    public News getItem(int position) {
        return news.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable across data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflated views and listeners are created once per row; everything item-specific is rebound
     * on every call because a recycled row still shows its previous item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        View rootView = convertView;
        News newsItem = news.get(position);
        if (rootView == null) {
            holder = new NewsViewHolder();
            // A null parent is passed on purpose, which is why the inflate lint warning is
            // suppressed.
            rootView = LayoutInflater.from(context).inflate(R.layout.item_news, null, false);
            holder.icon = rootView.findViewById(R.id.icon);
            holder.title = rootView.findViewById(R.id.title);
            holder.from = rootView.findViewById(R.id.from);
            holder.time = rootView.findViewById(R.id.time);
            holder.comment = rootView.findViewById(R.id.comment);
            holder.title.setGravity(Gravity.CENTER_VERTICAL);
            holder.bottom = rootView.findViewById(R.id.bottom);
            holder.video = rootView.findViewById(R.id.video);
            holder.head = rootView.findViewById(R.id.head);
            holder.share = rootView.findViewById(R.id.share);
            holder.videoImage = rootView.findViewById(R.id.video_image);
            // Video area height is 11/20 of the screen width, e.g. 1080px wide gives 594px.
            holder.video.getLayoutParams().height = CCXUtil.getScreenWidth(context) * 11 / 20;
            holder.video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes from the view tag, which is reset on every bind, so a
                    // recycled row opens its current item; the root context must be a
                    // NewsActivity.
                    NewsActivity activity = (NewsActivity) NewsAdapter.this.context;
                    activity.openVideo((News) v.getTag());
                }
            });
            holder.adLayout = rootView.findViewById(R.id.adLayout);
            holder.adRoot = rootView.findViewById(R.id.adRoot);
            rootView.setTag(holder);
        } else {
            holder = (NewsViewHolder) rootView.getTag();

        }

        // Counts above 99 are capped in the label, e.g. 150 shows "评论 99+".
        int comment = newsItem.getComment();
        holder.comment.setTag(newsItem);
        holder.share.setTag(newsItem);
        if (comment == 0) {
            holder.comment.setText("评论");
        } else {
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(comment > 99 ? "评论 99+" : "评论 " + comment);
        }
        //显示或隐藏广告
        bindItemVisibility(holder, newsItem);
        holder.from.setText(newsItem.getSource());
        holder.time.setText(formatTimestamp(newsItem.getTimestamp()));
        holder.video.setTag(newsItem);

        bindImage(holder, newsItem);
        //热点 加图片
        if (!TextUtils.isEmpty(newsItem.getHot())) {
            // Hot wins over top; the title is HTML-encoded so its own characters display
            // literally, and the img src is parsed as a resource id by the image getter.
            holder.title.setText(HtmlUtil.fromHtml("<img  src='2131166217'/> " + TextUtils.htmlEncode(newsItem.getTitle()), getImageGetterInstance(), null));
            //置顶 加图片
        } else if (!TextUtils.isEmpty(newsItem.getTop())) {
            holder.title.setText(HtmlUtil.fromHtml("<img  src='2131166222'/> " + "<font color='#bd5151'>" + TextUtils.htmlEncode(newsItem.getTitle()) + "</font>", getImageGetterInstance(), null));
        } else {
            holder.title.setText(newsItem.getTitle());
        }
        // Applied after setText so the colour reflects read, new and top state on every rebind.
        bindTitleColor(holder, newsItem, position);
        return rootView;
    }

    /**
     * A timestamp starting with today's MM-dd keeps only the rest, e.g. "MM-dd hh:mm" becomes
     * "hh:mm"; other days keep the first five characters, so input must have at least five.
     */
    private String formatTimestamp(String timestamp) {
        String today = CCXUtil.getFormatDate("MM-dd");
        String time;
        if (timestamp.startsWith(today)) {
            time = timestamp.replace(today, "").trim();
        } else {
            time = timestamp.substring(0, 5);
        }
        return time;
    }

    private void bindItemVisibility(NewsViewHolder holder, News news) {
        TextUtils.isEmpty(news.getIFAD());
        //设置 视频显示否
        holder.video.setVisibility(TextUtils.isEmpty(news.getVideo_url()) ? View.GONE : View.VISIBLE);
        holder.head.setTag(news);
        // Each row shows head and bottom and hides the ad block.
        holder.bottom.setVisibility(View.VISIBLE);
        holder.head.setVisibility(View.VISIBLE);
        holder.adRoot.setVisibility(View.GONE);

    }

    /**
     * Both branches set icon visibility and title minimum height, since a recycled row may carry
     * the other layout's values.
     */
    private void bindImage(NewsViewHolder holder, News news) {
        String imageUrl = news.getImage();
        if (!TextUtils.isEmpty(news.getVideo_url())) {
            loadImage(holder.videoImage, imageUrl);
            holder.title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.icon.setVisibility(View.GONE);
            // Resets the minimum height that an image row set to imageMinHeight.
            holder.title.setMinHeight(1);
        } else {
            if (!TextUtils.isEmpty(imageUrl) && imageLoadEnabled) {
                holder.title.setMinHeight(imageMinHeight);
                holder.icon.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                loadImage(holder.icon, news.getImage());
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.title.setMinHeight(1);
                holder.icon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Skips loading when there is no context or the hosting activity is already destroyed, as
     * Glide.with rejects destroyed activities.
     */
    private void loadImage(ImageView imageView, String imageUrl) {
        Context context = this.context;
        if (context == null) {
            return;
        }
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity.isActivityIsDestroyed()) {
                return;
            }
        }
        // Cache-only requests avoid network loads mid-scroll; the row keeps its placeholder until
        // the next rebind after scrolling stops.
        if (scrolling) {
            Glide.with(context)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.tenpay_keybg)
                            .onlyRetrieveFromCache(true))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.tenpay_keybg))
                    .into(imageView);
        }
    }

    /**
     * Priority is read, then new, then top, then normal; e.g. with newItemCount 3, unread
     * positions 0 to 2 use newColor.
     */
    private void bindTitleColor(NewsViewHolder holder, News news, int position) {
        Boolean isRead = news.getIsRead();
        if (isRead != null && isRead) {
            holder.title.setTextColor(readColor);
        } else if (position + 1 <= newItemCount) {
            holder.title.setTextColor(newColor);
        } else if (!TextUtils.isEmpty(news.getTop())) {
            holder.title.setTextColor(topColor);
        } else {
            holder.title.setTextColor(normalColor);
        }
    }

    /**
     * Replaces entries in the window with fresh DAO loads by news_id so counts such as comments
     * update; end is clamped to the list size, e.g. start 8, count 5, size 10 reloads only 8 and
     * 9.
     */
    public void refreshComments(int startIndex, int count) {
        if (count == 0) {
            return;
        }
        NewsDao newsDao = CCXApplication.getInstance().getDaoSession().getNewsDao();
        int endIndex = startIndex + count;
        if ((endIndex) >= news.size()) {
            endIndex = news.size();
        }
        for (int i = startIndex; i < endIndex; i++) {
            news.set(i, newsDao.load(news.get(i).getNews_id()));
        }
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged only schedules a relayout, so the rebind after refreshComments runs
     * once scrolling is already cleared and images load normally.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            refreshComments(firstVisibleItem, visibleItemCount);
            scrolling = false;
        } else {
            scrolling = true;
        }

    }

    /**
     * Only stores the window; the reload waits for the idle state.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    /**
     * Views are looked up once at inflate time and read back from the row tag on reuse.
     */
    public static class NewsViewHolder {
        ImageView icon;

        TextView title;

        TextView from;

        TextView time;

        TextView comment;

        View video;

        TextView share;

        ImageView videoImage;

        View adRoot;

        FrameLayout adLayout;

        View bottom;
        View head;
    }


    /**
     * A new getter is made per call; each drawable must be a BitmapDrawable because of the gravity
     * cast.
     */
    public Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                float size = context.getResources().getDimension(R.dimen.news_title);
                int id = Integer.parseInt(source); // 根据id从资源文件中获取图片对象
                Drawable drawable = context.getResources().getDrawable(id);
                if (drawable == null) {
                    return null;
                }
                // The width follows the aspect ratio at the title size, e.g. a 40x20 drawable
                // gives 2 times the title size; a result of 0 falls back to its intrinsic width.
                int width = (int) ((float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight() * size);
                if (width==0) {
                    width = drawable.getIntrinsicWidth();
                }
                // Height equals the title text size and the top is shifted up by 5px relative to
                // the line.
                drawable.setBounds(0, -5, width, (int) size);// 设置图片的位置
                ((BitmapDrawable) drawable).setGravity(Gravity.TOP);
                return drawable;
            }
        };
    }
}
