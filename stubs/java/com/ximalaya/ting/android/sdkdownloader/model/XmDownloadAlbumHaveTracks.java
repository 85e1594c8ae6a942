// Stand-in for the Ximalaya SDK downloader's XmDownloadAlbumHaveTracks: an album in the download list with its
// tracks there.
package com.ximalaya.ting.android.sdkdownloader.model;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class XmDownloadAlbumHaveTracks {
    private final XmDownloadAlbum album;
    private final List<Track> tracks;

    public XmDownloadAlbumHaveTracks(XmDownloadAlbum album, List<Track> tracks) {
        this.album = album;
        this.tracks = tracks;
    }

    public XmDownloadAlbum getAlbum() {
        return album;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
