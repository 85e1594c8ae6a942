// Stand-in for the Ximalaya SDK downloader's DownloadState: the state of one track in the download list; value()
// is what Track.getDownloadStatus() holds.
package com.ximalaya.ting.android.sdkdownloader.downloadutil;

public enum DownloadState {
    NOADD(-1), WAITING(0), STARTED(1), STOPPED(2), FINISHED(3), ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The state of a Track.getDownloadStatus() value; NOADD for any other number. */
    public static DownloadState valueOf(int value) {
        for (DownloadState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return NOADD;
    }
}
