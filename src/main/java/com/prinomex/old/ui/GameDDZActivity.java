/*
 * Hosts a web-based game in a WebView and exposes itself to the page's JavaScript under the name
 * "app". Through that bridge the page gets the screen size in density-independent units, the
 * current user's name, and score storage under the "ddz" key of ConfigManager. The page reports
 * its start state through setStartGame, and that flag drives the leave confirmation on back press
 * and the score adjustments made in onPause and onResume. Background music is a single looping
 * MediaPlayer, and whether it may play is kept in the IS_ALLOW_PLAY_DDZ_MUSIC preference. browser
 * and soundView are assigned by GameDDZActivity_ and must be set before load() or the sound
 * methods run.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.manager.ConfigManager;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class GameDDZActivity extends BaseActivity
{

  WebView browser;

  ImageView soundView;

  String gameUrl;

  String gameTitle;
  private MediaPlayer musicPlayer;
  // Set by the page through setStartGame; gates the back-press confirmation and the pause/resume
  // score updates.
  private boolean gameStarted = false;
  // True only between an onPause during a started game and the following onResume.
  private boolean gamePaused = false;

  public void load()
  {
    // Applies WebView settings before every load; being private, this method is separate from the
    // subclass's same-named one, which reads intent extras.
    resetConfiguration();
    browser.loadUrl(gameUrl);
  }

  @SuppressLint({"DefaultLocale", "NewApi", "AddJavascriptInterface"})
  private void resetConfiguration()
  {
    browser.getSettings().setJavaScriptEnabled(true);
    browser.getSettings().setDomStorageEnabled(false);
    // Makes every @JavascriptInterface method of this activity callable from page script as
    // app.<method>.
    browser.addJavascriptInterface(this, "app");
    browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    browser.clearHistory();
    browser.clearFormData();
    browser.clearCache(true);
  }

  @JavascriptInterface
  public int getWidth()
  {

    DisplayMetrics dm = this.getResources().getDisplayMetrics();
    float density = dm.density;
    // Converts pixels to dp and truncates: 1080 px at density 3.0 gives 360.
    int width = (int) (dm.widthPixels / density);
    return width;
  }

  @JavascriptInterface
  public int getHeight()
  {
    DisplayMetrics dm = this.getResources().getDisplayMetrics();
    float density = dm.density;
    int height = (int) (dm.heightPixels / density);
    return height;
  }
  
  @JavascriptInterface
	public String getUserName(){
		return UserUtil.getCurrentUser().getName() ;
  }

  @JavascriptInterface
  public void saveScore(int score)
  {
    // A completed game is recorded with times 1.
    recordScore(score, 1);
    com.umeng.analytics.MobclickAgent.onEvent(this, "event_target_game_ddz_complete");
  }

  private void recordScore(int score, int times)
  {
    ConfigManager.getInstance(this).updateScore("ddz", score, times);
  }

  @JavascriptInterface
  public int getScore()
  {
    return ConfigManager.getInstance(this).getScore("ddz");
  }

  @JavascriptInterface
  public void setStartGame(boolean gameStarted)
  {
    this.gameStarted = gameStarted;
  }

  @JavascriptInterface
  public void initSound(int count, int time)
  {
    // JavaScript bridge calls arrive off the main thread; posting through the view runs the task
    // on the UI thread after 100 ms.
    soundView.postDelayed(new DelayedSoundTask(this, count, time), 100);
  }

  final void updateSoundIcon()
  {
    if (isMusicAllowed())
    {
      this.soundView.setImageResource(R.drawable.radioon);
      this.soundView.setTag("on");
    } else {

      this.soundView.setImageResource(R.drawable.radiooff);
      this.soundView.setTag("off");
    }
  }

  final void toggleMusic()
  {
    // Reads the tag written by updateSoundIcon; "on" saves "yes" and plays, anything else pauses
    // and saves "no".
    if (this.soundView.getTag().equals("on"))
      startMusic();
    else
      pauseMusic();
  }

  private boolean isMusicAllowed()
  {
    // Any stored value other than "no" permits music.
    return !CommonUtils.getPreference("IS_ALLOW_PLAY_DDZ_MUSIC", this).equals("no");
  }

  public void pauseMusic()
  {
    boolean musicPlaying = (this.musicPlayer != null) && (this.musicPlayer.isPlaying());
    if (musicPlaying)
      musicPlayer.pause();
    CommonUtils.savePreference(this, "IS_ALLOW_PLAY_DDZ_MUSIC", "no");
  }

  public void startMusic()
  {
    CommonUtils.savePreference(this, "IS_ALLOW_PLAY_DDZ_MUSIC", "yes");
    playMusic();
  }

  private void resumeMusicIfAllowed()
  {
    if (isMusicAllowed())
      playMusic();
  }

  private void playMusic()
  {
    if (musicPlayer == null)
    {
      musicPlayer = MediaPlayer.create(this, R.raw.background);
      // If start fails, the player is released and nulled so the next call creates a fresh one.
      try {
        musicPlayer.start();
        musicPlayer.setLooping(true);
      } catch (Exception e) {
        musicPlayer.release();
        musicPlayer = null;
      }
    }
    else
      musicPlayer.start();
  }

  @Override
  protected void onDestroy()
  {
    // Music is released before the WebView is torn down; stopMusic also nulls the player.
    this.stopMusic();
    this.browser.stopLoading();
    this.browser.clearCache(true);
    this.browser.clearHistory();
    this.browser.destroy();
    super.onDestroy();
  }


  @Override
  protected void onPause()
  {
    super.onPause();

    if ((musicPlayer != null) && (musicPlayer.isPlaying())) {
      musicPlayer.pause();
    }
    if (gameStarted)
    {
      gamePaused = true;
      // Leaving a started game records (-6, 1); onResume records the offsetting pair (6, -1).
      recordScore(-6, 1);
      com.umeng.analytics.MobclickAgent.onEvent(this, "event_target_game_ddz_leave");
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    resumeMusicIfAllowed();

    // Only a pause that happened during a started game is reversed, and gamePaused is cleared so
    // the reversal happens once.
    if ((gameStarted) && (gamePaused)) {
      recordScore(6, -1);
      gamePaused = false;
      com.umeng.analytics.MobclickAgent.onEvent(this, "event_target_game_ddz_continue");
    }
  }


  private void stopMusic()
  {
    try {
      if (musicPlayer != null) {
        if (musicPlayer.isPlaying()) {
          musicPlayer.setLooping(false);
          musicPlayer.stop();
        }
        // release runs whether or not the player was playing, and the field is nulled so playMusic
        // builds a new one.
        musicPlayer.release();
        musicPlayer = null;
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void confirmLeave() {
    String message = getString(R.string.tips_ddz_game_leave);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.tips_title);
    builder.setMessage(message);
    builder.setPositiveButton(R.string.sport_yes, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        GameDDZActivity.this.finish();
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
      }
    });
    builder.show();
  }

  @Override
  public void onBackPressed() {
    // While a game is started, back asks for confirmation; Yes finishes the activity and Cancel
    // leaves it running.
    if (gameStarted) {
      confirmLeave();
    }
    else super.onBackPressed();
  }
}
