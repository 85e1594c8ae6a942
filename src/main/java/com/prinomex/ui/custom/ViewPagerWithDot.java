/*
 * ViewPager that pages through views supplied by the caller and mirrors the current page in a row
 * of dot images placed in a separate LinearLayout. initData sets the list and the dot container
 * and rebuilds the dots. addData appends to the list and rebuilds through initData, using the
 * container already set. The inner adapter uses the views themselves as page keys and reports
 * every page as changed, so each notifyDataSetChanged rebuilds all pages from the current list.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinomex.R;

import java.util.List;

public class ViewPagerWithDot extends ViewPager implements View.OnClickListener {

    private List<View> items;
    private Context context;
    private LinearLayout dotContainer;

    private int currentDot = 0;
    private ImageView[] dots;

    public ViewPagerWithDot(Context context) {
        super(context);
        this.context = context;
        setAdapter(new AdapterForViewPagerWithDot());
    }

    public ViewPagerWithDot(Context context , AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context;
        setAdapter(new AdapterForViewPagerWithDot());
    }

    /**
     * Dropping the list makes both count methods return 0; the dots already in the container are
     * left in place.
     */
    public void clear(){
        items = null;
        getAdapter().notifyDataSetChanged();
    }

    /**
     * 添加要显示的View
     * @param items
     */
    public void addData(List<View> items){
        if(items == null){
            return;
        }
        if(this.items == null){
            // The passed list itself is kept, not copied, so later addData calls append into the
            // caller's list.
            this.items = items;
        }else{
            this.items.addAll(items);
        }
        // initData must already have supplied a dot container whenever the list can hold more than
        // one item, because initDots adds the dots to it.
        initData(this.items , dotContainer);
        // Keeps every page attached, e.g. 5 items keep 5 pages on each side, so paging never
        // destroys views.
        setOffscreenPageLimit(getCount());
    }

    /**
     * 获取指定坐标的View
     * @param index 坐标
     * @return View
     */
    public View getItem(int index) {
        // Throws if the list is null or the index is out of range.
        return items.get(index);
    }

    /**
     * 获取当前显示的View的坐标
     * @return 当前选中View的坐标
     */
    public int getCurrentIndex(){
        // Changes only when there are at least two dots, so a single page always reports 0.
        return currentDot;
    }

    /**
     * 获取可以显示的View的个数，每个count上特定坐标对应于一个特定的View
     * @return Count
     */
    public int getCount(){
        return items == null ? 0 : items.size();
    }

    public void initData(List<View> items , LinearLayout dotLayout) {
        this.items = items;
        this.dotContainer = dotLayout;
        initDots();
        // Replaces any earlier listener; the enabled state moves from the old dot to the new one,
        // and that enabled state is what marks the selected dot.
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (dots != null && dots.length > 1) {
                    dots[currentDot].setEnabled(false);
                    dots[position].setEnabled(true);
                    currentDot = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        getAdapter().notifyDataSetChanged();
    }

    private void initDots() {
        int size = items.size();
        // A single page shows no dots, so any earlier dots are removed.
        if (size <= 1) {
            dots = null;
            currentDot = 0;
            if (dotContainer != null) {
                dotContainer.removeAllViews();
            }
            return;
        }
        dots = new ImageView[size];
        // Old dots are removed first, so a rebuild never leaves extra dots behind.
        if(dotContainer.getChildCount() > 0){
            dotContainer.removeAllViews();
        }
        for (int i = 0; i < size; i++) {
            dots[i] = new ImageView(context);
            dots[i].setImageResource(R.drawable.dot_selector);
            dots[i].setEnabled(false);
            dots[i].setOnClickListener(this);
            // The tag holds the page index this dot stands for.
            dots[i].setTag(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // An 8-pixel left margin spaces the dots apart.
            layoutParams.setMargins(8,0,0,0);
            dotContainer.addView(dots[i],layoutParams);
        }
        dotContainer.requestLayout();
        // A rebuild resets the selection to the first dot, whatever page the pager is showing.
        currentDot = 0;
        dots[currentDot].setEnabled(true);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Adapter class for ViewPagerWithDot
     */
    public class AdapterForViewPagerWithDot extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page's own view, which stays valid even if the list has changed.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // A view can have only one parent and addView throws otherwise, so the view is first
            // detached from any earlier parent.
            ViewGroup parent = (ViewGroup) items.get(position).getParent();
            if(parent != null){
                parent.removeView(items.get(position));
            }
            ((ViewPager)container).addView(items.get(position) , 0);
            // The view itself is the page key, matched by identity in isViewFromObject.
            return items.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View v) {

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so the changes from clear and initData are shown.
            return POSITION_NONE;
        }

    }

}
