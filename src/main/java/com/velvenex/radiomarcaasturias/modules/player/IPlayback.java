/*
 * Contract for a playback engine: choosing a channel, starting three kinds of source, pausing,
 * seeking and querying position. Its Callback listeners hear loading, start, play-state changes,
 * completion and errors. Listeners are added and removed one at a time or all together.
 */
package com.velvenex.radiomarcaasturias.modules.player;

import android.content.Context;

import com.velvenex.radiomarcaasturias.modules.main.entities.Podcast;

public interface IPlayback {

    void setPlayerChannel(PlayerChannel playerChannel);
    PlayerChannel getPlayerChannel();

    void play(Context context);
    void pause();
    void playStreaming(Context context, String mp3Url);
    void playLocalPodcast(Context context, Podcast localPodcastToPlay);
    void playRemotePodcast(Context context, Podcast remotePodcastToPlay);

    boolean isPlaying();
    long getProgress();
    long getDuration();
    void seekTo(long msec);

    void registerCallback(Callback cb);
    void unregisterCallback(Callback cb);
    void removeCallbacks();
    void releasePlayer();

    interface Callback {
        void onComplete();
        void onPlayStatusChanged(boolean isPlaying);
        void playerStarted();
        void playerStartedLoading();
        void playerSimpleFinishedLoading();
        void notifyError(String errorMessage);
    }
}
