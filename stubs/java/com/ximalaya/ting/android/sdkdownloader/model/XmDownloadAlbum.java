// Stand-in for the Ximalaya SDK downloader's XmDownloadAlbum: an album in the download list, summed over its
// tracks there.
package com.ximalaya.ting.android.sdkdownloader.model;

public class XmDownloadAlbum {
    private final long albumId;
    private final String albumTitle;
    private final String coverUrlMiddle;
    private final long downloadTrackSize;
    private final int trackCount;

    public XmDownloadAlbum(long albumId, String albumTitle, String coverUrlMiddle, long downloadTrackSize,
                           int trackCount) {
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.coverUrlMiddle = coverUrlMiddle;
        this.downloadTrackSize = downloadTrackSize;
        this.trackCount = trackCount;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    /** bytes of the album's tracks in the list */
    public long getDownloadTrackSize() {
        return downloadTrackSize;
    }

    /** the album's tracks in the list */
    public int getTrackCount() {
        return trackCount;
    }
}
