// Stand-in for the Ximalaya open SDK's XmPlayerException: a playback failure as the player's listeners get it
// (MediaPlayer's error codes in the message, or no playable URL).
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {

    public XmPlayerException(String message) {
        super(message);
    }
}
