// Stand-in for the Ximalaya SDK downloader's AddDownloadException: why adding tracks to the download list failed;
// code ALREADY_ADDED (100) when every track asked for was in the list already.
package com.ximalaya.ting.android.sdkdownloader.exception;

public class AddDownloadException extends BaseRuntimeException {
    public static final int ALREADY_ADDED = 100;
    public static final int NOT_FOUND = 101;
    public static final int REQUEST_FAILED = 102;

    private final int code;

    public AddDownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
