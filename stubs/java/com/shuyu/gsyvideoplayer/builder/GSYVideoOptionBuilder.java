// Stand-in for GSYVideoPlayer 2.x's GSYVideoOptionBuilder: collects the player options and applies
// them to a player in build(). Rotation, lock and animation options are recorded only: the
// stand-in player has no auto-rotation, lock button or fullscreen animation of its own.
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

public class GSYVideoOptionBuilder {

    private View thumbImageView;
    private boolean isTouchWiget = true;
    private boolean rotateViewAuto;
    private boolean lockLand;
    private boolean showFullAnimation;
    private boolean needLockFull;
    private float seekRatio = 1;
    private String url;
    private boolean cacheWithPlay;
    private File cachePath;
    private StandardVideoAllCallBack callBack;
    private LockClickListener lockClickListener;
    private GSYVideoProgressListener progressListener;

    public GSYVideoOptionBuilder setThumbImageView(View view) { thumbImageView = view; return this; }
    public GSYVideoOptionBuilder setIsTouchWiget(boolean touch) { isTouchWiget = touch; return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean auto) { rotateViewAuto = auto; return this; }
    public GSYVideoOptionBuilder setLockLand(boolean lock) { lockLand = lock; return this; }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean show) { showFullAnimation = show; return this; }
    public GSYVideoOptionBuilder setNeedLockFull(boolean need) { needLockFull = need; return this; }
    public GSYVideoOptionBuilder setSeekRatio(float ratio) { seekRatio = ratio; return this; }
    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cache) { cacheWithPlay = cache; return this; }
    public GSYVideoOptionBuilder setCachePath(File path) { cachePath = path; return this; }
    public GSYVideoOptionBuilder setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) { this.callBack = callBack; return this; }
    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) { lockClickListener = listener; return this; }
    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener listener) { progressListener = listener; return this; }

    public void build(StandardGSYVideoPlayer player) {
        player.setThumbImageView(thumbImageView);
        player.setIsTouchWiget(isTouchWiget);
        player.setUp(url, cacheWithPlay, cachePath, null);
        player.setStandardVideoAllCallBack(callBack);
        player.setLockClickListener(lockClickListener);
        player.setGSYVideoProgressListener(progressListener);
    }
}
