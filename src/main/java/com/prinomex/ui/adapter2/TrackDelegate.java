/*
 * Shows Track entries of a mixed List<Object> as audio rows with a title, listen count, duration,
 * update month and a play control that mirrors the shared XmPlayerManager. onBindViewHolder fills
 * the row and sets the play state through updatePlayState. It stores the Track and its position as
 * keyed tags on the play button and colours the title by the player's history position for the
 * track. Both click listeners wrap that Track in a one-element list and pass it to the host
 * through ElementClickInterface.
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

import com.prinomex.R;
import com.prinomex.ccxinterface.ElementClickInterface;
import com.prinomex.util.CCXUtil;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.player.PlayerUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class TrackDelegate extends AdapterDelegate<List<Object>> {

    private Activity activity;
    private LayoutInflater inflater;
    private XmPlayerManager player;
    private ElementClickInterface clickListener;

    public TrackDelegate(Activity activity) {
        this.activity = activity;
        // The host activity must implement ElementClickInterface, or construction fails with
        // ClassCastException.
        this.clickListener = (ElementClickInterface) activity;
        this.inflater = activity.getLayoutInflater();
        this.player = XmPlayerManager.getInstance(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        return items.get(position) instanceof Track;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return  new TrackViewHolder(inflater.inflate(R.layout.item_voice, parent, false), clickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        TrackViewHolder viewHolder = (TrackViewHolder) holder;
        Track track = (Track) items.get(position);

        viewHolder.nameView.setText(track.getTrackTitle());
        viewHolder.listenCountView.setText(formatListenCount(track.getPlayCount()));
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.durationView.setText(PlayerUtil.formatDuring(track.getDuration()));

        // CCXUtil.longToString formats the update time with pattern yy-MM and declares
        // ParseException; when it throws, the trace is printed and the time text is not set on
        // this bind.
        try {
            viewHolder.timeView.setText(CCXUtil.longToString(track.getUpdatedAt(), "yy-MM"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        updatePlayState(track, viewHolder);

        // Keyed tags let the button carry two values without a wrapper: tag_first holds the Track
        // that both click listeners read, and tag_second holds the adapter position.
        viewHolder.playButton.setTag(R.id.tag_first, track);
        viewHolder.playButton.setTag(R.id.tag_second, position);

        // A result of 0 or more picks v2_color_2 for the title, a negative one v2_color_1. Both
        // branches set the colour, so a recycled row never keeps the previous one.
        int historyPos = player.getHistoryPos(track.getDataId());
        if (historyPos >= 0) {
            viewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.v2_color_2));
        } else {
            viewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.v2_color_1));
        }
    }

    /**
     * Compares only data ids, with no type check, so it is true whenever the player is playing and
     * its current sound has the same id as this track.
     */
    public boolean isTrackPlaying(Track track) {
        PlayableModel model = player.getCurrSound();
        if (model != null && player.isPlaying()
                && model.getDataId() == track.getDataId()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the same three states as RadioDelegate: pause icon when playing, spinner in the case
     * below, play icon otherwise. The spinner case needs status 9 or 3 and a current sound with
     * this track's id, and it keeps the button INVISIBLE so the row does not shift.
     */
    private void updatePlayState(Track track, TrackViewHolder holder) {
        int lastStatus = player.getPlayerStatus();
        PlayableModel model = player.getCurrSound();
        if (isTrackPlaying(track)) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton
                    .setImageResource(R.drawable.btn_fm_list_pause_selector);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            // the player is still loading this track
            if ((lastStatus == 9 || lastStatus == 3)
                    && model != null
                    && model.getDataId() == track.getDataId()) {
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
     * Counts under 10000 are printed bare, e.g. 987 gives "987". Larger ones are divided by 10000
     * and rounded half-up to one decimal, e.g. 123456 becomes 12.3456 and gives "12.3万".
     */
    private String formatListenCount(long listenCount) {
        if (listenCount < 10000) {
            return listenCount + "";
        } else {
            BigDecimal decimal = new BigDecimal(String.valueOf((double) listenCount / 10000));
            return decimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "万";
        }
    }

    static class TrackViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView listenCountView;
        TextView durationView;
        TextView timeView;

        ImageView playButton;
        ProgressBar progressBar;

        public TrackViewHolder(View itemView, ElementClickInterface clickListener) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new list is built on each click holding the Track from the play button's
                    // tag; the row click and the button click both pass 2 as the first argument.
                    List list = new ArrayList();
                    list.add((Track) playButton.getTag(R.id.tag_first));
                    clickListener.clickItem(2, v, list);
                }
            });

            nameView = (TextView) itemView.findViewById(R.id.name);
            listenCountView = (TextView) itemView.findViewById(R.id.listen_count);
            durationView = (TextView) itemView.findViewById(R.id.duration);
            timeView = (TextView) itemView.findViewById(R.id.time);
            playButton = (ImageView) itemView.findViewById(R.id.play);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List list = new ArrayList();
                    list.add((Track) playButton.getTag(R.id.tag_first));
                    clickListener.clickBTNPlay(2, v, list);
                }
            });

        }
    }
}
