/*
 * Hosts a web game in a Tencent WebView and exposes this activity to the page's JavaScript as
 * "app" for screen size, sounds and score. The score lives in memory as currentScore and starts
 * from the value stored by GameScoreManager_ under "bydr". setScore applies the page's score
 * changes, and saveScore writes back only the change since the previous save, on each pause. Every
 * score change restarts a 10-second timer that replays the background music.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.manager.GameScoreManager_;
import com.prinomex.util.AudioUtils;
import com.prinomex.util.CCXUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
@EActivity(R.layout.activity_game_bydr)
public class GameBYDRActivity extends BaseActivity {

    @ViewById
    WebView webView;

    @Extra
    String url;

    @Extra
    String title;

    // Created in load, so onPause and setScore depend on load having run first.
    private Handler handler;
    // Replays background music if the activity is still running. setScore reschedules it on each
    // score change.
    private Runnable scoreTimeoutTask;
    // Records whether onPause actually paused music, so onResume restarts it only in that case.
    private boolean musicPaused = false;

    @AfterViews
    public void load() {
        // currentScore is still 0 here, so getReallyScore reads the stored score and raises it to
        // at least 20; a stored 5, for example, gives 20.
        savedScore = getReallyScore();
        // The rules dialog shows only while the saved flag is empty and the starting score is
        // exactly 500. After it shows, the flag is saved so it does not appear again.
        showRuleTipsIfNeeded();
        // From here on currentScore is at least 20, so later getReallyScore calls return it
        // without reading storage.
        currentScore = savedScore;
        scoreTimeoutTask = new Runnable() {
            @Override
            public void run() {
                if (!CCXUtil.activityIsRunning(GameBYDRActivity.this)) {
                    return;
                }
                playBackgroundMusic();
            }
        };
        handler = new Handler();

        AudioUtils.getInstance().initConfig(this);
        configureWebView();
        webView.loadUrl(url);
    }

    private void showRuleTipsIfNeeded() {
        if (TextUtils.isEmpty(CCXUtil.getPara("HAD_SHOW_GAME_BYGS_TIPS", this)) && savedScore == 500) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tips_title);
            builder.setMessage(R.string.game_bygs_rule_detail);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            CCXUtil.savePara(this, "HAD_SHOW_GAME_BYGS_TIPS", "yes");
        }
    }

    @SuppressLint({"DefaultLocale", "NewApi", "AddJavascriptInterface"})
    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(false);
        // The activity is reachable from the page as "app". The @JavascriptInterface methods are
        // the calls the page makes.
        webView.addJavascriptInterface(this, "app");
        // With caching off and the old cache, history and form data cleared, each load fetches the
        // page afresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
    }

    @JavascriptInterface
    public int getWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Returns width in density-independent units; for example, 1080 px at density 3.0 gives
        // 360.
        return (int) (dm.widthPixels / dm.density);
    }

    @JavascriptInterface
    public int getHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }

    @JavascriptInterface
    public void playLaunchSound() {
        AudioUtils.getInstance().playSound("sounds/game_bydr_ launch.mp3");
    }


    // savedScore is the total at the last write to storage, and currentScore is the live total.
    // Their difference is what the next save writes.
    private int savedScore;
    private int currentScore;

    // Writes only the change since the last save and then moves the baseline. For example, saved
    // 500 and current 650 stores 150, and a second pause with no change stores 0. It shares
    // setScore's lock, so a save and a score update do not interleave.
    private synchronized void saveScore() {
        GameScoreManager_.getInstance_(this).saveS("bydr", currentScore - savedScore, 0);
        savedScore = currentScore;
    }

    @JavascriptInterface
    public synchronized int setScore(int score) {
        // score is a change, not a total, and the result is floored at 20; for example, 30 plus
        // -50 gives 20.
        currentScore += score;
        if (currentScore <= 20) {
            currentScore = 20;
        }
        // Canceling and reposting means the music task fires only after 10 seconds pass with no
        // score change.
        handler.removeCallbacks(scoreTimeoutTask);
        playCoinSound(score);
        handler.postDelayed(scoreTimeoutTask, 10000);
        // Only the displayed value is capped to six digits; the stored score keeps growing.
        return currentScore > 999999 ? currentScore % 1000000 : currentScore;
    }

    private void playCoinSound(int score) {
        // Losses and zero play no sound. Gains of 1–40, 41–99 and 100 or more each play their own
        // coin sound.
        if (score <= 0) {
            return;
        }

        if (score <= 40) {
            AudioUtils.getInstance().playSound("sounds/game_bydr_coin_less_40.mp3");
        } else if (score < 100) {
            AudioUtils.getInstance().playSound("sounds/game_bydr_coin_less_100.mp3");
        } else {
            AudioUtils.getInstance().playSound("sounds/game_bydr_coin_over_100.mp3");
        }
    }


    @JavascriptInterface
    public int getScore() {
        int score = getReallyScore();
        // Uses the same six-digit wrap as setScore; for example, 1,234,567 reads as 234,567.
        if (score > 999999) {
            score = score % 1000000;
        }
        return score;
    }

    @JavascriptInterface
    public int getReallyScore() {
        // Zero only before load sets currentScore; after that the in-memory total is returned.
        if (currentScore != 0) {
            return currentScore;
        }
        int score = GameScoreManager_.getInstance_(this).getS("bydr");
        if (score < 20) {
            score = 20;
        }
        return score;
    }

    private void playBackgroundMusic() {
        AudioUtils.getInstance().playMusic("sounds/game_bydr_start_bg.wav", false);
    }


    @JavascriptInterface
    public void gameStart() {
        // Called by the page when a game starts. It records a zero change with 1 as the last
        // argument, where saveScore passes 0, and then starts the background music.
        GameScoreManager_.getInstance_(this).saveS("bydr", 0, 1);
        playBackgroundMusic();
    }

    @Override
    protected void onDestroy() {
        // Audio is released and the analytics event is sent before the WebView is stopped, cleared
        // and destroyed, all ahead of the base onDestroy.
        AudioUtils.getInstance().recycle();
        MobclickAgent.onEvent(this, "event_target_game_bydr_complete");
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The score is saved on every pause so progress survives leaving. The timer is canceled so
        // music does not restart while the activity is paused.
        saveScore();
        handler.removeCallbacks(scoreTimeoutTask);
        musicPaused = AudioUtils.getInstance().pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicPaused) {
            playBackgroundMusic();
        }
    }


}
