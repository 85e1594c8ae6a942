/*
 * Shows a paged image banner as one row of a goods-detail list and advances it on a timer. The
 * delegate claims list items that are BannerGoodsResult, inflates the banner layout and keeps the
 * holder it created last so that the start, stop and page methods can reach it. The holder builds
 * one ImageView per banner on its first bind and starts a Handler loop that moves to the next
 * page. The loop is paused while the user touches the pager and resumed when the touch ends. A tap
 * on an image hands its index and the lists of images and URLs to the hosting activity.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.BannerGoodsResult;
import com.prinomex.bean.ShopBanner;
import com.prinomex.ui.GoodsDetailActivity;
import com.prinomex.ui.custom.ViewPagerWithDot;
import com.prinomex.util.CCXUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.ArrayList;
import java.util.List;

public class BannerDelegate extends AdapterDelegate<List<Object>> {

    private Activity activity;
    /**
     * Only the holder from the latest onCreateViewHolder call is kept here, so the start, stop and
     * page methods act on that one holder.
     */
    private BannerViewHolder bannerHolder;

    private LayoutInflater inflater;
    /**
     * This is read in onCreateViewHolder, so enableBanner must be called before the row is
     * created; holders that already exist keep the height they were built with.
     */
    private boolean showBanner = false;

    public BannerDelegate(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    public void enableBanner() {
        this.showBanner = true;
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof BannerGoodsResult;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        bannerHolder = new BannerViewHolder(inflater.inflate(R.layout.item_mall_banner, parent, false), activity, showBanner);
        return bannerHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((BannerViewHolder) holder).bind((BannerGoodsResult) items.get(position));
    }

    public void stopAutoPlay() {
        if (bannerHolder != null) {
            bannerHolder.stopTimer();
        }
    }

    public void startAutoPlay() {
        if (bannerHolder != null) {
            bannerHolder.startTimer();
        }
    }

    /**
     * Unlike the timer methods, this does not check for a missing holder, so it expects
     * onCreateViewHolder to have run already.
     */
    public void setCurrentBanner(int index) {
        bannerHolder.showPage(index);
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The constructor casts the passed Activity to GoodsDetailActivity, so this row can only
         * be created inside that activity; any other host throws ClassCastException.
         */
        private GoodsDetailActivity activity;

        private ViewPagerWithDot pager;

        private List<ImageView> images;
        private List<String> imageUrls;

        private Handler handler;
        /**
         * Delay in milliseconds between automatic page changes; the same value is used when the
         * loop is started, continued or resumed after a touch.
         */
        private int interval = 4000;

        private boolean hasBanner = false;

        BannerViewHolder(View itemView, Activity activity, boolean hasBanner) {
            super(itemView);
            this.hasBanner = hasBanner;
            this.activity = (GoodsDetailActivity) activity;
            pager = (ViewPagerWithDot) itemView.findViewById(R.id.viewPager);
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        // Pressing or dragging drops the pending advance so that the page does not
                        // move under the finger; returning false lets the pager still handle the
                        // swipe.
                        handler.removeMessages(0);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        handler.sendEmptyMessageDelayed(0, interval);
                    }
                    return false;
                }
            });
            View bannerLayout = itemView.findViewById(R.id.bannerContainer);
            // Makes the container square when the banner is enabled and collapses it otherwise;
            // for example, on a 1080 px wide screen the height becomes 1080 px, or 0.
            bannerLayout.getLayoutParams().height = CCXUtil.getScreenWidth(activity) * (hasBanner ? 1 : 0);
            // Every message, whatever its content, advances one page, and nextPage queues the next
            // message itself, which keeps the loop going.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    nextPage();
                }
            };
        }

        void stopTimer() {
            handler.removeMessages(0);
        }

        void showPage(int index) {
            pager.setCurrentItem(index);
        }

        void startTimer() {
            handler.sendEmptyMessageDelayed(0, interval);
        }

        private void bind(BannerGoodsResult bannerResult) {
            // Pages are built only while the pager is still empty, so rebinding the same holder
            // does not add duplicate images or start another timer.
            if (bannerResult != null && bannerResult.List != null && !bannerResult.List.isEmpty() && pager.getCount() <= 0) {
                List<ShopBanner> shopBanners = bannerResult.List;
                List<View> uiViews = new ArrayList<>();
                int size = shopBanners.size();
                images = new ArrayList<>();
                imageUrls = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    ShopBanner banner = shopBanners.get(i);
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(activity).load(banner.Img).into(imageView);
                    // The banner and its position are stored on the view so that onClick can tell
                    // which page was tapped without looking up the list again.
                    imageView.setTag(R.id.tag_first, banner);
                    imageView.setTag(R.id.tag_second, i);
                    imageView.setOnClickListener(this);
                    uiViews.add(imageView);

                    imageUrls.add(banner.Img);
                    images.add(imageView);
                }

                pager.initData(uiViews, (LinearLayout) itemView.findViewById(R.id.dotLayout));
                pager.setCurrentItem(0);
                handler.sendEmptyMessageDelayed(0, interval);
            }
        }

        void nextPage() {
            // Returning without queuing another message ends the loop once the activity is gone.
            if (activity.isActivityIsDestroyed()) {
                return;
            }

            // A single page gives nothing to rotate, so the loop ends here as well.
            if (pager.getCount() == 1) {
                return;
            } else {
                int index = pager.getCurrentIndex() + 1;
                // Wraps around to the first page: with 3 pages and the current index 2, index
                // becomes 3, which equals the count, so it resets to 0.
                if (index == pager.getCount()) {
                    index = 0;
                }

                pager.setCurrentItem(index);

                handler.sendEmptyMessageDelayed(0, interval);
            }

        }

        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            // The index set as tag_second in bind is passed with the full image and URL lists, so
            // the activity can open the viewer at the page that was tapped.
            activity.showBannerImages((int) v.getTag(R.id.tag_second), images, imageUrls);
        }
    }
}
