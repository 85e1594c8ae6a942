/*
 * Hosts a fishing game page in a WebView and exposes this activity to its script as "app" for
 * screen size, sounds and score. load reads the stored "bydr" score. The page changes a running
 * total through setScore, and on pause and destroy saveScore writes only the change since the last
 * save back to ConfigManager.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.manager.ConfigManager;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.SoundManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 捕鱼达人游戏界面.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class GameBYDRActivity extends BaseActivity {

	WebView webView;
	String gameUrl;
	String title;

	private int lastScore;
	private int score;
	private Handler handler;
	private Runnable resetTask;
	private boolean bgMusicWasPlaying = false;

	// Order matters: lastScore must be read before resetConfiguration checks it, and the handler
	// must exist before the page can call setScore.
	public void load() {
		lastScore = getScore();
		resetConfiguration();
		score = lastScore;
		resetTask = new ResetTaskRunnable(this);
		handler = new Handler();
		SoundManager.getInstance().bind(this);
		setupWebView();
		webView.loadUrl(gameUrl);
	}

	// Shows the rule dialog at most once: only when no flag is stored and the loaded score equals
	// 500. It then stores the flag.
	private void resetConfiguration() {
		String hadShowTips = CommonUtils.readPreference(
				"HAD_SHOW_GAME_BYGS_TIPS", this);
		if (TextUtils.isEmpty(hadShowTips) && lastScore == 500) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.tips_title);
			builder.setMessage(R.string.game_bygs_rule_detail);
			builder.setPositiveButton(android.R.string.yes,
					new RuleConfirmListener(this));
			builder.show();
			CommonUtils.savePreference(this,
					"HAD_SHOW_GAME_BYGS_TIPS", "yes");
		}
	}

	@SuppressLint({ "DefaultLocale", "NewApi", "AddJavascriptInterface" })
	private void setupWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(false);
		webView.addJavascriptInterface(this, "app");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
	}

	// Width in density-independent units; for example, 1080 pixels at density 3.0 gives 360.
	// getHeight works the same way.
	@JavascriptInterface
	public int getWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) (dm.widthPixels / dm.density);
	}

	@JavascriptInterface
	public int getHeight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) (dm.heightPixels / dm.density);
	}

	@JavascriptInterface
	public void playLaunchSound() {
		SoundManager
				.getInstance()
				.playSound(
						"sounds/game_bydr_ launch.mp3");
	}

	// Writes the difference, not the total: with lastScore 500 and score 620 it updates by 120,
	// then sets lastScore to 620 so a second call adds 0. Synchronized with setScore because the
	// page calls in from another thread.
	private synchronized void saveScore() {
		ConfigManager.getInstance(this).update("bydr",
				score - lastScore, 0);
		lastScore = score;
	}

	// Adds the page's delta and clamps the total to 20..999999. For example, 30 plus -25 gives 5,
	// which is raised to 20. Returns the clamped total.
	@JavascriptInterface
	public synchronized int setScore(int inScore) {
		score += inScore;
		if (score <= 20) {
			score = 20;
		}
		if (score > 999999) {
			score = 999999;
		}
		// 延时10秒执行
		handler.removeCallbacks(resetTask);
		playCoinSound(inScore);
		handler.postDelayed(resetTask, 10000L);
		return score;
	}

	// Picks a coin sound by the size of the delta: 1-40, 41-99, or 100 and above. A zero or
	// negative delta plays nothing.
	private void playCoinSound(int score) {
		if (score > 0) {
			if (score <= 40) {
				SoundManager
						.getInstance()
						.playSound(
								"sounds/game_bydr_coin_less_40.mp3");
			} else if (score < 100) {
				SoundManager
						.getInstance()
						.playSound(
								"sounds/game_bydr_coin_less_100.mp3");
			} else {
				SoundManager
						.getInstance()
						.playSound(
								"sounds/game_bydr_coin_over_100.mp3");
			}
		}
	}

	@JavascriptInterface
	public int getScore() {
		return ConfigManager.getInstance(this).getValue(
				"bydr");
	}

	final void playStartMusic() {
		SoundManager
				.getInstance()
				.playSound(
						"sounds/game_bydr_start_bg.wav",
						false);
	}

	// Marks a game start in the stored config with no score change, then plays the start track.
	@JavascriptInterface
	public void gameStart() {
		ConfigManager.getInstance(this).update("bydr", 0,
				1);
		playStartMusic();
	}

	// Saves the score before releasing sound and tearing down the WebView, and calls super last.
	@Override
	protected void onDestroy() {
		saveScore();
		SoundManager.getInstance().release();
		MobclickAgent.onEvent(this, "event_target_game_bydr_complete");
		webView.stopLoading();
		webView.clearCache(true);
		webView.clearHistory();
		webView.destroy();
		super.onDestroy();
	}

	// Saves any pending score, cancels the reset timer, and records whether sound was playing so
	// onResume can restart the start track.
	@Override
	protected void onPause() {
		super.onPause();
		saveScore();
		handler.removeCallbacks(resetTask);
		bgMusicWasPlaying = SoundManager.getInstance().isPlaying();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bgMusicWasPlaying) {
			playStartMusic();
		}
	}
}
