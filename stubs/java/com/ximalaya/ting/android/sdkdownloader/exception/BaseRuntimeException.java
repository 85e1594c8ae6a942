// Stand-in for the Ximalaya SDK downloader's BaseRuntimeException: why a request to the downloader failed.
package com.ximalaya.ting.android.sdkdownloader.exception;

public class BaseRuntimeException extends RuntimeException {

    public BaseRuntimeException(String message) {
        super(message);
    }
}
