// Stand-in for the Ximalaya SDK downloader's XmDownloadManager (and its Builder): keeps the list of tracks added for
// download (kept on disk as JSON in the app's files dir), downloads them from their URL into the save path the
// program sets (at most maxDownloadThread at a time, resuming a part file with a Range request, retrying up to
// maxRetryCount times), answers their states by track and album, pauses, resumes, cancels and clears them, and
// reports each change and the progress to the listeners on the main thread.
package com.ximalaya.ting.android.sdkdownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.XmGson;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.IDoSomethingProgress;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.IXmDownloadTrackCallBack;
import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException;
import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbum;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbumHaveTracks;
import com.ximalaya.ting.android.sdkdownloader.task.Callback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class XmDownloadManager {
    private static final String LIST_FILE = "xm_download_list.json";

    private static XmDownloadManager instance;

    private final Context context;
    private final int maxDownloadThread;
    private final long maxSpaceSize;
    private final int connectionTimeOut;
    private final int readTimeOut;
    private final boolean fifo;
    private final int maxRetryCount;
    private final long progressCallBackMaxTimeSpan;
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Daemon threads, so that idle workers don't keep the process alive.
            Thread thread = new Thread(runnable, "xm-download");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final List<IXmDownloadTrackCallBack> listeners = new CopyOnWriteArrayList<>();

    /** The download list in the order tracks were added; guarded by this. */
    private final List<Track> tracks = new ArrayList<>();
    /** Ids waiting, in the order they were queued; guarded by this. */
    private final List<Long> waiting = new ArrayList<>();
    /** Ids being downloaded now; guarded by this. */
    private final Set<Long> running = new HashSet<>();
    private String savePath;

    public static Builder Builder(Context context) {
        return new Builder(context);
    }

    public static XmDownloadManager getInstance() {
        return instance;
    }

    public static class Builder {
        private final Context context;
        private int maxDownloadThread = 1;
        private long maxSpaceSize = Long.MAX_VALUE;
        private int connectionTimeOut = 15000;
        private int readTimeOut = 15000;
        private boolean fifo = true;
        private int maxRetryCount = 0;
        private long progressCallBackMaxTimeSpan = 1000;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder maxDownloadThread(int count) {
            this.maxDownloadThread = Math.max(1, count);
            return this;
        }

        public Builder maxSpaceSize(long bytes) {
            this.maxSpaceSize = bytes;
            return this;
        }

        public Builder connectionTimeOut(int millis) {
            this.connectionTimeOut = millis;
            return this;
        }

        public Builder readTimeOut(int millis) {
            this.readTimeOut = millis;
            return this;
        }

        public Builder fifo(boolean fifo) {
            this.fifo = fifo;
            return this;
        }

        public Builder maxRetryCount(int count) {
            this.maxRetryCount = Math.max(0, count);
            return this;
        }

        public Builder progressCallBackMaxTimeSpan(long millis) {
            this.progressCallBackMaxTimeSpan = millis;
            return this;
        }

        /** Builds the one downloader that getInstance() answers from now on. */
        public XmDownloadManager create() {
            synchronized (XmDownloadManager.class) {
                instance = new XmDownloadManager(this);
                return instance;
            }
        }
    }

    private XmDownloadManager(Builder builder) {
        this.context = builder.context;
        this.maxDownloadThread = builder.maxDownloadThread;
        this.maxSpaceSize = builder.maxSpaceSize;
        this.connectionTimeOut = builder.connectionTimeOut;
        this.readTimeOut = builder.readTimeOut;
        this.fifo = builder.fifo;
        this.maxRetryCount = builder.maxRetryCount;
        this.progressCallBackMaxTimeSpan = builder.progressCallBackMaxTimeSpan;
        loadList();
    }

    /** Where new downloads are saved; tracks downloaded before stay where they are. */
    public synchronized void changeSavePath(String path) {
        this.savePath = path;
        new File(path).mkdirs();
    }

    public void addDownloadStatueListener(IXmDownloadTrackCallBack listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadStatueListener(IXmDownloadTrackCallBack listener) {
        listeners.remove(listener);
    }

    public synchronized DownloadState getSingleTrackDownloadStatus(long trackId) {
        Track track = find(trackId);
        return track == null ? DownloadState.NOADD : DownloadState.valueOf(track.getDownloadStatus());
    }

    /** Each track of the album in the list, by track id, in the order added. */
    public synchronized Map<Long, DownloadState> getTracksInAlbumDownloadStatus(long albumId) {
        Map<Long, DownloadState> states = new LinkedHashMap<>();
        for (Track track : tracks) {
            if (albumIdOf(track) == albumId) {
                states.put(track.getDataId(), DownloadState.valueOf(track.getDownloadStatus()));
            }
        }
        return states;
    }

    /** Whether a track is being downloaded or waits for its turn. */
    public synchronized boolean haveDowningTask() {
        return !running.isEmpty() || !waiting.isEmpty();
    }

    /** The albums in the list with their tracks there (the downloader's own Track objects), in the order added. */
    public synchronized List<XmDownloadAlbumHaveTracks> getDownloadAlbums() {
        Map<Long, List<Track>> byAlbum = new LinkedHashMap<>();
        for (Track track : tracks) {
            long albumId = albumIdOf(track);
            List<Track> list = byAlbum.get(albumId);
            if (list == null) {
                list = new ArrayList<>();
                byAlbum.put(albumId, list);
            }
            list.add(track);
        }
        List<XmDownloadAlbumHaveTracks> albums = new ArrayList<>();
        for (Map.Entry<Long, List<Track>> entry : byAlbum.entrySet()) {
            List<Track> albumTracks = entry.getValue();
            SubordinatedAlbum album = albumTracks.get(0).getAlbum();
            long size = 0;
            for (Track track : albumTracks) {
                size += track.getDownloadSize();
            }
            albums.add(new XmDownloadAlbumHaveTracks(new XmDownloadAlbum(entry.getKey(),
                    album == null ? null : album.getAlbumTitle(), album == null ? null : album.getCoverUrlMiddle(),
                    size, albumTracks.size()), albumTracks));
        }
        return albums;
    }

    /** The album's tracks in the list (the downloader's own Track objects, whose states it keeps current). */
    public synchronized List<Track> getDownloadTracksInAlbum(long albumId) {
        List<Track> list = new ArrayList<>();
        for (Track track : tracks) {
            if (albumIdOf(track) == albumId) {
                list.add(track);
            }
        }
        return list;
    }

    /** The saved file of a finished track, or null. */
    public synchronized String getDownloadedFilePath(long trackId) {
        Track track = find(trackId);
        if (track == null || track.getDownloadStatus() != DownloadState.FINISHED.value()
                || track.getDownloadedSaveFilePath() == null || !new File(track.getDownloadedSaveFilePath()).exists()) {
            return null;
        }
        return track.getDownloadedSaveFilePath();
    }

    /**
     * Looks the tracks up (CommonRequest.getBatchTracks) and adds those not in the list yet, each waiting for its
     * turn. Fails with AddDownloadException: ALREADY_ADDED when all were in the list, NOT_FOUND when none could be
     * downloaded, REQUEST_FAILED when the look-up failed, and when they would pass maxSpaceSize.
     */
    public void batchDownloadTracks(List<Long> trackIds, final IDoSomethingProgress progress) {
        progress.begin();
        StringBuilder ids = new StringBuilder();
        synchronized (this) {
            for (Long id : trackIds) {
                if (find(id) == null) {
                    ids.append(ids.length() == 0 ? "" : ",").append(id);
                }
            }
        }
        if (ids.length() == 0) {
            postFail(progress, new AddDownloadException(AddDownloadException.ALREADY_ADDED, "已经添加到下载列表"));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ids", ids.toString());
        CommonRequest.getBatchTracks(params, new IDataCallBack<BatchTrackList>() {
            @Override
            public void onSuccess(BatchTrackList list) {
                addTracks(list == null ? null : list.getTracks(), progress);
            }

            @Override
            public void onError(int code, String message) {
                postFail(progress, new AddDownloadException(AddDownloadException.REQUEST_FAILED, message));
            }
        });
    }

    private void addTracks(List<Track> found, IDoSomethingProgress progress) {
        List<Track> added = new ArrayList<>();
        synchronized (this) {
            long size = usedSpace();
            if (found != null) {
                for (Track track : found) {
                    if (urlOf(track) != null && find(track.getDataId()) == null) {
                        size += track.getDownloadSize();
                        added.add(track);
                    }
                }
            }
            if (added.isEmpty()) {
                postFail(progress, new AddDownloadException(AddDownloadException.NOT_FOUND, "没有可下载的声音"));
                return;
            }
            if (size > maxSpaceSize) {
                postFail(progress, new AddDownloadException(AddDownloadException.REQUEST_FAILED, "超过下载空间上限"));
                return;
            }
            for (Track track : added) {
                track.setDownloadStatus(DownloadState.WAITING.value());
                track.setDownloadedSize(0);
                tracks.add(track);
                waiting.add(track.getDataId());
            }
            saveList();
        }
        for (Track track : added) {
            notifyWaiting(track);
        }
        postSuccess(progress);
        schedule();
    }

    public void pauseDownloadSingleTrack(long trackId) {
        synchronized (this) {
            Track track = find(trackId);
            if (track == null || !isActive(track)) {
                return;
            }
            stop(track);
            saveList();
        }
    }

    public void resumeDownloadSingleTrack(long trackId) {
        Track track;
        synchronized (this) {
            track = find(trackId);
            if (track == null || track.getDownloadStatus() == DownloadState.FINISHED.value() || isActive(track)) {
                return;
            }
            track.setDownloadStatus(DownloadState.WAITING.value());
            waiting.add(trackId);
            saveList();
        }
        notifyWaiting(track);
        schedule();
    }

    public void cancelDownloadSingleTrack(long trackId) {
        Track track;
        synchronized (this) {
            track = find(trackId);
            if (track == null || track.getDownloadStatus() == DownloadState.FINISHED.value()) {
                return;
            }
            remove(track);
            saveList();
        }
        notifyCancelled(track);
    }

    public void clearDownloadedTrack(long trackId) {
        synchronized (this) {
            Track track = find(trackId);
            if (track == null || track.getDownloadStatus() != DownloadState.FINISHED.value()) {
                return;
            }
            remove(track);
            saveList();
        }
        notifyRemoved();
    }

    public void pauseDownloadTracksInAlbum(long albumId, IDoSomethingProgress progress) {
        pause(albumId, progress);
    }

    public void pauseAllDownloads(IDoSomethingProgress progress) {
        pause(null, progress);
    }

    public void cancelDownloadTracksInAlbum(long albumId, IDoSomethingProgress progress) {
        cancel(albumId, progress);
    }

    public void cancelAllDownloads(IDoSomethingProgress progress) {
        cancel(null, progress);
    }

    public void clearDownloadedAlbum(long albumId, IDoSomethingProgress progress) {
        clear(albumId, progress);
    }

    public void clearAllDownloadedTracks(IDoSomethingProgress progress) {
        clear(null, progress);
    }

    /** Stops the waiting and running downloads of the album (all albums for null). */
    private void pause(Long albumId, IDoSomethingProgress progress) {
        progress.begin();
        synchronized (this) {
            for (Track track : tracks) {
                if ((albumId == null || albumIdOf(track) == albumId) && isActive(track)) {
                    stop(track);
                }
            }
            saveList();
        }
        postSuccess(progress);
    }

    /** Drops the album's unfinished tracks (all albums for null) from the list with their part files. */
    private void cancel(Long albumId, IDoSomethingProgress progress) {
        progress.begin();
        List<Track> cancelled = new ArrayList<>();
        synchronized (this) {
            for (Track track : new ArrayList<>(tracks)) {
                if ((albumId == null || albumIdOf(track) == albumId)
                        && track.getDownloadStatus() != DownloadState.FINISHED.value()) {
                    remove(track);
                    cancelled.add(track);
                }
            }
            saveList();
        }
        for (Track track : cancelled) {
            notifyCancelled(track);
        }
        postSuccess(progress);
    }

    /** Drops the album's finished tracks (all albums for null) from the list and deletes their files. */
    private void clear(Long albumId, IDoSomethingProgress progress) {
        progress.begin();
        boolean removed = false;
        synchronized (this) {
            for (Track track : new ArrayList<>(tracks)) {
                if ((albumId == null || albumIdOf(track) == albumId)
                        && track.getDownloadStatus() == DownloadState.FINISHED.value()) {
                    remove(track);
                    removed = true;
                }
            }
            saveList();
        }
        if (removed) {
            notifyRemoved();
        }
        postSuccess(progress);
    }

    // ---- the download list (callers hold the lock) ----

    private Track find(long trackId) {
        for (Track track : tracks) {
            if (track.getDataId() == trackId) {
                return track;
            }
        }
        return null;
    }

    private static long albumIdOf(Track track) {
        return track.getAlbum() == null ? 0 : track.getAlbum().getAlbumId();
    }

    private static boolean isActive(Track track) {
        int status = track.getDownloadStatus();
        return status == DownloadState.WAITING.value() || status == DownloadState.STARTED.value();
    }

    private void stop(Track track) {
        track.setDownloadStatus(DownloadState.STOPPED.value());
        waiting.remove(track.getDataId());
    }

    /** A running download sees its track gone from the list and stops; the files go with it. */
    private void remove(Track track) {
        tracks.remove(track);
        waiting.remove(track.getDataId());
        track.setDownloadStatus(DownloadState.NOADD.value());
        File file = fileFor(track);
        new File(file.getPath() + ".temp").delete();
        if (track.getDownloadedSaveFilePath() != null) {
            new File(track.getDownloadedSaveFilePath()).delete();
        }
    }

    /** The file to download: the track's download URL (whose size getDownloadSize() tells), else its stream. */
    private static String urlOf(Track track) {
        String url = track.getDownloadUrl();
        return url != null && !url.isEmpty() ? url : track.getPlayUrl();
    }

    private long usedSpace() {
        long size = 0;
        for (Track track : tracks) {
            size += track.getDownloadSize();
        }
        return size;
    }

    private File fileFor(Track track) {
        String dir = savePath != null ? savePath : new File(context.getFilesDir(), "voice").getPath();
        String url = urlOf(track);
        String ext = ".mp3";
        if (url != null) {
            String path = url.replaceAll("[?#].*$", "");
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
                ext = path.substring(dot);
            }
        }
        return new File(dir, track.getDataId() + ext);
    }

    private void loadList() {
        File file = new File(context.getFilesDir(), LIST_FILE);
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            List<Track> saved = XmGson.GSON.fromJson(reader, new TypeToken<List<Track>>() {
            }.getType());
            if (saved != null) {
                for (Track track : saved) {
                    // Downloads cut off by the end of the process wait for the user to resume them.
                    if (isActive(track)) {
                        track.setDownloadStatus(DownloadState.STOPPED.value());
                    }
                    tracks.add(track);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveList() {
        File file = new File(context.getFilesDir(), LIST_FILE);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            XmGson.GSON.toJson(tracks, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---- downloading ----

    /** Starts waiting tracks while fewer than maxDownloadThread run: the first queued with fifo, else the last. */
    private void schedule() {
        List<Track> started = new ArrayList<>();
        synchronized (this) {
            List<Long> queue = new ArrayList<>(waiting);
            if (!fifo) {
                Collections.reverse(queue);
            }
            for (Long id : queue) {
                if (running.size() >= maxDownloadThread) {
                    break;
                }
                // A track paused and resumed while its old download still winds down waits for it.
                if (running.contains(id)) {
                    continue;
                }
                waiting.remove(id);
                Track track = find(id);
                if (track == null || track.getDownloadStatus() != DownloadState.WAITING.value()) {
                    continue;
                }
                track.setDownloadStatus(DownloadState.STARTED.value());
                running.add(id);
                started.add(track);
            }
        }
        for (final Track track : started) {
            notifyStarted(track);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    download(track);
                }
            });
        }
    }

    private synchronized boolean stillWanted(Track track) {
        return tracks.contains(track) && track.getDownloadStatus() == DownloadState.STARTED.value();
    }

    private void download(Track track) {
        File target;
        synchronized (this) {
            target = fileFor(track);
        }
        File part = new File(target.getPath() + ".temp");
        Exception failure = null;
        boolean done = false;
        for (int attempt = 0; attempt <= maxRetryCount && !done && stillWanted(track); attempt++) {
            try {
                done = fetch(track, part);
                failure = null;
                break;
            } catch (Exception e) {
                failure = e;
            }
        }
        boolean finished = false;
        synchronized (this) {
            running.remove(track.getDataId());
            if (tracks.contains(track) && track.getDownloadStatus() == DownloadState.STARTED.value()) {
                if (done && part.renameTo(target)) {
                    track.setDownloadedSaveFilePath(target.getPath());
                    track.setDownloadStatus(DownloadState.FINISHED.value());
                    finished = true;
                } else {
                    track.setDownloadStatus(DownloadState.ERROR.value());
                    if (failure == null) {
                        failure = new IOException("下载失败");
                    }
                }
                saveList();
            } else {
                failure = null;
            }
        }
        if (finished) {
            notifySuccess(track);
        } else if (failure != null) {
            notifyError(track, failure);
        }
        schedule();
    }

    /** @return true when the whole file is in part, false when the download was paused or cancelled meanwhile */
    private boolean fetch(Track track, File part) throws IOException {
        part.getParentFile().mkdirs();
        long have = part.exists() ? part.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(urlOf(track)).openConnection();
        try {
            connection.setConnectTimeout(connectionTimeOut);
            connection.setReadTimeout(readTimeOut);
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                have = 0;
            } else if (status != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + status);
            }
            long length = connection.getContentLengthLong();
            long total = length >= 0 ? have + length : track.getDownloadSize();
            track.setDownloadSize(total);
            track.setDownloadedSize(have);
            long lastReport = 0;
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(part, have > 0)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (!stillWanted(track)) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    have += n;
                    track.setDownloadedSize(have);
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= progressCallBackMaxTimeSpan) {
                        lastReport = now;
                        notifyProgress(track, total, have);
                    }
                }
            }
            if (length < 0) {
                track.setDownloadSize(have);
            }
            notifyProgress(track, track.getDownloadSize(), have);
            return true;
        } finally {
            connection.disconnect();
        }
    }

    // ---- reporting on the main thread ----

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void postSuccess(final IDoSomethingProgress progress) {
        post(new Runnable() {
            @Override
            public void run() {
                progress.success();
            }
        });
    }

    private static void postFail(final IDoSomethingProgress progress, final BaseRuntimeException e) {
        post(new Runnable() {
            @Override
            public void run() {
                progress.fail(e);
            }
        });
    }

    private void notifyWaiting(final Track track) {
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmDownloadTrackCallBack listener : listeners) {
                    listener.onWaiting(track);
                }
            }
        });
    }

    private void notifyStarted(final Track track) {
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmDownloadTrackCallBack listener : listeners) {
                    listener.onStarted(track);
                }
            }
        });
    }

    private void notifyProgress(final Track track, final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmDownloadTrackCallBack listener : listeners) {
                    listener.onProgress(track, total, current);
                }
            }
        });
    }

    private void notifySuccess(final Track track) {
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmDownloadTrackCallBack listener : listeners) {
                    listener.onSuccess(track);
                }
            }
        });
    }

    private void notifyError(final Track track, final Throwable throwable) {
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmDownloadTrackCallBack listener : listeners) {
                    listener.onError(track, throwable);
                }
            }
        });
    }

    private void notifyCancelled(final Track track) {
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmDownloadTrackCallBack listener : listeners) {
                    listener.onCancelled(track, new Callback.CancelledException("cancelled"));
                }
            }
        });
    }

    private void notifyRemoved() {
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmDownloadTrackCallBack listener : listeners) {
                    listener.onRemoved();
                }
            }
        });
    }
}
