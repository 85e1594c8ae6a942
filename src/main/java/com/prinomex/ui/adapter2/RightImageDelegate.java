/*
 * Draws outgoing image messages (ElementRightImage) in a chat list. Each holder shows a status bar
 * chosen by the element's status and loads the picture through Glide, center-cropped and masked to
 * a bubble shape. A resend button removes the element from the list and passes it to the MsgResend
 * callback. A long press opens the withdraw dialog when the holder's activity is a
 * PrivateMsgActivity. loadImage stores the element on the image view's tag, and the long-press
 * handler reads it back from there.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ElementRightImage;
import com.prinomex.bean.QuestionElement;
import com.prinomex.ccxinterface.MsgResend;
import com.prinomex.ui.PrivateMsgActivity;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.bubble.BubbleDrawable2;

import java.util.List;

import jp.wasabeef.glide.transformations.MaskTransformation;

public class RightImageDelegate extends com.hannesdorfmann.adapterdelegates3.AdapterDelegate<List<QuestionElement>>{
    /**
     * Only the holder most recently created is kept, and each onCreateViewHolder call replaces it.
     * It is not tied to any particular row.
     */
    private RightImageViewHolder viewHolder;
    private MsgResend resendCallback;
    private LayoutInflater inflater;
    private Activity activity;
    public RightImageDelegate(Activity activity, MsgResend resendCallback) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.resendCallback = resendCallback;
    }
    @Override
    protected boolean isForViewType(@NonNull List<QuestionElement> items, int position) {
        return items.get(position) instanceof ElementRightImage;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The activity is passed into the holder so image loads and the long-press dialog can use
        // it.
        viewHolder = new RightImageViewHolder(inflater.inflate(R.layout.item_right_msg_img, parent, false), resendCallback, activity);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<QuestionElement> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        RightImageViewHolder imageViewHolder = (RightImageViewHolder) holder;
        imageViewHolder.bind((ElementRightImage) items.get(position),items);
    }

    public RightImageViewHolder getViewHolder() {
        return viewHolder;
    }

    public static class RightImageViewHolder extends RecyclerView.ViewHolder {

        private int thumbWidth;
        private BubbleDrawable2 bubbleDrawable;
        private MsgResend resender;
        private Activity activity ;

        private View tipsView;
        private TextView sendingText;
        private TextView adText;
        private ImageButton resendButton;

        private RightImageViewHolder(View itemView, MsgResend resender, Activity activity) {
            super(itemView);
            this.activity = activity;
            thumbWidth = (int) (150 * CCXUtil.getDensity(CCXApplication.getInstance()));
            bubbleDrawable = new BubbleDrawable2(1);
            this.resender = resender;

            tipsView = itemView.findViewById(R.id.tips);
            sendingText = itemView.findViewById(R.id.sending);
            resendButton = itemView.findViewById(R.id.resend);
            adText = itemView.findViewById(R.id.ad);
            // The element comes from the tag_second tag that loadImage sets, so it is right only
            // after a bind. Returning false outside PrivateMsgActivity lets the long press go on
            // to other handlers.
            itemView.findViewById(R.id.image).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (RightImageViewHolder.this.activity instanceof PrivateMsgActivity) {
                        ((PrivateMsgActivity) RightImageViewHolder.this.activity).showWithdrawDialog((QuestionElement) v.getTag(R.id.tag_second));
                        return true;
                    }
                    return false;
                }
            });
        }


        private void bind(ElementRightImage element, List<QuestionElement> items) {
            try {
                int sendStatus = element.status;
                itemView.setTag(element);

                // Status 0 hides the whole tips area; any other value shows it.
                tipsView.setVisibility(sendStatus == 0 ? View.GONE : View.VISIBLE);
                // the second child of the status container is the resend button
                View failedButton = ((ViewGroup) sendingText.getParent()).getChildAt(1);
                // Status 1 shows the sending text, 2 shows the resend button, and 4 shows the ad
                // text. Any other nonzero value leaves the three children as the last bind on this
                // recycled row set them.
                if (sendStatus == 1) {
                    sendingText.setVisibility(View.VISIBLE);
                    failedButton.setVisibility(View.GONE);
                    adText.setVisibility(View.GONE);
                } else if (sendStatus == 2) {
                    sendingText.setVisibility(View.GONE);
                    failedButton.setVisibility(View.VISIBLE);
                    adText.setVisibility(View.GONE);
                } else if (sendStatus == 4){
                    adText.setVisibility(View.VISIBLE);
                    failedButton.setVisibility(View.GONE);
                    sendingText.setVisibility(View.GONE);
                }
                loadImage(itemView, element, false);

                // The listener is set again on every bind so it captures this row's element and
                // the current list. A click removes the element from that list before handing it
                // to the resender.
                resendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        items.remove(element);
                        resender.resend(element);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void loadImage(View convertView, ElementRightImage message, boolean hash) {
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            String imgUrl=message.bitmap!=null?"file://"+message.path:message.imageUrl;
            imageView.setTag(R.id.tag_first, imgUrl);
            imageView.setTag(R.id.tag_second, message);
            // The load is skipped when the activity is null or is a BaseActivity already
            // destroyed, because Glide refuses to start a load for a destroyed activity. Other
            // activity types always load.
            if (activity != null && (!(activity instanceof BaseActivity) || !((BaseActivity) activity).isActivityIsDestroyed())) {
                // CenterCrop runs first, then MaskTransformation clips the cropped image to the
                // shape of icon_msg_right_bg.
                Glide.with(activity)
                        .load(imgUrl)
                        .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),new MaskTransformation(R.drawable.icon_msg_right_bg))))
                        .into(imageView);
            }
        }
    }

}
