/*
 * Shows the downloaded and downloading tracks of one album in a swipe list, plays them through the
 * shared Ximalaya player, and deletes them one by one or all at once. afterViews registers the
 * activity as a player-status listener and a download callback, and onDestroy removes both. Each
 * player or download event only refreshes the adapter. Deleting the whole album is a chain of
 * callbacks: confirm dialog, pause the album's downloads, cancel them, clear the downloaded files,
 * then empty the adapter and update the action-bar button. A row tap builds a play queue from the
 * adapter's finished tracks and opens the playing screen.
 */
package com.prinomex.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.ui.adapter.DownloadVoiceAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.SwipeListView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.GlideCircleTransform;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.IDoSomethingProgress;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.IXmDownloadTrackCallBack;
import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_downloaded_track)
public class DownloadVoiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener, IXmDownloadTrackCallBack {
    /**
     * Bound by the subclass's onViewChanged; deleteTrack calls its clearCurrent after a row is
     * removed.
     */
    @ViewById(R.id.listview)
    SwipeListView listView;

    @ViewById
    TextView des;

    @ViewById
    TextView toIntro;

    @ViewById
    ImageView coverImage;

    private DownloadVoiceAdapter adapter;

    private XmPlayerManager playerManager;
    private XmDownloadManager downloadManager;

    /**
     * The extras are injected by DownloadVoiceListActivity_ from the intent keys "id", "cover" and
     * "name" before afterViews runs; albumId stays 0 when "id" is absent.
     */
    @Extra
    long albumId;

    @Extra
    String cover;

    @Extra
    String name;

    /**
     * initManagers must run before setupAdapter, because the adapter is built with playerManager
     * and would otherwise receive null.
     */
    @AfterViews
    void afterViews() {
        initManagers();
        setupActionBar("下载列表", true, R.drawable.v2_delete_all_notice, -1, -1, false);
        Glide.with(this).load(cover).apply(new RequestOptions().transform(new GlideCircleTransform(this)).placeholder(R.drawable.prinomex)).into(coverImage);
        toIntro.setText(name);
        des.setText("点击可以去看看该专辑的其他声音哦");
        setupAdapter();
    }

    /**
     * Hides the delete-all button by passing -1 when the list has no rows and restores the icon
     * otherwise, so delete-all is never offered on an empty list.
     */
    private void updateEmptyState() {
        if (listView.getAdapter().getCount() == 0)
            setActionBarButton(R.id.btn1, -1);
        else
            setActionBarButton(R.id.btn1, R.drawable.v2_delete_all_notice);
    }

    /**
     * Both registrations are undone in onDestroy; the singletons outlive this activity and would
     * keep calling into it otherwise.
     */
    private void initManagers() {
        downloadManager = XmDownloadManager.getInstance();
        playerManager = XmPlayerManager.getInstance(this);
        playerManager.addPlayerStatusListener(playerStatusListener);
        downloadManager.addDownloadStatueListener(this);
    }

