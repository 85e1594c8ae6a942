package com.prinomex.ccxinterface;

/**
 * Delivers the upload signatures for photos and videos.
 */
public interface SignCallback {
    public void onSign(String photoSign, String videoSign);
}
