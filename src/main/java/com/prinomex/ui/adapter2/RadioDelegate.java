/*
 * Shows Radio entries of a mixed List<Object> as live-radio rows with a cover, listener count,
 * current program and a play control that follows the shared XmPlayerManager. onBindViewHolder
 * fills the row, lets updatePlayState choose between the pause icon, spinner and play icon, and
 * stores the Radio as the play button's tag. Both click listeners in RadioViewHolder read that tag
 * and forward it to the host activity through ElementClickInterface.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.ccxinterface.ElementClickInterface;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.math.BigDecimal;
import java.util.List;

public class RadioDelegate extends AdapterDelegate<List<Object>> {

    private Activity activity;
    private LayoutInflater inflater;
    private XmPlayerManager player;
    private ElementClickInterface clickListener;

    public RadioDelegate(Activity activity) {
        this.activity = activity;
        // The host activity must implement ElementClickInterface, or this cast throws
        // ClassCastException when the delegate is built.
        this.clickListener = (ElementClickInterface) activity;
        this.inflater = activity.getLayoutInflater();
        this.player = XmPlayerManager.getInstance(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof Radio;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RadioViewHolder(inflater.inflate(R.layout.item_fm, parent, false), clickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        RadioViewHolder viewHolder = (RadioViewHolder) holder;
        Radio radio = (Radio) items.get(position);

        viewHolder.nameView.setText(radio.getRadioName());
        Glide.with(activity).load(radio.getCoverUrlSmall()).into(viewHolder.channelImage);
        viewHolder.personView.setText(formatPlayCount(radio.getRadioPlayCount()));
        // Reset to hidden on each bind; updatePlayState then decides the final visibility.
        viewHolder.progressBar.setVisibility(View.GONE);

        // A null or empty program name shows a fixed no-schedule text instead of the prefixed
        // name.
        if (TextUtils.isEmpty(radio.getProgramName())) {
            viewHolder.nowView.setText("暂无节目单");
        } else {
            viewHolder.nowView.setText("正在播:" + radio.getProgramName());
        }
        updatePlayState(radio, viewHolder);
        // Set after updatePlayState; this tag is the only link from a recycled row's click
        // listeners to its current Radio.
        viewHolder.playButton.setTag(radio);
    }

    /**
     * True only when the player is playing, its current sound is a Schedule, and that schedule's
     * radio id equals this radio's data id. A playing Track, or another station's schedule, gives
     * false.
     */
    public boolean isRadioPlaying(Radio radio) {
        PlayableModel model = player.getCurrSound();
        if (model != null && player.isPlaying()
                && (model instanceof Schedule)) {
            Schedule schedule = (Schedule) model;
            if (radio.getDataId() == schedule.getRadioId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has three outcomes: pause icon when this radio is playing, spinner in the case described
     * below, and play icon otherwise. The icon is changed only in the visible cases, so the
     * spinner case leaves whichever icon the button already had.
     */
    private void updatePlayState(Radio radio, RadioViewHolder holder) {
        int status = player.getPlayerStatus();
        PlayableModel model = player.getCurrSound();
        if (isRadioPlaying(radio)) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton
                    .setImageResource(R.drawable.btn_fm_list_pause_selector);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            // The current schedule belongs to this radio but the player is not playing, nor paused
            // (7), stopped (6) or completed (8). The button is hidden and the spinner takes its
            // place; INVISIBLE keeps the button's space so the row layout does not shift.
            if (model != null && status != 7 && status != 6 && status != 8
                    && (model instanceof Schedule)
                    && ((Schedule) model).getRadioId() == radio.getDataId()) {
                holder.playButton.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playButton
                        .setImageResource(R.drawable.btn_fm_list_play_selector);
                holder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts below 10000 are printed as they are, e.g. 9999 gives "9999人收听". Larger counts are
     * divided by 10000 and rounded half-up to one decimal via a BigDecimal built from the double's
     * string. So 15550 becomes 1.555, rounds to 1.6 and gives "1.6万人收听", while 10000 gives
     * "1.0万人收听".
     */
    private String formatPlayCount(int playCount) {
        if (playCount < 10000) {
            return playCount + "人收听";
        } else {
            BigDecimal decimal = new BigDecimal(String.valueOf((double) playCount / 10000));
            return decimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "万人收听";
        }
    }

    static class RadioViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView channelImage;
        TextView nowView;
        TextView personView;
        ImageView playButton;
        ProgressBar progressBar;

        RadioViewHolder(@NonNull View itemView, ElementClickInterface clickListener) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row click passes the Radio from the play button's tag, so both callbacks
                    // receive the same object. Both use 0 as their first argument, where
                    // TrackDelegate uses 2.
                    clickListener.clickItem(0, v, playButton.getTag());
                }
            });

            nameView = (TextView) itemView.findViewById(R.id.name);
            personView = (TextView) itemView.findViewById(R.id.person);
            channelImage = (ImageView) itemView.findViewById(R.id.channelImage);
            nowView = (TextView) itemView.findViewById(R.id.now);
            playButton = (ImageView) itemView.findViewById(R.id.play);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.clickBTNPlay(0, v, v.getTag());
                }
            });
        }
    }
}
