/*
 * Shows the tracks of one album, loaded once from DownloadVoiceManager_ when the adapter is built,
 * with download state, progress, listen count and play controls on each row. Each bind tags the
 * play button with its Track. The click listeners are set up once per holder and read that tag, so
 * a recycled row acts on the track it currently shows. The download buttons and delete forward to
 * DownloadVoiceListActivity, which must be the adapter's context. Play drives XmPlayerManager
 * directly, queueing only finished tracks, and the player's history position per track decides the
 * played look.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.DownloadVoiceManager_;
import com.prinomex.ui.DownloadVoiceListActivity;
import com.prinomex.ui.custom.ProgressLayout;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.player.PlayerUtil;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DownloadVoiceAdapter extends BaseAdapter {

    /**
     * Static, so a holder keeps no reference to the adapter; there is one per inflated row.
     */
    static class DownloadVoiceViewHolder {
        TextView name;
        TextView listenCount;
        TextView duration;
        ImageView play;
        ProgressBar progress;
        ProgressLayout progressLayout;
        ImageButton startDownload;
        ImageButton pauseDownload;
        TextView status;
        View read;
        View delete;
    }

    private List<Track> tracks;
    private Context context;
    private XmPlayerManager playerManager;

    public DownloadVoiceAdapter(Context context, XmPlayerManager playerManager, long albumId) {
        this.context = context;
        this.playerManager = playerManager;
        // The album's track list comes from the download manager; getCount, clear and remove all
        // allow for a null list.
        this.tracks = DownloadVoiceManager_.getInstance_(context).getTracksById(albumId);
    }

    /**
     * Returns the index of the first track whose history position is negative, the same test
     * getView uses to leave the read marker off. It returns -1 for a null or empty list, or when
     * every track has a position: positions 1200, 0, -1 return 2.
     */
    public int findFirstUnplayedIndex() {
        if (tracks == null || tracks.isEmpty()) {
            return -1;
        }

        int size = tracks.size();
        for (int i = 0; i < size; i++) {
            Track track = tracks.get(i);
            long historyPos = playerManager.getHistoryPos(track.getDataId());
            if (historyPos < 0) {
                return i;
            }
        }

        return -1;
    }

    public void clear() {
        if (tracks != null) {
            tracks.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Expects a non-null track list and an album on every track.
     */
    public boolean containsAlbum(long albumId) {
        for (Track track : tracks) {
            if (track.getAlbum().getAlbumId() == albumId) {
                return true;
            }
        }
        return false;
    }

    public void remove(Track track) {
        if (tracks != null) {
            tracks.remove(track);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps only tracks whose download status is FINISHED, in list order; this is the queue the
     * play button gives the player.
     */
    public List<Track> getFinishedTracks() {
        List<Track> tracks = new ArrayList<Track>();
        for (Track track : this.tracks) {
            if (track.getDownloadStatus() == DownloadState.FINISHED.value()) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    @Override
    public int getCount() {
        return tracks == null ? 0 : tracks.size();
    }

    public Track getTrack(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getTrack(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadVoiceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download_voice, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DownloadVoiceViewHolder) convertView.getTag();
        }


        Track track = tracks.get(position);
        holder.name.setText(track.getTrackTitle());
        holder.listenCount.setText(formatListenCount(track.getPlayCount()));
        // Hidden here and set again by updatePlayState, so a recycled row starts with no spinner.
        holder.progress.setVisibility(View.GONE);
        holder.duration.setText(PlayerUtil.formatDuring(track.getDuration()));
        // tag_first carries the Track for the click listeners made in createViewHolder, which read
        // it at click time.
        holder.play.setTag(R.id.tag_first, track);
        holder.play.setTag(R.id.tag_second, position);

        // Each helper sets only its own views. updatePlayState runs last, so it has the final say
        // on the spinner hidden above.
        updateDownloadButtons(track, holder);
        updateStatusText(track, holder);
        updateProgress(track, holder);
        updatePlayState(track, holder);

        // A non-negative history position marks the track as heard: the read marker shows and the
        // title takes the second colour.
        long historyPos = playerManager.getHistoryPos(track.getDataId());
        if (historyPos >= 0) {
            holder.read.setVisibility(View.VISIBLE);
            holder.name.setTextColor(context.getResources().getColor(R.color.v2_color_2));
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.v2_color_1));
            holder.read.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * True only while the player is playing and its current sound has this track's data id; a
     * paused player or another track gives false.
     */
    public boolean isCurrentlyPlaying(Track track) {
        PlayableModel sound = playerManager.getCurrSound();
        if (sound == null) {
            return false;
        }
        return playerManager.isPlaying() && sound.getDataId() == track.getDataId();
    }

    private void updatePlayState(Track track, DownloadVoiceViewHolder holder) {
        int playerStatus = playerManager.getPlayerStatus();
        PlayableModel sound = playerManager.getCurrSound();

        // The play button shows only for fully downloaded tracks; INVISIBLE rather than GONE keeps
        // its space in the row.
        if (isCurrentlyPlaying(track)) {
            holder.play.setVisibility(track.getDownloadStatus() == DownloadState.FINISHED.value() ? View.VISIBLE : View.INVISIBLE);
            holder.play.setImageResource(R.drawable.btn_fm_list_pause_selector);
            holder.progress.setVisibility(View.GONE);
        } else {
            // When the player status is 9 and its current sound is this track, the spinner
            // replaces the play button.
            if (playerStatus == 9 && sound != null
                    && sound.getDataId() == track.getDataId()) {
                holder.play.setVisibility(View.INVISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
            } else {
                holder.play.setVisibility(track.getDownloadStatus() == DownloadState.FINISHED.value() ? View.VISIBLE : View.INVISIBLE);
                holder.play.setImageResource(R.drawable.btn_fm_list_play_selector);
                holder.progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finished downloads hide both buttons; started or waiting ones show pause; every other status
     * shows start.
     */
    private void updateDownloadButtons(Track track, DownloadVoiceViewHolder holder) {
        if (track.getDownloadStatus() == DownloadState.FINISHED.value()) {
            holder.startDownload.setVisibility(View.GONE);
            holder.pauseDownload.setVisibility(View.GONE);
        } else {
            if (track.getDownloadStatus() == DownloadState.STARTED.value() ||
                    track.getDownloadStatus() == DownloadState.WAITING.value()) {
                holder.startDownload.setVisibility(View.GONE);
                holder.pauseDownload.setVisibility(View.VISIBLE);
            } else {
                holder.startDownload.setVisibility(View.VISIBLE);
                holder.pauseDownload.setVisibility(View.GONE);
            }
        }
    }

    private void updateProgress(Track track, DownloadVoiceViewHolder holder) {
        if (track.getDownloadSize() != 0) {
            // Percent of bytes downloaded, truncated: 512 of 2048 gives 0.25 * 100 = 25. A zero
            // total skips the division and shows 0.
            int progress = (int) (track.getDownloadedSize() * 1.0f / track.getDownloadSize() * 100);
            holder.progressLayout.setCurrentProgress(progress);
        } else {
            holder.progressLayout.setCurrentProgress(0);
        }
    }

    /**
     * Maps each DownloadState to a fixed label, with a fallback label for any other status.
     */
    private void updateStatusText(Track track, DownloadVoiceViewHolder holder) {
        if (track.getDownloadStatus() == DownloadState.FINISHED.value()) {
            holder.status.setText("下载完成");
        } else if (track.getDownloadStatus() == DownloadState.STARTED.value()) {
            holder.status.setText("下载中");
        } else if (track.getDownloadStatus() == DownloadState.WAITING.value()) {
            holder.status.setText("等待下载");
        } else if (track.getDownloadStatus() == DownloadState.ERROR.value()) {
            holder.status.setText("下载异常");
        } else if (track.getDownloadStatus() == DownloadState.STOPPED.value()) {
            holder.status.setText("下载暂停");
        } else {
            holder.status.setText("未添加");
        }
    }

    /**
     * Matches by equals in the given list, returning -1 when the track is absent.
     */
    public int indexOfTrack(Track track, List<Track> tracks) {
        return tracks.indexOf(track);
    }

    private DownloadVoiceViewHolder createViewHolder(View view) {
        final DownloadVoiceViewHolder holder = new DownloadVoiceViewHolder();
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.listenCount = (TextView) view.findViewById(R.id.listen_count);
        holder.duration = (TextView) view.findViewById(R.id.duration);
        holder.play = (ImageView) view.findViewById(R.id.play);
        holder.progress = (ProgressBar) view.findViewById(R.id.progress);
        holder.progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
        holder.startDownload = (ImageButton) view.findViewById(R.id.start_download);
        holder.pauseDownload = (ImageButton) view.findViewById(R.id.pause_download);
        holder.status = (TextView) view.findViewById(R.id.status);
        holder.delete = view.findViewById(R.id.delete);
        holder.read = view.findViewById(R.id.read);


        // These listeners are attached once per inflated row and take the track from the play
        // button's tag rather than capturing one, because the row is reused for other positions.
        holder.startDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the adapter to be built with a DownloadVoiceListActivity; any
                // other context throws ClassCastException on click.
                Track track = (Track) holder.play.getTag(R.id.tag_first);
                ((DownloadVoiceListActivity) context).resumeTrack(track);
            }
        });

        holder.pauseDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Track track = (Track) holder.play.getTag(R.id.tag_first);
                ((DownloadVoiceListActivity) context).pauseTrack(track);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Track track = (Track) holder.play.getTag(R.id.tag_first);
                ((DownloadVoiceListActivity) context).deleteTrack(track);
            }
        });

        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Track track = (Track) view.getTag(R.id.tag_first);

                // Pressing play on the track now playing pauses it. Otherwise the finished tracks
                // are queued, starting at this track's index within that queue, and the list is
                // refreshed to redraw the buttons.
                if (isCurrentlyPlaying(track)) {
                    playerManager.pause();
                } else {
                    List<Track> tracks = getFinishedTracks();
                    int position = indexOfTrack(track, tracks);
                    playerManager.playList(tracks, position);
                    notifyDataSetChanged();
                }
            }
        });

        return holder;
    }

    /**
     * Counts under 10000 show as is. Counts up to 999998 are divided by 10000 and rounded half up
     * to one decimal: 12345 gives 1.2345, then 1.2, then "1.2万". 999999 and above show a fixed
     * capped label.
     */
    private String formatListenCount(int count) {
        if (count < 10000) {
            return count + "";
        } else if (count < 999999) {
            // Building from the String form of the double gives BigDecimal the printed decimal
            // digits, not the binary expansion.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(count / 10000.0));
            float v = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            return v + "万";
        } else {
            return "99万+";
        }
    }
}
