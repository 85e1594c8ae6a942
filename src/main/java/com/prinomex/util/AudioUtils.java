package com.prinomex.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.prinomex.Constants;
import com.prinomex.widget.AsyncAudioLoader;

import java.io.File;
import java.io.IOException;

/**
 * Plays the app's own sounds: one music track at a time (game music, alarm tones, voice messages)
 * and one sound effect at a time beside it. Assets are given by their path under assets/, raw
 * resources by id.
 */
public class AudioUtils {

    private static AudioUtils instance;

    private Context context;
    private MediaPlayer musicPlayer;
    private MediaPlayer soundPlayer;

    private AudioUtils() {
    }

    public static synchronized AudioUtils getInstance() {
        if (instance == null) {
            instance = new AudioUtils();
        }
        return instance;
    }

    public void initConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Plays a sound effect from the assets, stopping the previous one.
     */
    public void playSound(String assetPath) {
        releaseSound();
        soundPlayer = createFromAsset(assetPath, false);
        if (soundPlayer != null) {
            soundPlayer.start();
        }
    }

    public void pauseSound() {
        if (soundPlayer != null && soundPlayer.isPlaying()) {
            soundPlayer.pause();
        }
    }

    /**
     * Plays music from the assets in place of the current music.
     */
    public void playMusic(String assetPath, boolean loop) {
        releaseMusic();
        musicPlayer = createFromAsset(assetPath, loop);
        if (musicPlayer != null) {
            musicPlayer.start();
        }
    }

    /**
     * Plays a raw resource (an alarm tone) in place of the current music.
     */
    public void playRawMusic(int resId, boolean loop) {
        releaseMusic();
        musicPlayer = MediaPlayer.create(context, resId);
        if (musicPlayer != null) {
            musicPlayer.setLooping(loop);
            musicPlayer.start();
        }
    }

    /**
     * Plays an audio message: the file AsyncAudioLoader saved for the url (fileDir + the url's
     * hash and extension) when it is there, else straight from the network.
     */
    public void playMusicFromNetWhenNoLocal(String url) {
        releaseMusic();
        File local = new File(Constants.StoragePaths.fileDir, AsyncAudioLoader.fileNameFor(url));
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(local.exists() ? local.getAbsolutePath() : url);
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        musicPlayer = player;
        player.prepareAsync();
    }

    /**
     * Pauses the music; true when it was playing.
     */
    public boolean pauseMusic() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            return true;
        }
        return false;
    }

    public void releaseMusic() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * Releases the music and the sound effect.
     */
    public void recycle() {
        releaseMusic();
        releaseSound();
    }

    private void releaseSound() {
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    private MediaPlayer createFromAsset(String assetPath, boolean loop) {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setLooping(loop);
            player.prepare();
            return player;
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            return null;
        }
    }
}
