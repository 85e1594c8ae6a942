// Stand-in for the Ximalaya SDK downloader's IDoSomethingProgress: the progress of one request to the downloader
// (add, pause, cancel, clear): begin() when it starts, then success() or fail(), on the main thread.
package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;

public interface IDoSomethingProgress {
    void begin();

    void success();

    void fail(BaseRuntimeException e);
}
