// Stand-in for the Ximalaya SDK downloader's IXmDownloadTrackCallBack: what XmDownloadManager tells its listeners
// about each track's download, on the main thread.
package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.task.Callback;

public interface IXmDownloadTrackCallBack {
    void onWaiting(Track track);

    void onStarted(Track track);

    void onSuccess(Track track);

    void onError(Track track, Throwable throwable);

    void onCancelled(Track track, Callback.CancelledException e);

    /** bytes: the whole file and what is on disk */
    void onProgress(Track track, long total, long current);

    void onRemoved();
}