    private void setupAdapter() {
        adapter = new DownloadVoiceAdapter(this, playerManager, albumId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The list scrolls to the row just before the first unplayed one. For example, i = 3
        // selects row 2; 0 or a negative result leaves the list at the top without a toast.
        int i = adapter.findFirstUnplayedIndex();
        if (i > 0) {
            showToastLong("已经自动帮您加载到上次播放的位置", ToastMaster.TYPE_TIP);
            listView.setSelection(i - 1);
            listView.smoothScrollToPosition(i - 1);
        }
    }

    @Override
    public void clickRight(View view) {
        // The analytics event is logged for every right-button click, before the button id is
        // checked.
        MobclickAgent.onEvent(this, "event_target_fm_delete_all_downloaded_voice");
        if (view.getId() == R.id.btn1) {
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayableModel playingTrack = playerManager.getCurrSound();
                    // Playback is paused only when the current sound is a Track whose id the
                    // adapter holds, so audio from another album keeps playing while this one is
                    // cleared.
                    if(playerManager.isPlaying()&&playingTrack!=null&&playingTrack instanceof Track&&adapter.containsAlbum(playingTrack.getDataId())) {
                        playerManager.pause();
                    }
                    // Pause, then cancel, then clear the album's downloads
                    XmDownloadManager.getInstance().pauseDownloadTracksInAlbum(albumId, createPauseCallback());
                }
            }, R.string.tips_video_clear_one_item_confirm_tips, false).show();
        }
    }

    /**
     * Both success and fail continue to cancelAlbumDownloads, so a failed pause does not stop the
     * delete-all chain. The progress dialog shown in begin stays up until a later step dismisses
     * it.
     */
    private IDoSomethingProgress createPauseCallback() {
        return new IDoSomethingProgress() {
            @Override
            public void begin() {
                progressDialog.show();
            }

            @Override
            public void success() {
                cancelAlbumDownloads();
            }

            @Override
            public void fail(BaseRuntimeException e) {
                cancelAlbumDownloads();
            }
        };
    }

    private void cancelAlbumDownloads() {
        XmDownloadManager.getInstance().cancelDownloadTracksInAlbum(albumId, createCancelCallback());
    }

    /**
     * On failure the chain stops with a warning toast, except when the message equals the one
     * string compared here; that case continues to clearing as if the cancel had succeeded.
     */
    private IDoSomethingProgress createCancelCallback() {
        return new IDoSomethingProgress() {
            @Override
            public void begin() {
                progressDialog.show();
            }

            @Override
            public void success() {
                clearAlbumDownloads();
            }

            @Override
            public void fail(BaseRuntimeException e) {
                progressDialog.dismiss();
                if (!e.getMessage().equals("参数不能为null")) {
                    ToastMaster.makeText(DownloadVoiceListActivity.this, "结束下载任务失败" + e.getMessage(), Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                    return;
                }
                clearAlbumDownloads();
            }
        };
    }

    private void clearAlbumDownloads() {
        XmDownloadManager.getInstance().clearDownloadedAlbum(albumId, createClearCallback());
    }

    /**
     * begin does nothing because the dialog is already showing from the earlier steps. Every
     * outcome dismisses it, and a failure carrying the compared message is handled like success.
     */
    private IDoSomethingProgress createClearCallback() {
        return new IDoSomethingProgress() {
            @Override
            public void begin() {
            }

            @Override
            public void success() {
                progressDialog.dismiss();
                adapter.clear();
                updateEmptyState();
            }

            @Override
            public void fail(BaseRuntimeException e) {
                progressDialog.dismiss();
                if (e.getMessage().equals("参数不能为null")) {
                    adapter.clear();
                    updateEmptyState();
                } else {
                    ToastMaster.makeText(DownloadVoiceListActivity.this, "删除失败 " + e.getMessage(), Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                }
            }
        };
    }

    /**
     * Handles three cases. If the tapped track is already playing, only the playing screen opens.
     * If another track of the same album is playing, the queue is rebuilt and the screen gets the
     * row position. If nothing is playing, or a track from another album is, playTrackAt starts
     * the queue.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Track track = adapter.getTrack(position);
        long trackId = track.getDataId();
        boolean isPlaying = playerManager.isPlaying();
        PlayableModel currSound = playerManager.getCurrSound();
        if (currSound != null && isPlaying && currSound instanceof Track) {
            Track playingTrack = (Track) currSound;
            // This local albumId shadows the field and holds the album of the playing track, not
            // this screen's album.
            long curAlbumId = playingTrack.getAlbum().getAlbumId();
            long albumId = track.getAlbum().getAlbumId();

            long curTrackId = playingTrack.getDataId();

            boolean isSameProgram = curAlbumId == albumId;
            boolean isSameTrack = curTrackId == trackId;

            if (isSameProgram && isSameTrack) {
                VoiceDetailActivity_.intentBuilder(this).start();
            } else if (isSameProgram) {
                // The start index is looked up inside the returned list rather than taken from the
                // row position, because that list need not line up one-to-one with the rows.
                List<Track> tracks = adapter.getFinishedTracks();
                playerManager.playList(tracks, adapter.indexOfTrack(track, tracks));
                // Only this branch passes the row position to the playing screen.
                VoiceDetailActivity_.intentBuilder(this).position(position).start();
            } else {
                playTrackAt(position, trackId);
            }
        } else {
            playTrackAt(position, adapter.getTrack(position).getDataId());
        }
    }

    /**
     * Builds the same finished-track queue as onItemClick, starts it at the tapped track, and
     * opens the playing screen.
     */
    private void playTrackAt(int position, long trackId) {
        List<Track> tracks = adapter.getFinishedTracks();
        playerManager.playList(tracks, adapter.indexOfTrack(adapter.getTrack(position), tracks));

        VoiceDetailActivity_.intentBuilder(this).start();
    }

    /**
     * The listeners are removed after super.onDestroy; without this, callbacks could reach the
     * adapter of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerManager.removePlayerStatusListener(playerStatusListener);
        downloadManager.removeDownloadStatueListener(this);
    }

    /**
     * Most events only refresh the list so that the playing or paused state drawn in the rows
     * stays current. Progress, buffering, stop and completion events are ignored.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {

        private int currentIndex;

        @Override
        public void onPlayStart() {
            PlayableModel model = playerManager.getCurrSound();
            // Live-radio schedules are the only models that record the player index and save the
            // radio id and name under the FM_LAST_RADIO_* keys.
            if (model != null && model instanceof Schedule) {
                currentIndex = playerManager.getCurrentIndex();
                Schedule schedule = (Schedule) model;
                CCXUtil.savePara(DownloadVoiceListActivity.this, "FM_LAST_RADIO_ID", String.valueOf(schedule.getRadioId()));
                CCXUtil.savePara(DownloadVoiceListActivity.this, "FM_LAST_RADIO_NAME", schedule.getRadioName());
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayPause() {
            adapter.notifyDataSetChanged();
        }

        public void onPlayProgress(int currPos, int duration) {
        }

        public void onBufferProgress(int position) {
        }

        public void onBufferingStart() {
        }

        public void onBufferingStop() {
        }

        @Override
        public void onSoundSwitch(PlayableModel preModel, PlayableModel curModel) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSoundPrepared() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public void onSoundPlayComplete() {
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            adapter.notifyDataSetChanged();
            // Returns false from the error callback after refreshing the rows.
            return false;
        }
    };

    /**
     * Each download callback redraws the whole list. onProgress does this on every progress
     * report, so the rows follow the byte counts as they change.
     */
    @Override
    public void onStarted(Track track) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Track track) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Track track, Throwable throwable) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelled(Track track, com.ximalaya.ting.android.sdkdownloader.task.Callback.CancelledException e) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgress(Track track, long total, long current) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoved() {
    }

    @Override
    public void onWaiting(Track track) {
    }

    /**
     * Pauses playback first if this track is the one playing. A finished download has its file
     * cleared, while any other state has its task cancelled. The row is then removed and the
     * action-bar button updated.
     */
    public void deleteTrack(Track track) {
        PlayableModel playingTrack = playerManager.getCurrSound();
        if (playingTrack != null && playerManager.isPlaying() && playingTrack instanceof Track && ((Track) playingTrack).getDataId() == track.getDataId()) {
            playerManager.pause();
        }
        if (downloadManager.getSingleTrackDownloadStatus(track.getDataId()) == DownloadState.FINISHED) {
            downloadManager.clearDownloadedTrack(track.getDataId());
        } else {
            downloadManager.cancelDownloadSingleTrack(track.getDataId());

        }
        adapter.remove(track);
        listView.clearCurrent();
        updateEmptyState();
    }

    public void resumeTrack(Track track) {
        downloadManager.resumeDownloadSingleTrack(track.getDataId());
    }

    public void pauseTrack(Track track) {
        downloadManager.pauseDownloadSingleTrack(track.getDataId());
    }

    /**
     * Fetches album metadata with a batch request whose "ids" parameter is just this albumId, then
     * opens the album screen for the first album returned. The progress dialog covers the request
     * and is dismissed on both paths.
     */
    public void toIntro(View view) {
        MobclickAgent.onEvent(this, "event_target_fm_to_album_detail");
        progressDialog.show();
        String ids = String.valueOf(albumId);
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        CommonRequest.getBatch(map, new IDataCallBack() {

            @Override
            public void onSuccess(final Object object) {
                handleAlbumList((BatchAlbumList) object);
            }

            public void handleAlbumList(BatchAlbumList batchAlbumList) {
                progressDialog.dismiss();
                // A null result, a null album list and an empty album list all show the same
                // warning instead of opening the album screen.
                if (batchAlbumList == null || batchAlbumList.getAlbums() == null || batchAlbumList.getAlbums().isEmpty()) {
                    ToastMaster.makeText(DownloadVoiceListActivity.this, "暂无法获取专辑信息，请稍后再试", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                } else {
                    final Album album = batchAlbumList.getAlbums().get(0);
                    VoiceListActivity_.createIntentBuilder(DownloadVoiceListActivity.this).album(album).albumId(album.getId()).start();
                }
            }

            @Override
            public void onError(final int code, final String message) {
                progressDialog.dismiss();
                // The toast depends on connectivity: a generic retry message when the network is
                // up, and the no-network string when it is down.
                if (CCXUtil.isNetworkAvailable(DownloadVoiceListActivity.this)) {
                    ToastMaster.makeText(DownloadVoiceListActivity.this, "暂无法获取专辑信息，请稍后再试", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                } else {
                    showToastResLong(R.string.network_no, ToastMaster.TYPE_WARN);
                }
            }
        });
    }
}
