/*
 * Lists pre-sale questions and answers, one row per PsOrdersBean passed to setItems, which
 * replaces the list. Each row shows the asker's name, the date part of the timestamp, a mark when
 * Purchase is set, the URL-decoded question, and an answer area shown only for a non-empty answer.
 * Up to six pictures follow. Each picture slot is tagged with the item, its picture index and a
 * list of the slot views that show a picture, so a click handler on any slot can open the whole
 * set at the right position.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.bean.AQBeforeSaleResult;
import com.prinomex.ui.custom.NewJustifyTextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AQBeforeSaleAdapter extends BaseAdapter {

    private Context context;
    private List<AQBeforeSaleResult.PsOrdersBean> items;

    public AQBeforeSaleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference, and null shows an empty list.
     */
    public void setItems(List<AQBeforeSaleResult.PsOrdersBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeforeSaleViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_aq, parent, false);

            holder = new BeforeSaleViewHolder();
            holder.bindViews(convertView);

            convertView.setTag(holder);
        } else {
            holder = (BeforeSaleViewHolder) convertView.getTag();
        }

        AQBeforeSaleResult.PsOrdersBean item = items.get(position);

        bindHeader(item, holder);

        bindAnswerVisibility(item, holder);

        holder.question.setText(URLDecoder.decode(item.Question));
        // Only a non-empty answer is passed to URLDecoder, so a null Answer is shown as empty
        // text. The question is always decoded and must not be null.
        holder.answer.setText(TextUtils.isEmpty(item.Answer) ? "" : URLDecoder.decode(item.Answer));

        bindPics(item, holder);

        return convertView;
    }


    private void bindAnswerVisibility(AQBeforeSaleResult.PsOrdersBean item, BeforeSaleViewHolder holder) {
        if (TextUtils.isEmpty(item.Answer)) {
            holder.answerLayout.setVisibility(View.GONE);
        } else {
            holder.answerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindHeader(AQBeforeSaleResult.PsOrdersBean item, BeforeSaleViewHolder holder) {
        holder.userName.setText(item.Name);
        // Keeps the first ten characters, the "yyyy-MM-dd" part of a timestamp in that layout, so
        // Timestamp must have at least ten characters.
        holder.time.setText(item.Timestamp.substring(0, 10));

        if (TextUtils.isEmpty(item.Purchase)) {
            holder.hasSale.setVisibility(View.GONE);
        } else {
            holder.hasSale.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses a layout by picture count. Exactly one picture uses the large single image, two or
     * three fill the first row of three, and four or more use both rows, so at most six pictures
     * appear. For example, five pictures fill indices 0 to 4 across the two rows and leave the
     * last slot invisible.
     */
    private void bindPics(AQBeforeSaleResult.PsOrdersBean item, BeforeSaleViewHolder holder) {
        List<String> pics = item.Pics;
        boolean hasPic = pics != null && !pics.isEmpty();

        if (hasPic) {
            int picCount = pics.size();
            holder.picsLayout.setVisibility(View.VISIBLE);

            // Built anew on every bind and shared by all slots of this row, so each slot's
            // tag_three sees the same ordered list of views that show a picture.
            List<ImageView> images = new ArrayList<>();
            if (picCount == 1) {
                holder.group1.setVisibility(View.GONE);
                holder.group2.setVisibility(View.GONE);

                holder.oneImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(pics.get(0)).into(holder.oneImage);

                holder.oneImage.setTag(R.id.tag_first, item);
                images.add(holder.oneImage);

                holder.oneImage.setTag(R.id.tag_second, 0);
                holder.oneImage.setTag(R.id.tag_three, images);
            } else if (picCount < 4) {
                holder.group1.setVisibility(View.VISIBLE);
                holder.group2.setVisibility(View.GONE);
                holder.oneImage.setVisibility(View.GONE);

                bindPicRow(holder.group1, 0, item, images);

            } else {
                holder.group2.setVisibility(View.VISIBLE);
                holder.group1.setVisibility(View.VISIBLE);
                holder.oneImage.setVisibility(View.GONE);

                bindPicRow(holder.group1, 0, item, images);
                bindPicRow(holder.group2, 3, item, images);
            }

        } else {
            holder.picsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * rowIndex is the picture index of the row's first slot: 0 for group1 and 3 for group2. The
     * group must hold at least three ImageView children.
     */
    private void bindPicRow(LinearLayout group, int rowIndex, AQBeforeSaleResult.PsOrdersBean item, List<ImageView> images) {
        int picCount = item.Pics.size();
        for (int i = 0; i < 3; i++) {
            ImageView imageView = (ImageView) group.getChildAt(i);

            int picIndex = i + rowIndex;

            imageView.setTag(R.id.tag_first, item);
            imageView.setTag(R.id.tag_second, picIndex);
            imageView.setTag(R.id.tag_three, images);

            // Empty slots become INVISIBLE rather than GONE, so they still take up their space in
            // the row.
            if (picIndex < picCount) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.Pics.get(picIndex)).into(imageView);

                // Views are added in index order, so for every shown picture its position in
                // images equals picIndex.
                images.add(imageView);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    static class BeforeSaleViewHolder {
        private TextView userName;
        private TextView time;
        private NewJustifyTextView question;
        private NewJustifyTextView answer;
        private LinearLayout picsLayout;
        private ImageView oneImage;
        private LinearLayout group1;
        private LinearLayout group2;
        private View hasSale;
        private View answerLayout;

        private void bindViews(View convertView) {
            userName = (TextView) convertView.findViewById(R.id.usname);
            time = (TextView) convertView.findViewById(R.id.time);
            question = (NewJustifyTextView) convertView.findViewById(R.id.question);
            answer = (NewJustifyTextView) convertView.findViewById(R.id.answer);
            picsLayout = (LinearLayout) convertView.findViewById(R.id.picsLayout);
            oneImage = (ImageView) convertView.findViewById(R.id.oneImage);
            group1 = (LinearLayout) convertView.findViewById(R.id.group1);
            group2 = (LinearLayout) convertView.findViewById(R.id.group2);
            hasSale = convertView.findViewById(R.id.hasSale);
            answerLayout = convertView.findViewById(R.id.answerLayout);
        }
    }
}
