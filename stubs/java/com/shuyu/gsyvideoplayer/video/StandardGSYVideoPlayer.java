// Stand-in for GSYVideoPlayer 2.x's StandardGSYVideoPlayer (on the VideoView player of
// GSYVideoPlayer), with its window fullscreen: startWindowFullscreen() moves playback to a new
// player laid over the whole activity, backFromWindowFull() closes it and hands playback back.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    private StandardGSYVideoPlayer fullWindowPlayer;
    private StandardGSYVideoPlayer inlinePlayer;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The fullscreen player while one is shown, else null. */
    public StandardGSYVideoPlayer getFullWindowPlayer() {
        return fullWindowPlayer;
    }

    public boolean isLandOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Shows the video over the whole activity, hiding the action bar and/or the status bar. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean hideActionBar, boolean hideStatusBar) {
        Activity activity = (Activity) context;
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(context);
        full.ifCurrentIsFullscreen = true;
        full.inlinePlayer = this;
        full.setUp(url, cacheWithPlay, cachePath, title);
        full.setStandardVideoAllCallBack(callBack);
        full.lockClickListener = lockClickListener;
        full.progressListener = progressListener;
        full.setIsTouchWiget(isTouchWiget);
        boolean playing = isStarted();
        int position = getCurrentPositionWhenPlaying();
        stopForHandOver();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(full,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (hideStatusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (hideActionBar && activity.getActionBar() != null) activity.getActionBar().hide();
        fullWindowPlayer = full;
        full.resumeAt(position, playing);
        if (callBack != null) callBack.onEnterFullscreen(url, title, full);
        return full;
    }

    /** Closes the fullscreen player of the activity, if there is one; true when one was closed. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = (Activity) context;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof StandardGSYVideoPlayer) {
                StandardGSYVideoPlayer full = (StandardGSYVideoPlayer) content.getChildAt(i);
                if (!full.ifCurrentIsFullscreen) continue;
                boolean playing = full.isStarted();
                int position = full.getCurrentPositionWhenPlaying();
                full.release();
                content.removeView(full);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (activity.getActionBar() != null) activity.getActionBar().show();
                StandardGSYVideoPlayer inline = full.inlinePlayer;
                if (inline != null) {
                    inline.fullWindowPlayer = null;
                    inline.resumeAt(position, playing);
                }
                if (full.callBack != null) full.callBack.onQuitFullscreen(full.url, full.title, inline);
                return true;
            }
        }
        return false;
    }
}
