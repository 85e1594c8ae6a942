/*
 * Shows a list of after-sale requests, one row per AFDetailResult passed to setResults, which
 * replaces the whole list. getView fills a row with a shortened time, the status text, the
 * URL-decoded comment coloured by status, and a goods area. That area is either one goods image
 * with its name, a horizontal strip of all goods images, or nothing. The row view carries its
 * holder under tag_first and its result under tag_second, and the strip also carries the result,
 * so click handling can read back which request a view shows. Taps on the strip are caught by a
 * gesture detector and passed to MyAFListActivity.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.AFDetailResult;
import com.prinomex.ui.MyAFListActivity;
import com.prinomex.util.CCXUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AFListAdapter extends BaseAdapter {


    private Context context;
    private List<AFDetailResult> results;

    public AFListAdapter(Context context) {
        this.context = context;
    }


    /**
     * The list is kept by reference, and passing null makes the view empty.
     */
    public void setResults(List<AFDetailResult> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    public AFDetailResult getResult(int index) {
        return results.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        AFDetailResult result = getResult(position);

        ListViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_af, parent, false);

            holder = ListViewHolder.createFromView(convertView);

            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ListViewHolder) convertView.getTag(R.id.tag_first);
        }

        // Set on every bind, not only on inflation, because a recycled view must point at the
        // result it now shows.
        convertView.setTag(R.id.tag_second, result);

        holder.time.setText(formatTime(result));
        holder.status.setText(result.Status_desc);
        holder.comment.setText(URLDecoder.decode(result.Comment));

        applyStatusColor(result, holder);

        bindGoods(result, holder);

        return convertView;
    }


    /**
     * Status "R" gets the orange comment colour, and anything else, null included since the
     * literal is the receiver, gets the normal text colour. The else branch also resets a colour
     * left over from a recycled row.
     */
    private void applyStatusColor(AFDetailResult result, ListViewHolder holder) {
        if ("R".equals(result.Status)) {
            holder.comment.setTextColor(holder.comment.getContext().getResources().getColor(R.color.fbutton_color_orange));
        } else {
            holder.comment.setTextColor(holder.comment.getContext().getResources().getColor(R.color.v2_color_1));
        }
    }

    /**
     * Expects a timestamp laid out like "yyyy-MM-dd HH:mm:ss", at least 16 characters long, and
     * compares it by prefix with the strings CCXUtil.getFormatDate returns for the day and year
     * patterns. A day match gives "今天 HH:mm" (今天 is "today"), a year match gives "MM-dd HH:mm",
     * any other timestamp gives "yyyy-MM-dd HH:mm", and an empty or null one gives "".
     */
    private String formatTime(AFDetailResult result) {
        String time = result.Timestamp;

        boolean isEmpty = TextUtils.isEmpty(time);

        String year = CCXUtil.getFormatDate("yyyy");
        String today = CCXUtil.getFormatDate("yyyy-MM-dd");

        if (!isEmpty && time.startsWith(today)) {

            return "今天 " + time.substring(11, 16);
        } else if (!isEmpty && time.startsWith(year)) {
            return time.substring(5, 16);
        } else if (!isEmpty) {
            return time.substring(0, 16);
        } else {
            return "";
        }
    }

    /**
     * hasManyGoods is checked before hasGoods, so a result for which both are true gets the image
     * strip.
     */
    private void bindGoods(AFDetailResult result, ListViewHolder holder) {
        if (result.hasManyGoods()) {
            holder.oneGoodsLayout.setVisibility(View.GONE);
            holder.manyImagesLayout.setTag(R.id.tag_second, result);
            holder.manyImagesLayout.setVisibility(View.VISIBLE);

            ArrayList<AFDetailResult.GoodsListBean> goodsList = result.Goods_list;
            // Clears the images added for whatever result this recycled row showed before, leaving
            // one image per entry of Goods_list.
            holder.container.removeAllViews();

            for (AFDetailResult.GoodsListBean goodsListBean : goodsList) {
                ImageView iv = createGoodsImage(goodsListBean.Img);

                holder.container.addView(iv);
            }

        } else if (result.hasGoods()) {
            holder.oneGoodsLayout.setVisibility(View.VISIBLE);
            holder.manyImagesLayout.setVisibility(View.GONE);

            // Only the first goods entry is shown in this layout.
            AFDetailResult.GoodsListBean goodsListBean = result.Goods_list.get(0);
            holder.goodsName.setText(goodsListBean.Name);
            Glide.with(context)
                    .load(goodsListBean.Img)
                    .apply(new RequestOptions().placeholder(R.drawable.prinomex))
                    .into(holder.oneGoodsImage);
        }else{
            holder.oneGoodsLayout.setVisibility(View.GONE);
            holder.manyImagesLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The image is a square of 80 dp, converted to pixels with the device density, and padded by a
     * sixteenth of that side. At a density of 2.0 that is 160 px with 10 px of padding on each
     * side.
     */
    private ImageView createGoodsImage(String url) {
        ImageView iv = new ImageView(context);

        int dip80 = (int) (CCXUtil.getDensity(context) * 80);
        int padding = dip80 / 16;
        iv.setPadding(padding, padding, padding, padding);
        iv.setBackgroundResource(R.drawable.bg_album_cover);
        iv.setLayoutParams(new LinearLayout.LayoutParams(dip80, dip80));

        Glide.with(context)
                .load(url).apply(new RequestOptions().placeholder(R.drawable.prinomex))
                .into(iv);

        return iv;
    }


    static class ListViewHolder {
        private TextView comment;
        private LinearLayout oneGoodsLayout;
        private ImageView oneGoodsImage;
        private TextView goodsName;
        private HorizontalScrollView manyImagesLayout;
        private LinearLayout container;
        private TextView time;
        private TextView status;

        private static ListViewHolder createFromView(View convertView) {
            ListViewHolder holder = new ListViewHolder();
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.oneGoodsLayout = (LinearLayout) convertView.findViewById(R.id.oneGoodsLayout);
            holder.oneGoodsImage = (ImageView) convertView.findViewById(R.id.oneGoodsImage);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
            holder.manyImagesLayout = (HorizontalScrollView) convertView.findViewById(R.id.manyImagesLayout);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.time = (TextView) convertView.findViewById(R.id.time);

            // On a single tap the strip's context is cast to MyAFListActivity, so rows must be
            // inflated with that activity as their context.
            final GestureDetector gd = new GestureDetector(holder.manyImagesLayout.getContext(), new GestureDetector.OnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Passes the strip view, whose tag_second holds the current result, so the
                    // activity can tell which request was tapped.
                    MyAFListActivity activity = (MyAFListActivity) holder.manyImagesLayout.getContext();
                    activity.clickItem(holder.manyImagesLayout);

                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });

            // Every touch on the strip goes to the detector first. Returning false leaves the
            // event to the scroll view, so dragging still scrolls while a tap is forwarded through
            // onSingleTapUp.
            holder.manyImagesLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gd.onTouchEvent(event);
                    return false;
                }
            });

            return holder;
        }
    }

}
