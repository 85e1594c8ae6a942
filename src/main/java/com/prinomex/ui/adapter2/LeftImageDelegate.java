/*
 * Shows an incoming image message (ElementLeftImage) in a chat-style RecyclerView: the sender
 * avatar and the picture, center-cropped and clipped to a bubble-shaped mask. The delegate matches
 * items by type, creates a LeftImageViewHolder for each view and keeps the last one created for
 * getCurrentHolder. Binding calls loadImages, which loads both images with Glide and stores the
 * image URL as a tag on the picture view.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.bean.ElementLeftImage;
import com.prinomex.bean.QuestionElement;
import com.prinomex.util.CCXUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class LeftImageDelegate extends AdapterDelegate<List<QuestionElement>> {

    private LayoutInflater inflater;
    /**
     * Holds the most recently created holder, not the most recently bound one; it is null until
     * the first onCreateViewHolder.
     */
    private LeftImageViewHolder currentHolder;

    public LeftImageDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<QuestionElement> items, int position) {
        QuestionElement element = items.get(position);
        return element instanceof ElementLeftImage;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        currentHolder = new LeftImageViewHolder(inflater.inflate(R.layout.item_left_msg_img, parent, false));
        return currentHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<QuestionElement> items, int position, @NonNull RecyclerView.ViewHolder aHolder, @NonNull List<Object> payloads) {
        LeftImageViewHolder holder = (LeftImageViewHolder) aHolder;
        ElementLeftImage element = (ElementLeftImage) items.get(position);
        holder.bind(element);
    }

    public LeftImageViewHolder getCurrentHolder() {
        return currentHolder;
    }

    public static class LeftImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        /**
         * 150 dp converted to pixels with the application's display density, e.g. density 3.0
         * gives 450 px; the cast truncates fractions.
         */
        private int imageSize = (int) (150 * CCXUtil.getDensity(CCXApplication.getInstance()));
        private ImageView avatar;

        private LeftImageViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            avatar = (ImageView) itemView.findViewById(R.id.icon);
        }

        private void bind(ElementLeftImage image) {

            loadImages(itemView, image, false);
        }

        /**
         * The picture view is looked up from itemView and the raw imageUrl is stored under
         * tag_first. The avatar uses a placeholder and an error image, while the picture gets
         * neither. MultiTransformation applies CenterCrop first and then MaskTransformation, so
         * the bubble mask cuts the already cropped bitmap. Exceptions are printed and swallowed.
         */
        public void loadImages(View view, ElementLeftImage item, boolean animate) {
            try {
                ImageView imageView = (ImageView) itemView.findViewById(R.id.image);

                String imageUrl = item.imageUrl;

                imageView.setTag(R.id.tag_first, item.imageUrl);
                Context context = avatar.getContext();

                Glide.with(context).load(item.doctorFaceUrl).apply(new RequestOptions().placeholder(R.drawable.prinomex)
                        .error(R.drawable.msg_image_load_fail)).into(avatar);

                Glide.with(context).load(imageUrl)
                        .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new jp.wasabeef.glide.transformations.MaskTransformation(R.drawable.icon_msg_left_bg))))
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
