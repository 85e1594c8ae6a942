/*
 * Plays one video, taken from the videoUrl extra, in a SampleVideo player. onCreate reads the
 * TRANSITION flag and calls initVideoPlayer, which configures the player's title, buttons and
 * callbacks and then calls startPlayback. With a transition on Lollipop and later, playback waits
 * for the shared-element enter transition to end; otherwise it starts at once. Lifecycle callbacks
 * pause, resume and release the player. The activity closes when the video completes, when the
 * relabelled fullscreen button is pressed, or through onBackPressed.
 */
package com.prinomex.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.transition.Transition;
import android.view.View;
import android.widget.ImageView;

import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.ccxinterface.TransitionListenerAdapter;
import com.prinomex.widget.video.SampleVideo;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class FullScreenActivity extends BaseActivity {
    @Extra
    String videoUrl;
    @ViewById(R.id.video_player)
    SampleVideo videoPlayer;
    /**
     * Created in initVideoPlayer. onBackPressed reads its screen type and onDestroy releases its
     * listener.
     */
    OrientationUtils orientationUtils;

    /**
     * Read from the boolean TRANSITION extra and false when that extra is absent. It selects
     * shared-element playback in startPlayback and the transition-aware exit in onBackPressed.
     */
    private boolean useTransition;
    /**
     * Holds the window's shared-element enter transition once setUpSharedTransition has looked it
     * up.
     */
    private Transition sharedTransition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In FullScreenActivity_ this call also binds videoPlayer, so it has to come before
        // initVideoPlayer, which uses the player on its first line.
        setContentView(R.layout.activity_play);
        useTransition = getIntent().getBooleanExtra("TRANSITION",false);
        initVideoPlayer();
    }

    private void initVideoPlayer() {
        // Passes the URL, the true flag with a directory under Constants.StoragePaths.videoDir,
        // and a fixed title.
        videoPlayer.setUp(videoUrl, true, new File(Constants.StoragePaths.videoDir), "视频详情");
        videoPlayer.setNeedShowWifiTip(false);
        videoPlayer.setStandardVideoAllCallBack(new StandardVideoAllCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            // Of all these callbacks, only completion does anything: it closes the activity when
            // the video ends.
            @Override
            public void onAutoComplete(String url, Object... objects) {
                finish();
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });
        ImageView thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbImageView);
        // The fullscreen button is relabelled as an exit button. Its click handler below finishes
        // the activity instead of toggling fullscreen.
        videoPlayer.getFullscreenButton().setText("退出");
        videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
        videoPlayer.getTitleTextView().setText("视频详情");
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Disabled, so device rotation does not drive the player's orientation.
        orientationUtils.setEnable(false);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //set the touch event of the video widget
        videoPlayer.setIsTouchWiget(true);
        // The player's back button takes the same path as the system back key.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Called last, once the controls and callbacks are in place.
        startPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the player follows the activity's own visibility.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static call releases every player. The null check covers a destroy that happens
        // before initVideoPlayer assigned orientationUtils.
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        // When getScreenType returns 0, the back press becomes a click on the fullscreen button.
        // That click finishes the activity directly, skipping the cleanup below.
        if (orientationUtils.getScreenType() == 0) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // The callback is detached before the release, so player events no longer reach this
        // activity while it is closing.
        videoPlayer.setStandardVideoAllCallBack(null);
        GSYVideoPlayer.releaseAllVideos();
        if(useTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the default back handling finishes through the exit
            // transition back to the shared element.
            super.onBackPressed();
        } else {
            // Without a transition, the activity finishes 500 ms later and uses a fade animation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
                }
            },500);
        }
    }

    private void startPlayback() {
        if(useTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The enter transition is postponed while the transition name and listener are set.
            // startPostponedEnterTransition below is always reached afterwards so the window does
            // not stay waiting.
            postponeEnterTransition();
            // The transition name ties the player to the shared element of the same name in the
            // enter transition.
            ViewCompat.setTransitionName( videoPlayer,"IMG_TRANSITION");
            // A false result means the window has no shared-element transition, so playback starts
            // now instead of waiting.
            if (!setUpSharedTransition()) {
                videoPlayer.startPlayLogic();
            }
            startPostponedEnterTransition();
        } else {
            videoPlayer.startPlayLogic();
        }

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean setUpSharedTransition() {
        // Null when the window has no shared-element enter transition, in which case false is
        // returned.
        sharedTransition = getWindow().getSharedElementEnterTransition();
        if (sharedTransition != null) {
            // Start playback once the shared element transition has ended.
            sharedTransition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    videoPlayer.startPlayLogic();
                    // The listener removes itself after the first end, so a later run of the same
                    // transition does not restart playback.
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }

}
