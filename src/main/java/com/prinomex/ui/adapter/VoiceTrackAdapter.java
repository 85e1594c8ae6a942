/*
 * Shows audio tracks in a ListView with title, play count, duration and update month. Each row has
 * a play/pause button that follows the player's state and a mark for tracks with play history.
 * Tracks arrive in pages; each page grows both a flat row list and the first CommonTrackList,
 * which is the list handed to the player. Tapping the play button pauses the current track, or
 * checks download state, network and Wi-Fi before playFrom. playFrom forwards the tap to the
 * ListView's item-click listener when a detail page is configured, and otherwise starts playback.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.player.PlayerUtil;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class VoiceTrackAdapter extends BaseAdapter {

    private Context context;
    private XmPlayerManager playerManager;
    /**
     * Grows in step with trackList's own list, so a row position indexes both the same way.
     */
    private List<Track> tracks;
    private CommonTrackList<Track> trackList;
    private ListView listView;
    /** 只播放点击的单个 track 音频条目 */
    private boolean playSingleOnly;

    public VoiceTrackAdapter(Context context, XmPlayerManager playerManager) {
        this.context = context;
        this.playerManager = playerManager;
    }

    public void setListView(ListView lv) {
        this.listView = lv;
    }

    /**
     * The first page's CommonTrackList is kept, and later pages add their tracks into its list, so
     * playList(trackList, position) sees every loaded track at the row's position. The flat list
     * is a separate list holding the same tracks in the same order.
     */
    public void appendTracks(CommonTrackList<Track> trackList) {
        if (trackList == null) {
            return;
        }
        List<Track> newTracks = trackList.getTracks();
        if (tracks == null) {
            this.trackList = trackList;
            tracks = new ArrayList<>();
        } else {
            this.trackList.getTracks().addAll(newTracks);
        }
        tracks.addAll(newTracks);
        notifyDataSetChanged();
    }

    /**
     * 设置只播放点击的那一个单个条目
     * @param playSingleOnly
     */
    public void setPlaySingleOnly(boolean playSingleOnly) {
        this.playSingleOnly = playSingleOnly;
    }

    public CommonTrackList getTrackList() {
        return trackList;
    }

    @Override
    public int getCount() {
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return getTrack(position);
    }

    public Track getTrack(int position) {
        if (tracks == null) {
            return null;
        }
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false applies the layout's own params without attaching the
            // row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_voice, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TrackViewHolder) convertView.getTag();
        }
        Track track = tracks.get(position);
        // The spinner is hidden first; updatePlayState may show it again.
        holder.progressView.setVisibility(View.GONE);
        // If parsing fails, the stack trace is printed and binding goes on, and the time label
        // keeps the text it had before.
        try {
            holder.nameView.setText(track.getTrackTitle());
            holder.listenCountView.setText(formatPlayCount(track.getPlayCount()));
            holder.durationView.setText(PlayerUtil.formatDuring(track.getDuration()));
            holder.timeView.setText(CCXUtil.longToString(track.getUpdatedAt(), "yy-MM"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        updatePlayState(track, holder);
        // The track and position travel as tags because the click listener is made once per holder
        // and must act on whatever row the view currently shows.
        holder.playButton.setTag(R.id.tag_first, track);
        holder.playButton.setTag(R.id.tag_second, position);
        // A history position of 0 or more means the track has been played before. Both branches
        // set the read mark and the title color, so a recycled row is reset.
        if(playerManager.getHistoryPos(track.getDataId()) >= 0) {
            holder.readView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.v2_color_2));
        }else{
            holder.nameView.setTextColor(context.getResources().getColor(R.color.v2_color_1));
            holder.readView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * True only while the player is playing a sound with this track's data id. A paused current
     * track does not count, so its row shows the play icon.
     */
    public boolean isCurrentTrack(Track track) {
        PlayableModel playableModel = playerManager.getCurrSound();
        return playableModel != null && playerManager.isPlaying() && playableModel.getDataId() == track.getDataId();
    }

    private void updatePlayState(Track track, TrackViewHolder holder) {
        int playerStatus = playerManager.getPlayerStatus();
        PlayableModel playableModel = playerManager.getCurrSound();
        if (isCurrentTrack(track)) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setImageResource(R.drawable.btn_fm_list_pause_selector);
            holder.progressView.setVisibility(View.GONE);
        } else if ((playerStatus == 9
                || playerStatus == 3)
                && playableModel != null
                && playableModel.getDataId() == track.getDataId()) {
            // Reached when the player status is 9 or 3 and the current sound is this track but it
            // is not playing. INVISIBLE, unlike GONE, keeps the button's space in the row.
            holder.playButton.setVisibility(View.INVISIBLE);
            // 正在请求播放该歌曲，显示圆形进度条，而不需要显示播放按钮
            holder.progressView.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setImageResource(R.drawable.btn_fm_list_play_selector);
            holder.progressView.setVisibility(View.GONE);
        }
    }

    private TrackViewHolder createViewHolder(View v) {
        TrackViewHolder holder = new TrackViewHolder();
        holder.nameView = (TextView) v.findViewById(R.id.name);
        holder.listenCountView = (TextView) v.findViewById(R.id.listen_count);
        holder.durationView = (TextView) v.findViewById(R.id.duration);
        holder.timeView = (TextView) v.findViewById(R.id.time);
        holder.playButton = (ImageView) v.findViewById(R.id.play);
        holder.progressView = (ProgressBar) v.findViewById(R.id.progress);
        holder.readView = v.findViewById(R.id.read);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Track track = (Track) v.getTag(R.id.tag_first);
                int position = (int) v.getTag(R.id.tag_second);
                if (isCurrentTrack(track)) {
                    playerManager.pause();
                } else {
                    // A fully downloaded track plays straight away and skips the network and Wi-Fi
                    // checks.
                    boolean downloaded
                            = XmDownloadManager.getInstance().getSingleTrackDownloadStatus(track.getDataId()) == DownloadState.FINISHED;
                    if (!downloaded) {
                        if (!CCXUtil.isNetworkAvailable(context)) {
                            ToastMaster.makeText(context, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                            return;
                        }
                        boolean isWIFI = CCXUtil.isWifi(context);
                        //非 wifi 时：正在播放则直接播放，否则先弹窗提示
                        if (!isWIFI) {
                            if (playerManager.isPlaying()) {
                                playFrom(position, v);
                            } else {
                                String message = context.getString( R.string.tips_no_wifi_tips);
                                // The confirm callback calls playFrom with the view given to the
                                // dialog's listener, not the play button.
                                CCXDialog dialog = new CCXDialog(context, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        playFrom(position, v);
                                    }
                                }, message, false);
                                dialog.show();
                            }
                        } else {
                            playFrom(position, v);
                        }
                    } else {
                        playFrom(position, v);
                    }
                }
            }
        });
        return holder;
    }

    /**
     * A detail page counts as enabled when the system settings hold a non-empty value under the
     * Radio_detail key.
     */
    public boolean isDetailPageEnabled() {
        return !TextUtils.isEmpty(SystemSettingManager.getUrlByKey("Radio_detail"));
    }

    /**
     * @param position
     * @param view     有详情页时交给列表的点击事件处理，否则直接播放
     */
    private void playFrom(int position, View view) {
        try {
            if (isDetailPageEnabled() && listView != null) {
                // With one header view, adapter row 3 is reported as position 4, to match
                // ListView's header-inclusive numbering.
                if (listView.getHeaderViewsCount() == 0) {
                    listView.getOnItemClickListener().onItemClick(null, view, position, 0);
                } else {
                    listView.getOnItemClickListener().onItemClick(null, view, position + 1, 0);
                }
            } else {
                // Single mode gives the player a one-track list starting at index 0; otherwise the
                // whole loaded trackList plays from the tapped index.
                if (playSingleOnly) {
                    List<Track> list = new ArrayList<>();
                    list.add(getTrack(position));
                    playerManager.playList(list, 0);
                } else {
                    playerManager.playList(trackList, position);
                }
                // Rebinds the rows so the play icons and spinners follow the new player state.
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception, including one from the forwarded click, is printed and reported with
            // a long warning toast on the current context.
            e.printStackTrace();
            CCXApplication.getInstance().getCurrentContext().showWarnToastLong("播放失败");
        }
    }

    private String formatPlayCount(int count) {
        // Counts below 10000 print as they are. Counts up to 999998 are divided by 10000, rounded
        // half up to one decimal and followed by 万, so 123456 becomes 12.3万 and 10000 becomes
        // 1.0万. 999999 and above show the fixed text 99万+.
        if (count < 10000) {
            return count + "";
        } else if (count < 999999) {
            return new BigDecimal(String.valueOf(((double) count / 10000)))
                    .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "万";
        } else {
            return "99万+";
        }
    }

    static class TrackViewHolder {
        TextView nameView;
        TextView listenCountView;
        TextView durationView;
        TextView timeView;
        ImageView playButton;
        ProgressBar progressView;
        View readView;
    }
}
