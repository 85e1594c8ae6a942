// Stand-in for Transferee's TransferImage (an image viewer), names as the callers use them:
// TransferImage.a(activity) makes the viewer for an activity; new Builder(activity).b(bgColor)
// .a(thumbnailViews).b(urls).a(index).a(viewer).a() shows the URLs full screen over the activity,
// one page each (loaded with Glide, the thumbnail shown until then), starting at index; a tap or
// b() closes it. The listeners hear of page changes (a) and of the close (b).
package com.hitomi.tilibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class TransferImage extends FrameLayout {

    /** Page-change listener. */
    public interface a {
        void a(int position);
    }

    /** Close listener. */
    public interface b {
        void d();
    }

    private final Activity activity;
    private final ViewPager pager;
    private a pageChangeListener;
    private b dismissListener;

    private TransferImage(Activity activity) {
        super(activity);
        this.activity = activity;
        pager = new ViewPager(activity);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) pageChangeListener.a(position);
            }
        });
    }

    public static TransferImage a(Activity activity) {
        return new TransferImage(activity);
    }

    public void setPageChangeListener(a listener) {
        this.pageChangeListener = listener;
    }

    public void setDismissListener(b listener) {
        this.dismissListener = listener;
    }

    private void show(int backgroundColor, final List<ImageView> thumbnails, final List<String> urls, int index) {
        setBackgroundColor(backgroundColor);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        b();
                    }
                });
                Drawable thumbnail = thumbnails != null && position < thumbnails.size() && thumbnails.get(position) != null
                        ? thumbnails.get(position).getDrawable() : null;
                Glide.with(container.getContext()).load(urls.get(position))
                        .apply(RequestOptions.placeholderOf(thumbnail)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(index, false);
        if (getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Closes the viewer. */
    public void b() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (dismissListener != null) dismissListener.d();
        }
    }

    public static class Builder {
        private final Context context;
        private int backgroundColor;
        private List<ImageView> thumbnails;
        private List<String> urls = new ArrayList<>();
        private int index;
        private TransferImage viewer;

        public Builder(Context context) {
            this.context = context;
        }

        /** Background colour of the viewer. */
        public Builder b(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** The thumbnails shown while the images load, one per URL. */
        public Builder a(List<ImageView> thumbnails) {
            this.thumbnails = thumbnails;
            return this;
        }

        /** The image URLs. */
        public Builder b(List<String> urls) {
            this.urls = urls;
            return this;
        }

        /** The page shown first. */
        public Builder a(int index) {
            this.index = index;
            return this;
        }

        /** The viewer to show them in. */
        public Builder a(TransferImage viewer) {
            this.viewer = viewer;
            return this;
        }

        /** Shows the images. */
        public TransferImage a() {
            if (viewer == null) viewer = TransferImage.a((Activity) context);
            viewer.show(backgroundColor, thumbnails, urls, index);
            return viewer;
        }
    }
}
