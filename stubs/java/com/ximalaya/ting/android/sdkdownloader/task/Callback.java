// Stand-in for the Ximalaya SDK downloader's task Callback: only CancelledException, what a listener gets when a
// track's download is cancelled.
package com.ximalaya.ting.android.sdkdownloader.task;

public interface Callback {

    class CancelledException extends RuntimeException {
        public CancelledException(String message) {
            super(message);
        }
    }
}
