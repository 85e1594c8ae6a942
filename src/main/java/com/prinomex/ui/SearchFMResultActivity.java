/*
 * Shows search results for a keyword passed in as an extra, in three sections fetched one after
 * another: radios, then albums, then tracks. Each request moves on to the next one whether it
 * succeeds or fails, so the progress dialog opened for the search closes only when the track
 * request ends. All results fill one MultiTypeAdapter whose rows are section headers, dividers and
 * SDK model objects. Taps on rows or their play buttons come back through clickItem and
 * clickBTNPlay with a type code that matches the section header type. A player status listener,
 * added when the views bind and removed in onDestroy, redraws the list as playback changes and
 * records the last radio played.
 */
package com.prinomex.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ElementDividerLine;
import com.prinomex.bean.TingElementGroup;
import com.prinomex.ccxinterface.ElementClickInterface;
import com.prinomex.manager.FMKeywordManager;
import com.prinomex.ui.adapter.MultiTypeAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.ModelUtil;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is set by the subclass SearchFMResultActivity_, which binds the views and then calls
 * afterViews, so that subclass is the one to start.
 */
@EActivity(R.layout.activity_fm_search_result)
public class SearchFMResultActivity extends BaseActivity implements ElementClickInterface {

    /**
     * Search text from the "keyword" intent extra, sent as the q parameter of all three searches
     * and stored in each section header. It is cleared once playback starts and the keyword has
     * been saved.
     */
    @Extra
    String keyword;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    TextView emptyView;

    /**
     * Holds every row of the page. Sections are appended in the order their requests finish, which
     * the chain fixes as radios, albums, tracks.
     */
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private XmPlayerManager playerManager;
    /**
     * Stores the keyword the first time playback starts from this page; see onPlayStart.
     */
    @Bean
    FMKeywordManager keywordManager;
    private boolean keywordSaved = false;

    /**
     * Player callbacks. The ones that change what is playing, or whether it plays, redraw the
     * whole list so each row's playing state is drawn again.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        private int currentIndex;

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public void onPlayStart() {
            // Only a Schedule carries a radio id and name. These are persisted under
            // FM_LAST_RADIO_ID and FM_LAST_RADIO_NAME before the list is redrawn.
            PlayableModel model = playerManager.getCurrSound();
            if (model != null && model instanceof Schedule) {
                currentIndex = playerManager.getCurrentIndex();
                Schedule schedule = (Schedule) model;
                CCXUtil.savePara(SearchFMResultActivity.this, "FM_LAST_RADIO_ID", String.valueOf(schedule.getRadioId()));
                CCXUtil.savePara(SearchFMResultActivity.this, "FM_LAST_RADIO_NAME", schedule.getRadioName());
                adapter.notifyDataSetChanged();
            }
            // Clearing keyword after saving makes the isEmpty check fail on later starts, so the
            // keyword is saved at most once per page.
            if (!keywordSaved && !TextUtils.isEmpty(keyword)) {
                keywordManager.saveKeyword(keyword);
                keyword = "";
            }
        }

        @Override
        public void onPlayPause() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSoundPrepared() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            adapter.notifyDataSetChanged();
            return false;
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int percent) {
        }

    };

    /**
     * Runs from onViewChanged once the views are bound. The listener must be registered and the
     * adapter attached before loadRadios, because the search callbacks write straight into the
     * adapter.
     */
    @AfterViews
    protected void afterViews() {
        setupActionBar("搜索结果", true, -1, -1, -1, false);
        initPlayer();
        adapter = new MultiTypeAdapter(this);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager (layoutManager);
        recyclerView.setHasFixedSize(true);
        loadRadios();
    }

