// Stand-in for GSYVideoPlayer 2.x's base player, on Android's VideoView: a frame holding the video,
// the thumbnail (shown until playback starts), a title bar with back button and title, and a
// fullscreen button. A tap starts, pauses or resumes playback. Events go to the
// StandardVideoAllCallBack with (url, title, player); progress goes to the progress listener.
// Videos are streamed by the VideoView; the cache options are kept but nothing is cached.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GSYVideoPlayer extends FrameLayout {

    /** Every player made, so releaseAllVideos() can stop them. */
    private static final List<GSYVideoPlayer> players = new ArrayList<>();

    protected final VideoView videoView;
    private final FrameLayout thumbContainer;
    private final TextView titleView;
    private final ImageView backButton;
    private final TextView fullscreenButton;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected String url;
    protected String title;
    protected boolean cacheWithPlay;
    protected File cachePath;
    protected View thumbImageView;
    protected boolean isTouchWiget = true;
    protected boolean needShowWifiTip = true;
    protected StandardVideoAllCallBack callBack;
    protected LockClickListener lockClickListener;
    protected GSYVideoProgressListener progressListener;
    protected boolean ifCurrentIsFullscreen;
    private boolean started;
    private int bufferPercent;
    private int resumePosition;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        backButton.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setVisibility(GONE);
        titleBar.addView(backButton);
        titleBar.addView(titleView);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        fullscreenButton = new TextView(context);
        fullscreenButton.setText("全屏");
        fullscreenButton.setTextColor(Color.WHITE);
        fullscreenButton.setPadding(24, 24, 24, 24);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        bufferPercent = percent;
                    }
                });
                thumbContainer.setVisibility(GONE);
                if (callBack != null) callBack.onPrepared(url, title, GSYVideoPlayer.this);
                handler.post(progressTask);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                started = false;
                if (callBack != null) callBack.onAutoComplete(url, title, GSYVideoPlayer.this);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                started = false;
                if (callBack != null) callBack.onPlayError(url, title, GSYVideoPlayer.this);
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTouchWiget) return;
                if (!started) {
                    if (callBack != null) callBack.onClickStartIcon(url, title, GSYVideoPlayer.this);
                    startPlayLogic();
                } else if (videoView.isPlaying()) {
                    videoView.pause();
                    if (callBack != null) {
                        if (ifCurrentIsFullscreen) callBack.onClickStopFullscreen(url, title, GSYVideoPlayer.this);
                        else callBack.onClickStop(url, title, GSYVideoPlayer.this);
                    }
                } else {
                    videoView.start();
                    if (callBack != null) {
                        if (ifCurrentIsFullscreen) callBack.onClickResumeFullscreen(url, title, GSYVideoPlayer.this);
                        else callBack.onClickResume(url, title, GSYVideoPlayer.this);
                    }
                }
            }
        });
        players.add(this);
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            int duration = videoView.getDuration();
            int position = videoView.getCurrentPosition();
            if (progressListener != null && duration > 0) {
                progressListener.onProgress(position * 100 / duration, bufferPercent, position, duration);
            }
            handler.postDelayed(this, 1000);
        }
    };

    /** Sets the video; the cache options are recorded. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.cachePath = cachePath;
        this.title = title;
        titleView.setText(title);
        return true;
    }

    public void startPlayLogic() {
        if (url == null) {
            if (callBack != null) callBack.onClickStartError(url, title, this);
            return;
        }
        started = true;
        videoView.setVideoPath(url);
        if (resumePosition > 0) videoView.seekTo(resumePosition);
        videoView.start();
    }

    public void onVideoPause() {
        if (started && videoView.isPlaying()) {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onVideoResume() {
        if (started && !videoView.isPlaying()) {
            videoView.seekTo(resumePosition);
            videoView.start();
        }
    }

    public void release() {
        started = false;
        handler.removeCallbacks(progressTask);
        videoView.stopPlayback();
        players.remove(this);
    }

    public static void releaseAllVideos() {
        for (GSYVideoPlayer player : new ArrayList<>(players)) {
            player.release();
        }
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
    }

    /** Whether taps on the video start, pause and resume it. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    /** Whether to warn before playing over mobile data; the stand-in shows no such warning. */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    /** The view shown until playback starts. */
    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbImageView = view;
        if (view != null) {
            thumbContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A tap on the thumbnail starts playback.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) callBack.onClickStartThumb(url, title, GSYVideoPlayer.this);
                    startPlayLogic();
                }
            });
        }
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    public TextView getFullscreenButton() {
        return fullscreenButton;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    /** Stops this player's playback without releasing it. */
    protected void stopForHandOver() {
        started = false;
        resumePosition = videoView.getCurrentPosition();
        handler.removeCallbacks(progressTask);
        videoView.stopPlayback();
    }

    /** Continues playback at the given position. */
    protected void resumeAt(int position, boolean play) {
        resumePosition = position;
        if (play) startPlayLogic();
    }

    protected int getCurrentPositionWhenPlaying() {
        return videoView.getCurrentPosition();
    }

    protected boolean isStarted() {
        return started;
    }
}
