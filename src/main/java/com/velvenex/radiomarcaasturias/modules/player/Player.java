/*
 * Wraps a single MediaPlayer behind a lazily built singleton. Each play method records its channel
 * and calls load, which resets the player, sets the source and prepares it asynchronously.
 * onPrepared then starts playback and tells every listener. The mLoading flag covers that gap so
 * play never starts an unprepared player; onPrepared and onError both clear it.
 */
package com.velvenex.radiomarcaasturias.modules.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.velvenex.radiomarcaasturias.modules.main.entities.Podcast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one MediaPlayer. Loading a URL prepares it asynchronously and starts it once prepared;
 * every registered callback hears each change.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static Player instance;

    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final List<IPlayback.Callback> mCallbacks = new ArrayList<>();
    private PlayerChannel mPlayerChannel;
    /**
     * True from prepareAsync until onPrepared or onError, and play refuses to start while it
     * holds.
     */
    private boolean mLoading;

    public static synchronized Player getInstance(Context context) {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    private Player() {
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    public void setPlayerChannel(PlayerChannel playerChannel) {
        mPlayerChannel = playerChannel;
    }

    public PlayerChannel getPlayerChannel() {
        return mPlayerChannel;
    }

    public void playStreaming(Context context, String mp3Url) {
        load(PlayerChannel.STREAMING, mp3Url);
    }

    public void playLocalPodcast(Context context, Podcast podcast) {
        load(PlayerChannel.LOCAL_PODCAST, podcast.getMP3URL());
    }

    public void playRemotePodcast(Context context, Podcast podcast) {
        load(PlayerChannel.REMOTE_PODCAST, podcast.getMP3URL());
    }

    private void load(PlayerChannel playerChannel, String url) {
        mPlayerChannel = playerChannel;
        // Reset returns the MediaPlayer to its idle state, the only state where setDataSource is
        // allowed. A new source can therefore follow any earlier one.
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(url);
        } catch (IOException e) {
            // An unusable source is reported through the same listener path as a playback error.
            // mLoading stays false, so play remains usable.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        mLoading = true;
        for (IPlayback.Callback callback : callbacks()) {
            callback.playerStartedLoading();
        }
        // Asynchronous preparation keeps network sources from blocking the caller. Playback begins
        // in onPrepared.
        mMediaPlayer.prepareAsync();
    }

    /**
     * Resumes what was loaded last.
     */
    public void play(Context context) {
        // Skips while loading, because onPrepared will start playback anyway. Also skips when
        // already playing, so listeners hear only real changes.
        if (!mLoading && !isPlaying()) {
            mMediaPlayer.start();
            notifyPlayStatusChanged();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            notifyPlayStatusChanged();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public boolean isLoading() {
        return mLoading;
    }

    public long getProgress() {
        return mMediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    public void seekTo(long msec) {
        mMediaPlayer.seekTo((int) msec);
    }

    public void registerCallback(IPlayback.Callback cb) {
        // A listener registered twice is kept once, so it is notified once per event.
        if (!mCallbacks.contains(cb)) {
            mCallbacks.add(cb);
        }
    }

    public void unregisterCallback(IPlayback.Callback cb) {
        mCallbacks.remove(cb);
    }

    public void removeCallbacks() {
        mCallbacks.clear();
    }

    /**
     * The released MediaPlayer can't be used again, so the next getInstance makes a new Player.
     */
    public void releasePlayer() {
        mMediaPlayer.release();
        instance = null;
    }

    private List<IPlayback.Callback> callbacks() {
        // Notifying over a copy lets a listener unregister itself mid-notification without a
        // ConcurrentModificationException.
        return new ArrayList<>(mCallbacks);
    }

    private void notifyPlayStatusChanged() {
        for (IPlayback.Callback callback : callbacks()) {
            callback.onPlayStatusChanged(isPlaying());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mLoading = false;
        mediaPlayer.start();
        for (IPlayback.Callback callback : callbacks()) {
            callback.playerSimpleFinishedLoading();
            callback.playerStarted();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        for (IPlayback.Callback callback : callbacks()) {
            callback.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mLoading = false;
        for (IPlayback.Callback callback : callbacks()) {
            callback.notifyError("Error " + what + " (" + extra + ")");
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
