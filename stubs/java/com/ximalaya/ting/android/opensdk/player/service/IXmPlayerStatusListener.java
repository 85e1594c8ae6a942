// Stand-in for the Ximalaya open SDK's IXmPlayerStatusListener: what XmPlayerManager tells the program about each
// change of playback, on the main thread.
package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public interface IXmPlayerStatusListener {
    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    void onSoundPlayComplete();

    void onSoundPrepared();

    void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel);

    void onBufferingStart();

    void onBufferingStop();

    /** percent buffered */
    void onBufferProgress(int percent);

    /** position and duration in milliseconds */
    void onPlayProgress(int currPos, int duration);

    /** @return true when the listener has handled the error */
    boolean onError(XmPlayerException exception);
}
