// Stand-in for the Ximalaya open SDK's XmPlayerManager: one player for the app holding a play list (tracks or radio
// schedule slots) and a current index, playing the current sound through Android's MediaPlayer (a downloaded track
// from its file, else from its URL; a track resumes where it was left when XmPlayerConfig allows), moving on to
// the next sound at the end, keeping each track's last position, and telling its status listeners each change on
// the main thread. Statuses (getPlayerStatus): 0 idle, 3 preparing, 4 prepared, 5 playing, 6 stopped, 7 paused,
// 8 completed, 9 buffering, 10 error, PlayerConstants.PRE_LOAD_INDEX (11) list set and the sound not yet loading.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.constants.PlayerConstants;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.ModelUtil;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmPlayerManager {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 3;
    private static final int STATE_PREPARED = 4;
    private static final int STATE_STARTED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_PAUSED = 7;
    private static final int STATE_COMPLETED = 8;
    private static final int STATE_BUFFERING = 9;
    private static final int STATE_ERROR = 10;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private static XmPlayerManager instance;

    public interface IConnectListener {
        void onConnected();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SharedPreferences history;
    private final List<IXmPlayerStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Track> playList = new ArrayList<>();
    private int currentIndex = -1;
    private int status = STATE_IDLE;
    private MediaPlayer mediaPlayer;
    /** Tells a posted preparation or a MediaPlayer callback whether it still belongs to the current sound. */
    private int generation;
    private boolean connected;
    private boolean connecting;
    private IConnectListener connectListener;
    private XmDownloadManager downloadManager;

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new XmPlayerManager(app != null ? app : context);
        }
        return instance;
    }

    private XmPlayerManager(Context context) {
        this.context = context;
        this.history = context.getSharedPreferences("xm_player_history", Context.MODE_PRIVATE);
    }

    /** Gets the player ready; it counts as connected from the next turn of the main loop on. */
    public synchronized void init() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                IConnectListener listener;
                synchronized (XmPlayerManager.this) {
                    connecting = false;
                    connected = true;
                    listener = connectListener;
                }
                if (listener != null) {
                    listener.onConnected();
                }
            }
        });
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** Called once the player is connected; at once (on the main thread) when it is already. */
    public synchronized void setOnConnectedListerner(final IConnectListener listener) {
        this.connectListener = listener;
        if (connected && listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnected();
                }
            });
        }
    }

    /** The downloader whose finished tracks are played from their files. */
    public synchronized void setCommonBusinessHandle(XmDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.remove(listener);
    }

    // ---- what is loaded ----

    public synchronized PlayableModel getCurrSound() {
        return getTrack(currentIndex);
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    public synchronized Track getTrack(int index) {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    public synchronized List<Track> getPlayList() {
        return new ArrayList<>(playList);
    }

    public synchronized int getPlayListSize() {
        return playList.size();
    }

    public synchronized int getPlayerStatus() {
        return status;
    }

    /** True while playing, buffering included. */
    public synchronized boolean isPlaying() {
        return status == STATE_STARTED || status == STATE_BUFFERING;
    }

    public synchronized boolean hasNextSound() {
        return currentIndex + 1 < playList.size();
    }

    public synchronized boolean hasPreSound() {
        return currentIndex > 0;
    }

    /** The position (ms) where the track was left last time, -1 when it was never played. */
    public int getHistoryPos(long trackId) {
        return history.getInt(String.valueOf(trackId), -1);
    }

    // ---- setting the list ----

    /** Replaces the list and plays from startIndex (from the first sound when it is not in the list). */
    public synchronized void playList(List<Track> tracks, int startIndex) {
        List<Track> list = new ArrayList<>();
        if (tracks != null) {
            list.addAll(tracks);
        }
        setList(list, startIndex < 0 || startIndex >= list.size() ? 0 : startIndex);
    }

    public synchronized void playList(CommonTrackList trackList, int startIndex) {
        List<Track> tracks = trackList == null ? null : trackList.getTracks();
        playList(tracks, startIndex);
    }

    /** Replaces the list by a radio's slots and plays from index, or from the slot airing now for a negative one. */
    public synchronized void playSchedule(List<Schedule> schedules, int index) {
        List<Track> list = new ArrayList<>();
        if (schedules != null) {
            list.addAll(schedules);
        }
        if (index < 0 || index >= list.size()) {
            index = 0;
            for (int i = 0; i < list.size(); i++) {
                Track slot = list.get(i);
                if (BaseUtil.isInTime(slot.getStartTime() + "-" + slot.getEndTime()) == 0) {
                    index = i;
                    break;
                }
            }
        }
        setList(list, index);
    }

    /**
     * Plays a live radio: asks for its slots of weekday (0 = Sunday; the server's default day when negative), gives
     * the slot airing now the radio's live streams when that day is today, and plays from index (the live slot when
     * negative); the radio alone when it has no slots or they can't be had.
     */
    public void playLiveRadioForSDK(final Radio radio, final int weekday, final int index) {
        Map<String, String> params = new HashMap<>();
        params.put("radio_id", String.valueOf(radio.getDataId()));
        if (weekday >= 0) {
            params.put("weekday", String.valueOf(weekday));
        }
        final boolean today = weekday < 0 || weekday == Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        CommonRequest.getSchedules(params, new IDataCallBack<ScheduleList>() {
            @Override
            public void onSuccess(ScheduleList scheduleList) {
                List<Schedule> schedules = scheduleList == null ? null : scheduleList.getmScheduleList();
                if (schedules == null || schedules.isEmpty()) {
                    playRadioAlone(radio);
                    return;
                }
                boolean liveFound = false;
                for (Schedule schedule : schedules) {
                    schedule.setRadioId(radio.getDataId());
                    schedule.setRadioName(radio.getRadioName());
                    schedule.setRadioPlayCount(radio.getRadioPlayCount());
                    Program program = schedule.getRelatedProgram();
                    if (program == null) {
                        program = new Program();
                        schedule.setRelatedProgram(program);
                    }
                    if (program.getBackPicUrl() == null) {
                        program.setBackPicUrl(radio.getCoverUrlLarge());
                    }
                    if (today && !liveFound
                            && BaseUtil.isInTime(schedule.getStartTime() + "-" + schedule.getEndTime()) == 0) {
                        liveFound = true;
                        program.setRate24AacUrl(radio.getRate24AacUrl());
                        program.setRate24TsUrl(radio.getRate24TsUrl());
                        program.setRate64AacUrl(radio.getRate64AacUrl());
                        program.setRate64TsUrl(radio.getRate64TsUrl());
                    }
                }
                playSchedule(schedules, index);
            }

            @Override
            public void onError(int code, String message) {
                playRadioAlone(radio);
            }
        });
    }

    private void playRadioAlone(Radio radio) {
        List<Schedule> single = new ArrayList<>();
        single.add(ModelUtil.radioToSchedule(radio));
        playSchedule(single, 0);
    }

    private void setList(List<Track> list, int index) {
        PlayableModel last = getCurrSound();
        saveHistory();
        release();
        playList.clear();
        playList.addAll(list);
        if (playList.isEmpty()) {
            currentIndex = -1;
            status = STATE_IDLE;
            notifySwitch(last, null);
            return;
        }
        moveTo(last, index);
    }

    // ---- controls ----

    /** Resumes the paused sound, or (re)loads and plays the current one. */
    public synchronized void play() {
        if (status == STATE_PAUSED && mediaPlayer != null) {
            mediaPlayer.start();
            status = STATE_STARTED;
            tell(Event.START);
            startProgress();
        } else if (!isPlaying() && status != STATE_PREPARING && currentIndex >= 0) {
            release();
            moveTo(getCurrSound(), currentIndex);
        }
    }

    /** Plays the sound at index of the list. */
    public synchronized void play(int index) {
        if (index < 0 || index >= playList.size()) {
            return;
        }
        PlayableModel last = getCurrSound();
        saveHistory();
        release();
        moveTo(last, index);
    }

    public synchronized void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            saveHistory();
            status = STATE_PAUSED;
            tell(Event.PAUSE);
        } else if (status == STATE_PREPARING || status == PlayerConstants.PRE_LOAD_INDEX) {
            // Loading is given up; play() loads the sound again.
            release();
            status = STATE_PAUSED;
            tell(Event.PAUSE);
        } else if (status == STATE_ERROR) {
            status = STATE_PAUSED;
        }
    }

    public synchronized void stop() {
        if (mediaPlayer == null && status != PlayerConstants.PRE_LOAD_INDEX) {
            return;
        }
        saveHistory();
        release();
        status = STATE_STOPPED;
        tell(Event.STOP);
    }

    /** Stops and empties the list. */
    public synchronized void resetPlayList() {
        stop();
        playList.clear();
        currentIndex = -1;
        status = STATE_IDLE;
    }

    /** Jumps to a share (0..1) of the current sound's length. */
    public synchronized void seekToByPercent(float percent) {
        if (mediaPlayer != null && (status == STATE_STARTED || status == STATE_BUFFERING || status == STATE_PAUSED
                || status == STATE_PREPARED)) {
            mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * percent));
        }
    }

    // ---- loading and playing one sound ----

    /** Makes index current and loads it on the next turn of the main loop (status PRE_LOAD_INDEX until then). */
    private void moveTo(PlayableModel last, int index) {
        currentIndex = index;
        status = PlayerConstants.PRE_LOAD_INDEX;
        final int token = ++generation;
        Track current = playList.get(index);
        if (last != current) {
            notifySwitch(last, current);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (XmPlayerManager.this) {
                    if (token == generation) {
                        prepare(token);
                    }
                }
            }
        });
    }

    private void prepare(final int token) {
        Track track = playList.get(currentIndex);
        String source = sourceOf(track);
        if (source == null) {
            fail("no playable url for " + track.getKind() + " " + track.getDataId());
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        status = STATE_PREPARING;
        tell(Event.BUFFERING_START);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                synchronized (XmPlayerManager.this) {
                    if (token == generation) {
                        startPrepared();
                    }
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (XmPlayerManager.this) {
                    if (token == generation) {
                        completed();
                    }
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                synchronized (XmPlayerManager.this) {
                    if (token == generation) {
                        fail("MediaPlayer error " + what + "/" + extra);
                    }
                }
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                synchronized (XmPlayerManager.this) {
                    if (token != generation) {
                        return false;
                    }
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && status == STATE_STARTED) {
                        status = STATE_BUFFERING;
                        tell(Event.BUFFERING_START);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && status == STATE_BUFFERING) {
                        status = STATE_STARTED;
                        tell(Event.BUFFERING_STOP);
                    }
                }
                return false;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, final int percent) {
                synchronized (XmPlayerManager.this) {
                    if (token != generation) {
                        return;
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (IXmPlayerStatusListener listener : listeners) {
                            listener.onBufferProgress(percent);
                        }
                    }
                });
            }
        });
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    /** A downloaded track's file, else the sound's stream URL. */
    private String sourceOf(Track track) {
        if ("track".equals(track.getKind()) && downloadManager != null) {
            String file = downloadManager.getDownloadedFilePath(track.getDataId());
            if (file != null) {
                return file;
            }
        }
        return track.getPlayUrl();
    }

    private void startPrepared() {
        status = STATE_PREPARED;
        tell(Event.BUFFERING_STOP);
        tell(Event.PREPARED);
        Track track = playList.get(currentIndex);
        if ("track".equals(track.getKind()) && XmPlayerConfig.getInstance(context).isBreakpointResume()) {
            int position = getHistoryPos(track.getDataId());
            if (position > 0 && position < mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(position);
            }
        }
        mediaPlayer.start();
        status = STATE_STARTED;
        tell(Event.START);
        startProgress();
    }

    /** The sound played to its end: its position goes back to the start, and the next sound follows. */
    private void completed() {
        Track track = playList.get(currentIndex);
        if ("track".equals(track.getKind())) {
            history.edit().putInt(String.valueOf(track.getDataId()), 0).apply();
        }
        status = STATE_COMPLETED;
        tell(Event.COMPLETE);
        if (currentIndex + 1 < playList.size()) {
            release();
            moveTo(track, currentIndex + 1);
        }
    }

    private void fail(String message) {
        release();
        status = STATE_ERROR;
        final XmPlayerException exception = new XmPlayerException(message);
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmPlayerStatusListener listener : listeners) {
                    listener.onError(exception);
                }
            }
        });
    }

    private void release() {
        generation++;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                player.reset();
            } catch (Exception ignored) {
                // a player that failed to load may refuse reset; release below frees it anyway
            }
            player.release();
        }
    }

    /** Keeps where the current track is, while it is loaded. */
    private void saveHistory() {
        Track track = getTrack(currentIndex);
        if (track == null || mediaPlayer == null || !"track".equals(track.getKind())
                || (status != STATE_STARTED && status != STATE_BUFFERING && status != STATE_PAUSED)) {
            return;
        }
        history.edit().putInt(String.valueOf(track.getDataId()), mediaPlayer.getCurrentPosition()).apply();
    }

    // ---- progress ----

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            final int position;
            final int duration;
            synchronized (XmPlayerManager.this) {
                if (!isPlaying() || mediaPlayer == null) {
                    return;
                }
                position = mediaPlayer.getCurrentPosition();
                duration = mediaPlayer.getDuration();
                saveHistory();
            }
            for (IXmPlayerStatusListener listener : listeners) {
                listener.onPlayProgress(position, duration);
            }
            main.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private void startProgress() {
        main.removeCallbacks(progressTick);
        main.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    // ---- telling the listeners, on the main thread ----

    private enum Event {START, PAUSE, STOP, COMPLETE, PREPARED, BUFFERING_START, BUFFERING_STOP}

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    private void tell(final Event event) {
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmPlayerStatusListener listener : listeners) {
                    switch (event) {
                        case START:
                            listener.onPlayStart();
                            break;
                        case PAUSE:
                            listener.onPlayPause();
                            break;
                        case STOP:
                            listener.onPlayStop();
                            break;
                        case COMPLETE:
                            listener.onSoundPlayComplete();
                            break;
                        case PREPARED:
                            listener.onSoundPrepared();
                            break;
                        case BUFFERING_START:
                            listener.onBufferingStart();
                            break;
                        default:
                            listener.onBufferingStop();
                            break;
                    }
                }
            }
        });
    }

    private void notifySwitch(final PlayableModel last, final PlayableModel current) {
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmPlayerStatusListener listener : listeners) {
                    listener.onSoundSwitch(last, current);
                }
            }
        });
    }
}
