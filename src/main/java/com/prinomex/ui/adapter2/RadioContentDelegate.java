/*
 * Renders non-top voice feed items as rows of layout item_xyq_radio_content. Each row joins the
 * XYQManager user, text and bottom sections with a cover, a title and a play control. Each holder
 * gets its XmPlayerManager instance from the activity and reads the player's status and current
 * sound only inside bindData. The play control therefore reflects the player as it was when the
 * row was last bound. bindData drives the flow by calling bindPlayState, which uses
 * isCurrentPlaying to choose among a pause button, a progress bar and a play button.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.XYQListData;
import com.prinomex.ccxinterface.RecyclerViewItemClick;
import com.prinomex.manager.XYQManager;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

public class RadioContentDelegate extends AdapterDelegate<List<Object>> {

    private LayoutInflater inflater;
    private Activity activity;

    public RadioContentDelegate(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        Object o = items.get(position);
        if (o instanceof XYQListData) {
            XYQListData xyqListData = (XYQListData) o;
            return xyqListData.isVoice() && !xyqListData.isTop();
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new RadioContentHolder(inflater.inflate(R.layout.item_xyq_radio_content, viewGroup, false), activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ((RadioContentHolder) viewHolder).bindData((XYQListData) items.get(position), position);
    }

    private static class RadioContentHolder extends RecyclerView.ViewHolder {

        private Activity activity;

        /**
         * Besides the view lookups and the optional row click for activities implementing
         * RecyclerViewItemClick, this keeps a player manager obtained with the activity for later
         * state queries.
         */
        private RadioContentHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            this.cover = (ImageView) itemView.findViewById(R.id.voice_icon);
            this.playButton = (ImageView) itemView.findViewById(R.id.play);
            this.voiceName = (TextView) itemView.findViewById(R.id.voice_name);
            this.voiceLayout = itemView.findViewById(R.id.voice_layout);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            playerManager = XmPlayerManager.getInstance(this.activity);
            if (this.activity instanceof RecyclerViewItemClick) {
                RecyclerViewItemClick itemClick = (RecyclerViewItemClick) this.activity;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClick.onItemClick(itemView);
                    }
                });
            }
        }

        private ImageView cover;
        private ImageView playButton;
        private TextView voiceName;
        private View voiceLayout;
        private ProgressBar progressBar;
        /**
         * Package-private and set once per holder in the constructor.
         */
        XmPlayerManager playerManager;

        /**
         * Skips binding when the activity is null or reports itself destroyed, leaving the
         * recycled row showing its previous content. If any step throws, the catch block resets
         * the voice area. It clears the pending cover load before setting the default icon, so a
         * late result cannot replace it, empties the name, and hides both the play button and the
         * progress bar.
         */
        private void bindData(XYQListData xyqListData, int position) {
            if (activity == null || ((BaseActivity) activity).isActivityIsDestroyed()) {
                return;
            }
            try {
                itemView.setTag(xyqListData);
                voiceLayout.setTag(xyqListData);
                XYQManager.initUserInfoView(itemView, xyqListData, position, activity);
                XYQManager.updateContentComment(itemView, xyqListData);
                bindPlayState(xyqListData, position);
                XYQManager.updateXYQBottomInfo(itemView, xyqListData, activity);
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch (Exception e) {
                e.printStackTrace();
                Glide.with(activity).clear(cover);
                cover.setImageResource(R.drawable.icon_article_voice);
                voiceName.setText(null);
                playButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * True only when the player has a current sound, is playing, and that sound's data id
         * equals trackId. A paused player gives false even for the same track.
         */
        public boolean isCurrentPlaying(long trackId) {
            PlayableModel playableModel = playerManager.getCurrSound();
            if (playableModel != null && playerManager.isPlaying()) {
                return playableModel.getDataId() == trackId;
            }
            return false;
        }

        /**
         * Reads the player status and current sound once, then loads the cover with the voice icon
         * as placeholder and a cross-fade. The play button is tagged with the item and the
         * position, and exactly one of three states is shown. Example: if the player is playing
         * track 42 and this row's Radio_id is 42, the pause image shows. A row for track 7 with
         * isLoadInfo false and a status other than 9 or 3 gets the play image. Status 9 puts the
         * spinner on every voice row, while status 3 puts it only on the row whose track is
         * current.
         */
        private void bindPlayState(XYQListData xyqListData, int position) {
            int playerStatus = playerManager.getPlayerStatus();
            PlayableModel playableModel = playerManager.getCurrSound();
            XYQListData.DetailBean info = xyqListData.Detail;
            long trackId = info.Radio_id;
            Glide.with(activity).load(info.Image)
                    .apply(new RequestOptions().placeholder(R.drawable.icon_article_voice))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(cover);
            voiceName.setText(info.Title);
            playButton.setTag(R.id.tag_first, xyqListData);
            playButton.setTag(R.id.tag_second, position);
            if (isCurrentPlaying(xyqListData.Detail.Radio_id)) {
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.btn_fm_list_pause_selector);
                progressBar.setVisibility(View.GONE);
            } else if (info.isLoadInfo || playerStatus == 9 || (playerStatus == 3 && playableModel != null && playableModel.getDataId() == trackId)) {
                // show the progress bar while this item or the player is still loading
                playButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.btn_fm_list_play_selector);
                progressBar.setVisibility(View.GONE);
            }
        }

    }

}
