package com.prinomex.manager;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.IDoSomethingProgress;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbumHaveTracks;

import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * The app's view of the radio downloads: what has been downloaded, and the limit on how many
 * albums may be kept downloaded.
 */
@EBean
public class DownloadVoiceManager {

    /**
     * At most this many albums are kept downloaded at a time.
     */
    private static final int MAX_ALBUM_SIZE = 10;

    public int getMaxAlbumSize() {
        return MAX_ALBUM_SIZE;
    }

    public List<XmDownloadAlbumHaveTracks> getDownloadedAlbum() {
        return XmDownloadManager.getInstance().getDownloadAlbums();
    }

    public List<Track> getTracksById(long albumId) {
        return XmDownloadManager.getInstance().getDownloadTracksInAlbum(albumId);
    }

    /**
     * More tracks of an album already downloaded are always allowed; a new album only while fewer
     * than the maximum number of albums are downloaded.
     */
    public boolean isAllowDownload(long albumId) {
        List<XmDownloadAlbumHaveTracks> albums = getDownloadedAlbum();
        if (albums == null) {
            return true;
        }
        for (XmDownloadAlbumHaveTracks album : albums) {
            if (album.getAlbum() != null && album.getAlbum().getAlbumId() == albumId) {
                return true;
            }
        }
        return albums.size() < MAX_ALBUM_SIZE;
    }

    public void addTracks(List<Long> trackIds, IDoSomethingProgress progress) {
        XmDownloadManager.getInstance().batchDownloadTracks(trackIds, progress);
    }
}