    private void initPlayer() {
        playerManager = XmPlayerManager.getInstance(this);
        playerManager.addPlayerStatusListener(playerStatusListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the shared player manager stops calling into this destroyed
        // activity and its adapter.
        playerManager.removePlayerStatusListener(playerStatusListener);
    }

    /**
     * First step of the search chain. Without a network it shows only a warning: no dialog, no
     * request, and updateEmptyView is not called.
     */
    private void loadRadios() {
        if (!CCXUtil.isNetworkAvailable(this)) {
            this.showToastResLong(R.string.network_no, ToastMaster.TYPE_WARN);
            return;
        }
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        // Each search asks for page 1 with a count of 3, so a section holds at most three entries,
        // while its header carries the full total count.
        map.put("page", String.valueOf(1));
        map.put("count", String.valueOf(3));
        map.put("q", keyword);
        CommonRequest.getSearchedRadios(map, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(RadioList radioList) {
                handleRadios(radioList);
            }

            @Override
            public void onError(int code, String message) {
                // A failed radio search shows nothing to the user; the chain still goes on to
                // albums.
                loadAlbums();
            }

            private void handleRadios(RadioList xmRadios) {
                List<Object> radios = buildRadioList(xmRadios);
                // A null result means no radios were found, so no header is added. The empty view
                // is not hidden here; only the album and track steps hide it.
                if (radios != null) {
                    adapter.addItems(radios);
                }
                loadAlbums();
            }

        });

    }

    /**
     * Second step, called from both radio callbacks. It makes no network check of its own and
     * relies on the dialog that is already open.
     */
    private void loadAlbums() {
        final Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(1));
        map.put("count", String.valueOf(3));
        map.put("q", keyword);
        CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(SearchAlbumList albumListSearched) {
                handleAlbums(albumListSearched);
            }

            @Override
            public void onError(int code, String errMsg) {
                loadTracks();
            }

