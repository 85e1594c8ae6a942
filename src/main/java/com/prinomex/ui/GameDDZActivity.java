/*
 * Hosts a web game page in a WebView and exposes this activity to the page's JavaScript as "app".
 * Through it the page can read the screen size in dp, the user name and the stored score, save
 * scores, toggle the ad containers and place a native sound button. The music on/off choice is
 * stored through CCXUtil under "IS_ALLOW_PLAY_DDZ_MUSIC", and the sound button, onPause and
 * onResume all use it. After the page reports a start through setStartGame, onPause and onResume
 * call the page's ddz.saveScoreWithRounds with 1 and -1, and Back is handed to the page instead of
 * closing the activity.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.manager.BannerAdManager;
import com.prinomex.manager.GameScoreManager_;
import com.prinomex.manager.LevelManager;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.AudioUtils;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
@EActivity(R.layout.activity_game_ddz)
public class GameDDZActivity extends BaseActivity {

    @ViewById
    WebView webView;

    @ViewById
    ImageView soundButton;

    @ViewById
    ImageView adRightAdImage;

    @ViewById
    FrameLayout adRightContainer;

    @ViewById
    FrameLayout bannerContainer;

    @Extra
    String url;

    @Extra
    String title;

    @Bean
    LevelManager levelManager;

    @Bean
    BannerAdManager bannerAdManager;

    // Set only by the page through setStartGame. It gates the pause/resume calls into the page and
    // the Back redirection.
    private boolean gameStarted = false;

    // True between an onPause and the next onResume while a game runs, so -1 is sent only after a
    // matching 1.
    private boolean gamePaused = false;

    // hideAd and displayAd return early while this is null.
    private View adView;

    @AfterViews
    public void load() {
        // init Audio
        AudioUtils.getInstance().initConfig(GameDDZActivity.this);

        // The settings and the "app" bridge are applied before loadUrl, so the page has them when
        // its scripts first run.
        setupWebView();
        // url comes from the "url" intent extra and stays null if that extra was absent.
        webView.loadUrl(url);
    }

    @SuppressLint({"DefaultLocale", "NewApi", "AddJavascriptInterface"})
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(false);
        // Every @JavascriptInterface method of this activity becomes callable from page scripts as
        // app.method().
        webView.addJavascriptInterface(this, "app");
        // LOAD_NO_CACHE together with clearCache(true) makes each start fetch the page again
        // rather than use stored copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int getWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts pixels to dp, e.g. 1080 px at density 3.0 gives 360. The int cast drops any
        // fraction.
        return (int) (dm.widthPixels / dm.density);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int getHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getUserName() {
        return UserUtil.getCurrentUser().getName();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void saveScore(int score) {
        // Stores the score under "ddz" with a round count of 1 and logs the completion event.
        // saveScoreWithRounds stores without an event.
        GameScoreManager_.getInstance_(this).saveS("ddz", score, 1);
        MobclickAgent.onEvent(this, "event_target_game_ddz_complete");
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void saveScoreWithRounds(int score, int rounds) {
        GameScoreManager_.getInstance_(this).saveS("ddz", score, rounds);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void hideAd() {
        // Bridge methods are called off the UI thread, so the visibility change is posted to
        // bannerContainer.
        if (null == adView) {
            return;
        }

        bannerContainer.post(new Runnable() {
            @Override
            public void run() {
                bannerContainer.setVisibility(View.GONE);
            }
        });
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void displayAd() {
        // The banner is not shown while the right-side ad is still visible.
        if (null == adView || adRightContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        bannerContainer.post(new Runnable() {
            @Override
            public void run() {
                bannerContainer.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    // Hides the right-side ad first, so the displayAd call after it can get past that visibility
    // check.
    @UiThread
    void closeRightAdAndShowBanner() {
        // 关闭右侧广告
        adRightContainer.setVisibility(View.GONE);
        displayAd();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int getScore() {
        return GameScoreManager_.getInstance_(this).getS("ddz");
    }

    @JavascriptInterface
    public void setStartGame(boolean start) {
        gameStarted = start;
        // Only a true start touches the ads. False only clears gameStarted, which stops the
        // pause/resume calls and restores normal Back.
        if (start) {
            closeRightAdAndShowBanner();

            // The extra displayAd call is made only when levelManager reports no DDZ ad privilege.
            if (!levelManager.hasNoDDZAdPrivilege()) {
                displayAd();
            }
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void initSound(final int leftDp, final int sizeDp) {
        // Sizes arrive in dp and are applied on the UI thread 100 ms later. Example: leftDp 10 and
        // sizeDp 30 at density 2 give a left margin of 20, a size of 60 and a top margin of 4.
        soundButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                float density = CCXUtil.getDensity(GameDDZActivity.this);
                int left = (int) (leftDp * density);
                int size = (int) (sizeDp * density);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) soundButton.getLayoutParams();
                lp.width = size;
                lp.height = size;
                lp.leftMargin = left;
                lp.topMargin = (int) (2 * density);

                // updateSoundIcon must run first, because applyMusicState reads the "on"/"off" tag
                // that it sets from the stored choice.
                updateSoundIcon();
                applyMusicState();

                soundButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the tag. applyMusicState then stores the new choice, and
                        // updateSoundIcon reads it back. If XmPlayerManager is already playing,
                        // startMusic stores nothing, so the icon goes back to off.
                        boolean turnOn = view.getTag().equals("off");
                        view.setTag(turnOn ? "on" : "off");
                        applyMusicState();
                        updateSoundIcon();
                    }
                });
            }
        }, 100);
    }

    private void updateSoundIcon() {
        if (isMusicAllowed()) {
            soundButton.setImageResource(R.drawable.radioon);
            soundButton.setTag("on");
        } else {
            soundButton.setImageResource(R.drawable.radiooff);
            soundButton.setTag("off");
        }
    }

    private void applyMusicState() {
        // "on" starts the music and stores "yes". Any other tag pauses it and stores "no".
        if (soundButton.getTag().equals("on")) {
            startMusic();
        } else {
            pauseMusic();
        }
    }

    // 根据用户之前的设置，判断是否允许播放背景音乐
    private boolean isMusicAllowed() {
        // Only the exact stored value "no" blocks the music. Any other value allows it.
        return !CCXUtil.getPara("IS_ALLOW_PLAY_DDZ_MUSIC", this).equals("no");
    }

    public void pauseMusic() {
        AudioUtils.getInstance().pauseMusic();
        CCXUtil.savePara(GameDDZActivity.this, "IS_ALLOW_PLAY_DDZ_MUSIC", "no");
    }

    public void startMusic() {
        // Returns early while XmPlayerManager is playing, leaving both the music and the stored
        // choice unchanged.
        if (XmPlayerManager.getInstance(this).isPlaying()) {
            return;
        }

        CCXUtil.savePara(this, "IS_ALLOW_PLAY_DDZ_MUSIC", "yes");
        playBackgroundMusic();
    }

    // Unlike startMusic, this never writes the stored choice.
    private void resumeMusicIfAllowed() {
        if (!isMusicAllowed()) {
            return;
        }

        playBackgroundMusic();
    }

    private void playBackgroundMusic() {
        if (XmPlayerManager.getInstance(this).isPlaying()) {
            return;
        }

        AudioUtils.getInstance().playMusic("sounds/background.mp3", true);
    }

    @Override
    protected void onDestroy() {
        // Audio is released and the WebView is stopped, cleared and destroyed before
        // super.onDestroy runs.
        releaseAudio();
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the music without storing "no", so onResume can restart it if the stored choice
        // allows.
        AudioUtils.getInstance().pauseMusic();

        // Save game rounds
        if (gameStarted) {
            gamePaused = true;
            // Tells the page's global ddz object that play stopped, with 1. onResume sends -1 for
            // the same game.
            webView.loadUrl("javascript:ddz.saveScoreWithRounds(1);");
            MobclickAgent.onEvent(this, "event_target_game_ddz_leave");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeMusicIfAllowed();

        if (gameStarted && gamePaused) {
            // Sent only when a game is running and the matching pause call was made.
            webView.loadUrl("javascript:ddz.saveScoreWithRounds(-1);");
            gamePaused = false;
            MobclickAgent.onEvent(this, "event_target_game_ddz_continue");
        }
    }

    private void releaseAudio() {
        AudioUtils.getInstance().recycle();
    }

    @JavascriptInterface
    @UiThread
    public void showConfirmTipsDialog(int rounds) {
        // Every "6" in the tips_ddz_game_leave text is replaced by the round count, e.g. rounds 3
        // turns "6" into "3". Pressing the dialog's button finishes the activity.
        String confirmText = getString(R.string.tips_ddz_game_leave).replace("6", String.valueOf(rounds));
        new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, confirmText, false).show();
    }

    @Override
    public void onBackPressed() {
        if (gameStarted) {
            // During a game, Back does not close the activity. The page's ddz.exitGame() receives
            // it instead.
            webView.loadUrl("javascript:ddz.exitGame();");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getRequestedOrientation() {
        // Always reports portrait, whatever orientation was requested.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
