/*
 * Renders a BannerGoodsResult item in a RecyclerView as an image pager that advances on its own.
 * The delegate matches items by type, inflates a BannerViewHolder and passes the item to its bind
 * method. bind builds the pages only while the pager is empty, then posts a Handler message (what
 * 0) whose handling calls advance, which moves one page forward and posts the next message after
 * autoScrollDelay ms. Touching the pager removes pending messages, and lifting or cancelling the
 * touch posts one again. A tap on a banner is passed to the host CCXMallActivity via
 * onBannerClick.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.BannerGoodsResult;
import com.prinomex.bean.ShopBanner;
import com.prinomex.ui.CCXMallActivity;
import com.prinomex.ui.custom.ViewPagerWithDot;
import com.prinomex.util.CCXUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.ArrayList;
import java.util.List;

public class BannerDelegate2 extends AdapterDelegate<List<Object>> {


    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Reassigned on every onCreateViewHolder, so it refers only to the most recently created
     * holder.
     */
    private BannerViewHolder holder;

    /**
     * The activity must be a CCXMallActivity, because the holder casts it when it is created; any
     * other Activity throws ClassCastException in onCreateViewHolder.
     */
    public BannerDelegate2(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof BannerGoodsResult;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        holder = new BannerViewHolder(inflater.inflate(R.layout.item_mall_banner, parent, false), activity);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder aHolder, @NonNull List<Object> payloads) {
        BannerViewHolder holder = (BannerViewHolder) aHolder;
        BannerGoodsResult element = (BannerGoodsResult) items.get(position);
        holder.bind(element);
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ViewPagerWithDot bannerPager;
        private CCXMallActivity mallActivity;
        private Handler scrollHandler;
        /**
         * Delay in milliseconds between automatic page changes, passed to sendEmptyMessageDelayed.
         */
        private int autoScrollDelay = 5000;

        BannerViewHolder(View itemView, Activity activity) {
            super(itemView);
            mallActivity = (CCXMallActivity) activity;
            bannerPager = (ViewPagerWithDot) itemView.findViewById(R.id.viewPager);
            // The listener reads scrollHandler, which is assigned further down in this
            // constructor; that is safe because touch events arrive only after construction ends.
            // It returns false so the pager still receives the touch and can be swiped.
            bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            || event.getAction() == MotionEvent.ACTION_MOVE) {
                        scrollHandler.removeMessages(0);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                            || event.getAction() == MotionEvent.ACTION_UP) {
                        scrollHandler.sendEmptyMessageDelayed(0, autoScrollDelay);
                    }

                    return false;
                }
            });

            View bannerContainer = itemView.findViewById(R.id.bannerContainer);
            ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
            int screenWidth = CCXUtil.getScreenWidth(activity);
            // The banner is sized to a 11:5 aspect from the screen width with integer division,
            // e.g. 1080 px wide gives 1080*5/11 = 490 px high.
            params.height = screenWidth * 5 / 11;

            // Created without a Looper argument, so it uses the looper of the thread that builds
            // the holder. Any message, whatever its what value, triggers advance.
            scrollHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    advance();
                }
            };
        }

        /**
         * The pages are built only when the item has a non-empty List and the pager has no pages
         * yet. A holder that already has pages keeps them on a later bind, and no second scroll
         * message is posted.
         */
        private void bind(BannerGoodsResult element) {
            if (element != null && element.List != null && !element.List.isEmpty()) {
                if (bannerPager.getCount() <= 0) {
                    List<ShopBanner> list = element.List;
                    List<View> pagerViewList = new ArrayList<>();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ShopBanner banner = list.get(i);
                        // Each banner becomes a MATCH_PARENT (-1) ImageView, center-cropped,
                        // loaded by Glide with a placeholder. The banner is stored under tag_first
                        // so onClick can read it.
                        ImageView imageView = new ImageView(mallActivity);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(mallActivity).load(banner.Img)
                                .apply(new RequestOptions().placeholder(R.drawable.icon_goods_place)).into(imageView);

                        imageView.setTag(R.id.tag_first, banner);
                        imageView.setOnClickListener(this);
                        pagerViewList.add(imageView);
                    }

                    bannerPager.initData(pagerViewList, (LinearLayout) itemView.findViewById(R.id.dotLayout));
                    bannerPager.setCurrentItem(0);
                    // Schedules the first advance only after the pages and dots exist, so advance
                    // never runs against an empty pager from this path.
                    scrollHandler.sendEmptyMessageDelayed(0, autoScrollDelay);
                }
            }
        }


        /**
         * Returning without reposting ends the cycle, either for a destroyed activity or when
         * there is only one page. The index wraps, e.g. with 3 pages at index 2, page becomes 3,
         * equals the count, and resets to 0.
         */
        void advance() {
            if (mallActivity.isActivityIsDestroyed() || bannerPager.getCount() == 1) {
                return;
            }

            int page = bannerPager.getCurrentIndex() + 1;
            if (page == bannerPager.getCount()) {
                page = 0;
            }

            bannerPager.setCurrentItem(page);
            scrollHandler.sendEmptyMessageDelayed(0, autoScrollDelay);
        }

        @Override
        public void onClick(View v) {
            // The tag was set in bind, so only banner images built there reach this listener.
            ShopBanner banner = (ShopBanner) v.getTag(R.id.tag_first);
            mallActivity.onBannerClick(banner);
        }
    }
}
