package com.prinomex.ccxinterface;

import java.util.List;

/**
 * States of an image upload task: one image done (tag, uploaded URL, local path), all images done
 * (their URLs), a failure, and the progress of one image in percent.
 */
public interface ImageUploadStateListener {
    public void onSucceed(String tag, String url, String path);
    public void onAllSucceed(List<String> urls);
    public void onFail(String tag);
    public void onProgress(String tag, int progress);
}