            private void handleAlbums(SearchAlbumList searchAlbumList) {
                List<Object> albums = buildAlbumList(searchAlbumList);
                if (albums != null) {
                    emptyView.setVisibility(View.GONE);
                    adapter.addItems(albums);
                }
                loadTracks();
            }
        });
    }

    /**
     * Last step, and the only one that closes the progress dialog and decides whether the empty
     * view appears.
     */
    private void loadTracks() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(1));
        map.put("count", String.valueOf(3));
        map.put("q", keyword);
        CommonRequest.getSearchedTracks(map, new IDataCallBack<SearchTrackList>() {

            @Override
            public void onSuccess(SearchTrackList trackList) {
                handleTracks(trackList);
            }

            @Override
            public void onError(int code, String message) {
                // Only a track failure shows an error toast, with the server message appended.
                // Rows added by earlier steps stay in the list.
                dismissProgress();
                updateEmptyView();
                showToastLong("搜索失败" + message, ToastMaster.TYPE_WARN);
            }

            private void handleTracks(SearchTrackList searchTrackList) {
                List<Object> tracks = buildTrackList(searchTrackList);
                if (tracks != null) {
                    emptyView.setVisibility(View.GONE);
                    adapter.addItems(tracks);
                }
                updateEmptyView();
                dismissProgress();
            }
        });
    }

    /**
     * Can only show the empty view. Hiding it happens in the album and track handlers when they
     * add rows.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when there is no list or the total count is 0. Otherwise it returns a header
     * followed by the tracks, with a divider between neighbours; for example, three tracks give
     * header, t1, divider, t2, divider, t3, six rows in all. Header type 2 is the code the click
     * handlers use for tracks.
     */
    private List<Object> buildTrackList(SearchTrackList trackList) {
        if (trackList != null && trackList.getTotalCount() > 0) {
            List<Object> items = new ArrayList<>();
            List<Track> tracks = trackList.getTracks();
            items.add(new TingElementGroup(2, trackList.getTotalCount(), keyword));
            // The counter only marks the first item, so no divider is placed before it.
            int i = 0;
            for (Track track : tracks) {
                if (i != 0) {
                    items.add(new ElementDividerLine());
                }
                i++;
                items.add(track);
            }
            return items;
        } else {
            return null;
        }
    }

    /**
     * Same layout as buildTrackList but with header type 1. The click handlers treat any type
     * other than 0 and 2 as an album.
     */
    private List<Object> buildAlbumList(SearchAlbumList albumList) {
        if (albumList != null && albumList.getTotalCount() > 0) {
            List<Object> items = new ArrayList<>();
            List<Album> albums = albumList.getAlbums();
            items.add(new TingElementGroup(1, albumList.getTotalCount(), keyword));
            int i = 0;
            for (Album album : albums) {
                if (i != 0) {
                    items.add(new ElementDividerLine());
                }
                i++;
                items.add(album);
            }
            return items;
        } else {
            return null;
        }
    }

    /**
     * Same layout again, with header type 0, the code the click handlers use for radios.
     */
    private List<Object> buildRadioList(RadioList radios) {
        if (radios != null && radios.getTotalCount() > 0) {
            List<Object> items = new ArrayList<>();
            List<Radio> radioList = radios.getRadios();
            int i = 0;
            items.add(new TingElementGroup(0, radios.getTotalCount(), keyword));
            for (Radio radio : radioList) {
                if (i != 0) {
                    items.add(new ElementDividerLine());
                }
                i++;
                items.add(radio);
            }
            return items;
        } else {
            return null;
        }
    }

    /**
     * True only while the player is playing a Schedule whose radio id equals this radio's data id.
     * A paused radio counts as not playing, so its button starts it again instead of pausing.
     */
    private boolean isRadioPlaying(Radio radio) {
        PlayableModel model = playerManager.getCurrSound();
        if (model != null && playerManager.isPlaying()) {
            if (model instanceof Schedule) {
                Schedule schedule = (Schedule) model;
                if (radio.getDataId() == schedule.getRadioId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches the radio's program schedule, turns it into the play queue and then opens
     * FMDetailActivity_. A weekday of -1 leaves the weekday parameter out. Nothing happens, not
     * even the dialog, when the player is not connected or radio is null.
     */
    private void playRadio(final Radio radio, int weekday, final int playIndex) {
        if (playerManager.isConnected() && radio != null) {
            progressDialog.show();
            final HashMap<String, String> data = new HashMap<>();
            data.put("radio_id", "" + radio.getDataId());
            if (weekday >= 0) {
                data.put("weekday", "" + weekday);
            }
            // Calendar numbers Sunday as 1, so subtracting 1 gives 0 for Sunday through 6 for
            // Saturday, the scale weekday uses. Example: on a Wednesday DAY_OF_WEEK is 4, so
            // todayOnly is true only for weekday 3; a weekday of -1 never matches.
            final boolean todayOnly = weekday == Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            final SimpleDateFormat sdf = new SimpleDateFormat("yy:MM:dd");
            final Calendar calendar = Calendar.getInstance();
            if (weekday >= 0) {
                calendar.set(Calendar.DAY_OF_WEEK, weekday + 1);
            }

            CommonRequest.getSchedules(data, new IDataCallBack<ScheduleList>() {

                @Override
                public void onError(int code, String message) {
                    // On failure the dialog closes and no detail page opens.
                    SearchFMResultActivity.this.progressDialog.dismiss();
                }

                @Override
                public void onSuccess(ScheduleList object) {
                    handleSchedules(object);
                }

                // The detail page opens after any successful response, even when the player has
                // disconnected or the list is null and nothing was queued.
                private void handleSchedules(ScheduleList scheduleList) {
                    SearchFMResultActivity.this.progressDialog.dismiss();
                    if (playerManager.isConnected() && scheduleList != null) {
                        ArrayList list = new ArrayList();
                        if (scheduleList.getmScheduleList() != null && !scheduleList.getmScheduleList().isEmpty()) {
                            List<Schedule> schedules = scheduleList.getmScheduleList();
                            // Each schedule is stamped with the radio's id, name, play count and
                            // large cover, and gets an empty Program when none is attached. This
                            // is what lets onPlayStart read the radio back from a Schedule.
                            for (Schedule schedule : schedules) {
                                schedule.setStartTime(schedule.getStartTime());
                                schedule.setEndTime(schedule.getEndTime());
                                Program program = schedule.getRelatedProgram();
                                if(program == null) {
                                    program = new Program();
                                    schedule.setRelatedProgram(program);
                                }
                                program.setBackPicUrl(radio.getCoverUrlLarge());
                                schedule.setRadioId(radio.getDataId());
                                schedule.setRadioName(radio.getRadioName());
                                schedule.setRadioPlayCount(radio.getRadioPlayCount());
                                // The program airing right now gets the radio's live stream urls
                                if (todayOnly && BaseUtil.isInTime(schedule.getStartTime() + "-" + schedule
                                        .getEndTime()) == 0) {
                                    program.setRate24AacUrl(radio.getRate24AacUrl());
                                    program.setRate24TsUrl(radio.getRate24TsUrl());
                                    program.setRate64AacUrl(radio.getRate64AacUrl());
                                    program.setRate64TsUrl(radio.getRate64TsUrl());
                                    // The loop ends at the first program found airing, so
                                    // schedules after it are not stamped with the radio fields.
                                    break;
                                }
                            }
                            playerManager.playSchedule(schedules, playIndex);
                        } else {
                            // With no schedule at all, the radio itself is turned into a single
                            // Schedule and played through the same playSchedule call.
                            list.add(ModelUtil.radioToSchedule(radio));
                            playerManager.playSchedule(list, -1);
                        }
                    }
                    FMDetailActivity_.intentFor(SearchFMResultActivity.this)
                            .radioId(radio.getDataId()).radioName(radio.getRadioName()).start();
                }
            });
        }
    }

    /**
     * Compares only data ids, so any playing model with the same id counts. A paused track is
     * reported as not playing.
     */
    public boolean isTrackPlaying(Track track) {
        PlayableModel model = playerManager.getCurrSound();
        return model != null && playerManager.isPlaying() && model.getDataId() == track.getDataId();
    }

    /**
     * Handles play buttons. Type 0 passes the Radio as o; type 2 passes the list to play as o and
     * the tapped Track in the view's tag_first tag. Other types do nothing.
     */
    @Override
    public void clickBTNPlay(final int type, View view, Object o) {
        if(type == 0) {
            final Radio radio = (Radio) o;
            if (isRadioPlaying(radio)) {
                playerManager.pause();
            } else {
                if (!CCXUtil.isNetworkAvailable(this)) {
                    ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                    return;
                }
                // On Wi-Fi the radio plays at once. Off Wi-Fi, the confirmation dialog appears
                // only when nothing is playing; if audio is already playing, the switch happens
                // without asking.
                if (CCXUtil.isWifi(this)) {
                    playerManager.playLiveRadioForSDK(radio, -1, -1);
                    adapter.notifyDataSetChanged();
                } else if (!playerManager.isPlaying()) {
                    String message = getString(R.string.tips_no_wifi_tips);
                    new CCXDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playerManager.playLiveRadioForSDK(radio, -1, -1);
                            adapter.notifyDataSetChanged();
                        }
                    }, message, false).show();
                } else {
                    playerManager.playLiveRadioForSDK(radio, -1, -1);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if(type == 2) {
            final Track track = (Track) view.getTag(R.id.tag_first);
            final List<Track> list = (List)o;
            if (isTrackPlaying(track)) {
                playerManager.pause();
            } else {
                // A track whose download is FINISHED skips the network and Wi-Fi checks and plays
                // at once.
                boolean isDownloaded = XmDownloadManager.getInstance().getSingleTrackDownloadStatus(track.getDataId()) == DownloadState.FINISHED;
                if (isDownloaded) {
                    // Playback starts at index 0 of the list passed as o, not at the tapped
                    // track's position in it.
                    playerManager.playList(list, 0);
                    adapter.notifyDataSetChanged();
                } else {
                    if (!CCXUtil.isNetworkAvailable(this)) {
                        ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                        return;
                    }
                    if (CCXUtil.isWifi(this)) {
                        playerManager.playList(list, 0);
                        adapter.notifyDataSetChanged();
                    } else if (!playerManager.isPlaying()) {
                        String message = getString(R.string.tips_no_wifi_tips);
                        new CCXDialog(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playerManager.playList(list, 0);
                                adapter.notifyDataSetChanged();
                            }
                        }, message, false).show();
                    } else {
                        playerManager.playList(list, 0);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Handles taps on a row body. Type 0 is a radio, type 2 a track list whose first entry is the
     * target, and any other type is treated as an Album and opens its list page.
     */
    @Override
    public void clickItem(int type, View view, Object o) {
        if(type == 0) {
            final Radio radio = (Radio) o;
            // While playing, the current track's radio id decides between opening the detail page
            // for the radio already on air and starting this one through playRadio.
            Track track = playerManager.getTrack(playerManager.getCurrentIndex());
            if (playerManager.isPlaying()) {
                if (track.getRadioId() == radio.getDataId()) {
                    FMDetailActivity_.intentFor(SearchFMResultActivity.this)
                            .radioId(radio.getDataId())
                            .radioName(radio.getRadioName())
                            .start();
                } else {
                    if (!CCXUtil.isNetworkAvailable(this)) {
                        ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                        return;
                    }
                    playRadio(radio, -1, -1);
                }
            } else {
                // When nothing plays, a network check comes first and off Wi-Fi the user is always
                // asked. The playing branch above starts a different radio without any Wi-Fi
                // prompt.
                if (!CCXUtil.isNetworkAvailable(this)) {
                    ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                    return;
                }
                if (CCXUtil.isWifi(this)) {
                    playRadio(radio, -1, -1);
                } else {
                    String message = getString(R.string.tips_no_wifi_tips);
                    new CCXDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playRadio(radio, -1, -1);
                        }
                    }, message, false).show();
                }
            }
        } else if(type == 2) {
            final List<Track> list = (List<Track>) o;
            final Track firstTrack = list.get(0);
            // Only the first track's download state is checked; if it is downloaded, the tap goes
            // ahead without a network.
            boolean isDownloaded = XmDownloadManager.getInstance().getSingleTrackDownloadStatus(firstTrack.getDataId()) == DownloadState.FINISHED;
            if (!isDownloaded && !CCXUtil.isNetworkAvailable(this)) {
                ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return;
            }
            long albumId = 0;
            long currentPlayAlbumId = 0;
            long trackId ;
            long currentPlayTrackId;
            Track currentTrack;
            PlayableModel currentModel;
            boolean isPlaying = false;
            trackId = firstTrack.getDataId();
            isPlaying = playerManager.isPlaying();

            currentModel = playerManager.getCurrSound();
            // If the same track of the same album is already playing, only the detail page opens
            // and playback is not restarted. Any other case replaces the queue with this list from
            // index 0 and opens the detail page at entry 0.
            if (currentModel != null
                    && isPlaying
                    && currentModel instanceof Track) {
                currentTrack = (Track) currentModel;
                currentPlayAlbumId = currentTrack.getAlbum().getAlbumId();
                albumId = firstTrack.getAlbum().getAlbumId();
                currentPlayTrackId = currentTrack.getDataId();
                boolean bCurrent = currentPlayAlbumId == albumId && currentPlayTrackId == trackId;
                if(bCurrent) {
                    VoiceDetailActivity_.intentBuilder(this)
                            .albumId(firstTrack.getAlbum().getAlbumId())
                            .start();
                } else {
                    playerManager.playList(list, 0);
                    VoiceDetailActivity_.intentBuilder(this)
                            .albumId(firstTrack.getAlbum().getAlbumId())
                            .currentIndex(0)
                            .start();
                }
            } else {
                // When not playing, downloaded tracks play at once, Wi-Fi plays at once, and
                // otherwise the dialog asks before playing.
                if(isDownloaded) {
                    playerManager.playList(list, 0);
                    VoiceDetailActivity_.intentBuilder(this)
                            .albumId(firstTrack.getAlbum().getAlbumId())
                            .currentIndex(0)
                            .start();
                } else {
                    if (CCXUtil.isWifi(this)) {
                        playerManager.playList(list, 0);
                        VoiceDetailActivity_.intentBuilder(this)
                                .albumId(firstTrack.getAlbum().getAlbumId())
                                .currentIndex(0)
                                .start();
                    } else {
                        String message = getString(R.string.tips_no_wifi_tips);
                        new CCXDialog(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playerManager.playList(list, 0);
                                VoiceDetailActivity_.intentBuilder(SearchFMResultActivity.this)
                                        .albumId(firstTrack.getAlbum().getAlbumId())
                                        .currentIndex(0)
                                        .start();
                            }
                        }, message, false).show();
                    }
                }
            }
        } else {
            // Album rows need no network check here. VoiceListActivity_ receives the album's id,
            // the Album object itself and its category id.
            Album album = (Album) o;
            VoiceListActivity_.createIntentBuilder(this)
                    .albumId(album.getId())
                    .album(album)
                    .categoryId(album.getCategoryId())
                    .start();
        }
    }

}
