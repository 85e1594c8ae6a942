/*
 * Renders pinned (top) XYQListData items of a mixed List<Object> as compact rows. Each row has a
 * pin icon drawn inline before the title and an optional cover icon. Voice items also get a play
 * button whose state follows the shared XmPlayerManager. bind stores the item as the row tag, and
 * a row click reads it back and routes by Type to one of three XYQBaseListActivity handlers. The
 * click listener is set once in initViews while the tag changes on each bind, so a click always
 * acts on the item bound last.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.prinomex.R;
import com.prinomex.bean.XYQListData;
import com.prinomex.ui.XYQBaseListActivity;
import com.prinomex.util.VerticalImageSpan;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

public class GroupNoticeViewBinder extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;
    private Activity activity;

    public GroupNoticeViewBinder(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object data = items.get(position);
        if (data instanceof XYQListData) {
            // Every top item lands here whatever its kind, since the album and article delegates
            // both exclude isTop items.
            return ((XYQListData) data).isTop();
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_xxz_top, parent, false);
        return new TopViewHolder(view, activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        TopViewHolder topViewHolder = (TopViewHolder) holder;
        XYQListData data = (XYQListData) items.get(position);
        topViewHolder.bind(data, position);
    }


    static
    class TopViewHolder extends RecyclerView.ViewHolder {

        private ImageView contentIcon;//固定的icon
        private TextView contentText;//一句概述

        private RelativeLayout playLayout;
        private ImageView playButton;
        private ProgressBar progressBar;
        private XmPlayerManager playerManager;

        private View rootView;
        private Activity activity;

        private void initViews(View view) {
            rootView = view;

            playButton = view.findViewById(R.id.play);
            progressBar = view.findViewById(R.id.progress);
            playLayout = view.findViewById(R.id.playLayout);

            contentIcon = view.findViewById(R.id.content_icon);
            contentText = view.findViewById(R.id.content_text);


            // XmPlayerManager.getInstance uses the activity field, which is why the constructor
            // assigns activity before calling initViews.
            playerManager = XmPlayerManager.getInstance(activity);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XYQListData item = (XYQListData) view.getTag();
                    handleClick(item);
                }
            });
        }

        private void handleClick(XYQListData item) {
            String type = item.Type;
            boolean isListActivity = activity instanceof XYQBaseListActivity;
            // Routing needs an XYQBaseListActivity host; with any other host, clicks do nothing. V
            // goes to clickVoiceItem and A goes to clickArticle. A Type found inside the string
            // RFNW goes to clickShareContent. Each handler receives the row view.
            if ("V".equals(type) && isListActivity) {
                ((XYQBaseListActivity) activity).clickVoiceItem(rootView);
            } else if ("A".equals(type) && isListActivity) {
                ((XYQBaseListActivity) activity).clickArticle(rootView);
            } else if ("RFNW".contains(type) && isListActivity) {
                ((XYQBaseListActivity) activity).clickShareContent(rootView);
            }

        }

        public TopViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            initViews(itemView);
        }

        void bind(XYQListData item, int position) {
            final String type = item.Type;
            rootView.setTag(item);
            XYQListData.DetailBean detailBean = item.Detail;
            // The title is set first with the pin icon, and the branches below may replace it.
            contentText.setText(buildTitle(detailBean.Title));

            // Type is tested by containment in the string FNWRVA, so the cover logic applies to
            // any of those single letters.
            if ("FNWRVA".contains(type)) {
                // noCover is true when Image is empty. In that case V and R show a fixed icon and
                // other types hide it. A non-empty Image is loaded with a cross-fade.
                boolean noCover = TextUtils.isEmpty(detailBean.Image);
                if (noCover) {
                    // Clearing cancels any cross-fade load started for a previous item before a
                    // fixed icon or GONE is applied.
                    Glide.with(activity).clear(contentIcon);
                }
                if (noCover && "V".equals(type)) {
                    contentIcon.setVisibility(View.VISIBLE);
                    contentIcon.setImageResource(R.drawable.icon_article_voice);
                } else if (noCover && "R".equals(type)) {
                    contentIcon.setVisibility(View.VISIBLE);
                    contentIcon.setImageResource(R.drawable.icon_article_album);
                } else if (noCover) {
                    contentIcon.setVisibility(View.GONE);
                } else {
                    contentIcon.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(detailBean.Image)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(contentIcon);
                }

                // An F item with no Title shows its Link instead, as plain text without the pin
                // icon.
                if ("F".equals(type) && TextUtils.isEmpty(detailBean.Title)) {
                    contentText.setText(detailBean.Link);
                }
            } else {
                // Types outside that string get neither a cover nor a player row.
                contentIcon.setVisibility(View.GONE);
                playLayout.setVisibility(View.GONE);
            }


            // Only V items show the player controls; updatePlayButton sets their state.
            if ("V".equals(type)) {
                playLayout.setVisibility(View.VISIBLE);

                updatePlayButton(item, position);

            } else {
                playLayout.setVisibility(View.GONE);
            }
        }

        private Spanned buildTitle(String content) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_top);
            // A drawable's bounds start empty, so they are set to its intrinsic size before the
            // drawable is wrapped in the span.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            VerticalImageSpan span = new VerticalImageSpan(drawable);

            // The leading space is a placeholder character that the span covers from index 0 to 1.
            // A null content becomes the text null.
            SpannableString spannableString = new SpannableString(" " + content);
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return spannableString;
        }


        public boolean isCurrentPlaying(long id) {
            PlayableModel currSound = playerManager.getCurrSound();
            // True only when a sound is loaded, the player is playing, and that sound's data id
            // equals the given radio id.
            return currSound != null && playerManager.isPlaying() && currSound.getDataId() == id;
        }

        private void updatePlayButton(XYQListData item, int position) {
            int playerStatus = playerManager.getPlayerStatus();
            PlayableModel currSound = playerManager.getCurrSound();
            XYQListData.DetailBean detailBean = item.Detail;
            long radioId = detailBean.Radio_id;

            // The item and its adapter position are stored on the play button under two tag keys,
            // for whatever handles play clicks.
            playButton.setTag(R.id.tag_first, item);
            playButton.setTag(R.id.tag_second, position);

            // playerStatus values are the player SDK's raw status codes
            if (isCurrentPlaying(item.Detail.Radio_id)) {
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.btn_fm_list_pause_selector);
                progressBar.setVisibility(View.GONE);
            } else if (!detailBean.isLoadInfo
                    && playerStatus != 9
                    && !(playerStatus == 3
                    && currSound != null && currSound.getDataId() == radioId)) {

                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.btn_fm_list_play_selector);
                progressBar.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

        }
    }
}
