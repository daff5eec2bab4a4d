/*
 * Runs audio playback as an Android service that wraps the shared Player instance and keeps a
 * foreground notification in step with it. Bound clients reach it through LocalBinder and drive
 * the Player via the IPlayback methods, and each play method records the podcast and subscribes
 * this service to Player callbacks. Those callbacks redraw the notification, whose buttons fire
 * PendingIntents carrying the action strings that onStartCommand dispatches: toggle, next,
 * previous and stop. Next and previous walk the local or remote list from PodcastsHelper, chosen
 * by the current player channel, matching the playing podcast by MP3 URL and wrapping at either
 * end.
 */
package com.velvenex.radiomarcaasturias.modules.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.velvenex.radiomarcaasturias.R;
import com.velvenex.radiomarcaasturias.helpers.ConstantsHelper;
import com.velvenex.radiomarcaasturias.helpers.PodcastsHelper;
import com.velvenex.radiomarcaasturias.modules.main.MainActivity;
import com.velvenex.radiomarcaasturias.modules.main.entities.Podcast;

import java.util.List;

public class PlayerService extends Service implements IPlayback, IPlayback.Callback {
    /**
     * On Android O and later the ID names the channel created in showNotification and is also
     * passed to setChannelId. The NAME is the channel's visible name and the builder's first
     * channel argument, which setChannelId then replaces.
     */
    private final static String NOTIFICATION_CHANNEL_ID="channel_id";
    private final static String NOTIFICATION_CHANNEL_NAME="id_product";
    private final static String NOTIFICATION_CHANNEL_DESC="canal para el audio de la app";

    /**
     * The same id serves startForeground, the cancel in pause and setNumber, so every redraw
     * replaces one single notification.
     */
    private final static int NOTIFICATION_ID=1;

    /**
     * These actions are the only ones onStartCommand reacts to; getPendingIntent wraps each one
     * for a notification button.
     */
    private final static String ACTION_PLAY_TOGGLE="com.velvenex.radiomarcaasturias.ACTION.PLAY_TOGGLE";
    private final static String ACTION_PLAY_LAST="com.velvenex.radiomarcaasturias.ACTION.PLAY_LAST";
    private final static String ACTION_PLAY_NEXT="com.velvenex.radiomarcaasturias.ACTION.PLAY_NEXT";
    private final static String ACTION_STOP_SERVICE="com.velvenex.radiomarcaasturias.ACTION.STOP_SERVICE";

    /**
     * Hands out this same service object, so callers in the same process call its methods
     * directly.
     */
    private final Binder mBinder=new LocalBinder();
    /**
     * Records whether this service has subscribed itself through registerCallback; the play
     * methods check it so they only subscribe when it is false.
     */
    private boolean registered=false;

    /**
     * Set by playLocalPodcast and playRemotePodcast. It is the reference point for next and
     * previous, the podcast a remote resume replays, and the source of the notification title.
     */
    public Podcast playingPodcast;

    private Player mPlayer;

    /**
     * Cached notification layouts, created lazily by getSmallContentView and getBigContentView.
     */
    private RemoteViews mContentViewBig, mContentViewSmall;

    @Override
    public void onCreate() {
        super.onCreate();

        // Registering directly on mPlayer bypasses registerCallback, so the registered flag is
        // still false after onCreate.
        mPlayer=Player.getInstance(this);
        mPlayer.registerCallback(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because onStartCommand returns START_STICKY, the system may restart the service with a
        // null intent; then nothing is dispatched.
        if (intent!=null) {

            String intentAction=intent.getAction();

            // Pauses if playing, otherwise resumes via play, which also redraws the notification.
            if (ACTION_PLAY_TOGGLE.equals(intentAction)) {
                if (isPlaying()) {
                    pause();
                }
                else {
                    play(this);
                }
            }

            else if (ACTION_PLAY_NEXT.equals(intentAction)) {
                // True only when the channel is a podcast channel and that channel's list has more
                // than one entry. Streaming, or a list of 0 or 1, leaves next and previous doing
                // nothing, matching the grey icons drawn in setUpRemoteView.
                boolean hayPodcasts=((getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) && PodcastsHelper.getInstance(this).getRemotePodcasts()!=null && PodcastsHelper.getInstance(this).getRemotePodcasts().size()>1) || ((getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) && PodcastsHelper.getInstance(this).getLocalPodcasts()!=null && PodcastsHelper.getInstance(this).getLocalPodcasts().size()>1);
                if (hayPodcasts) {
                    if (getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                        List<Podcast> podcasts = PodcastsHelper.getInstance(this).getLocalPodcasts();
                        if (podcasts.size()>1) {
                            // Counts up to the first podcast whose MP3 URL equals the playing one.
                            // If none matches, the loop runs to the end and i equals the list
                            // size.
                            int i=0;
                            for (Podcast podcast: podcasts) {
                                if (podcast.getMP3URL().equals(playingPodcast.getMP3URL())) {
                                    break;
                                }
                                else {
                                    i++;
                                }
                            }
                            // With 3 podcasts: at index 0 or 1 it plays i + 1. At index 2, or when
                            // not found (i = 3), it wraps to index 0.
                            if (i >= 0 && i < podcasts.size()-1) {
                                playLocalPodcast(this, podcasts.get(i + 1));
                            }
                            else {
                                if (i >= 0) {
                                    playLocalPodcast(this, podcasts.get(0));
                                }
                            }
                        }
                    }
                    else if (getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                        List<Podcast> podcasts = PodcastsHelper.getInstance(this).getRemotePodcasts();
                        if (podcasts.size()>1) {
                            int i=0;
                            for (Podcast podcast: podcasts) {
                                if (podcast.getMP3URL().equals(playingPodcast.getMP3URL())) {
                                    break;
                                }
                                else {
                                    i++;
                                }
                            }
                            // Same wrap rule as the local branch: the podcast after i, or the
                            // first one when i is the last index or was not found.
                            if (i >= 0 && i < podcasts.size()-1) {
                                playRemotePodcast(this, podcasts.get(i + 1));
                            }
                            else {
                                playRemotePodcast(this, podcasts.get(0));
                            }
                        }
                    }
                }
            }

            else if (ACTION_PLAY_LAST.equals(intentAction)) {
                // Same guard as for next, so previous is also inert for streaming or short lists.
                boolean hayPodcasts=((getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) && PodcastsHelper.getInstance(this).getRemotePodcasts()!=null && PodcastsHelper.getInstance(this).getRemotePodcasts().size()>1) || ((getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) && PodcastsHelper.getInstance(this).getLocalPodcasts()!=null && PodcastsHelper.getInstance(this).getLocalPodcasts().size()>1);
                if (hayPodcasts) {
                    if (getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                        List<Podcast> podcasts = PodcastsHelper.getInstance(this).getLocalPodcasts();
                        if (podcasts.size()>1) {
                            int i=0;
                            for (Podcast podcast: podcasts) {
                                if (podcast.getMP3URL().equals(playingPodcast.getMP3URL())) {
                                    break;
                                }
                                else {
                                    i++;
                                }
                            }
                            // With 4 podcasts: at index 2 it plays index 1. At index 0, or when
                            // not found (i = 4), it jumps to the last entry, index 3.
                            if (i >= 1 && i < podcasts.size()) {
                                playLocalPodcast(this, podcasts.get(i - 1));
                            }
                            else {
                                if (i >= 0) {
                                    playLocalPodcast(this, podcasts.get(podcasts.size()-1));
                                }
                            }
                        }
                    }
                    else if (getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                        List<Podcast> podcasts = PodcastsHelper.getInstance(this).getRemotePodcasts();
                        if (podcasts.size()>1) {
                            int i=0;
                            for (Podcast podcast: podcasts) {
                                if (podcast.getMP3URL().equals(playingPodcast.getMP3URL())) {
                                    break;
                                }
                                else {
                                    i++;
                                }
                            }
                            if (i >= 1 && i < podcasts.size()) {
                                playRemotePodcast(this, podcasts.get(i - 1));
                            }
                            else {
                                playRemotePodcast(this, podcasts.get(podcasts.size()-1));
                            }
                        }
                    }
                }
            }

            else if (ACTION_STOP_SERVICE.equals(intentAction)) {
                // Stops playback, drops the foreground state along with its notification, and
                // unsubscribes, which clears registered. The service itself is not stopped here.
                if (isPlaying()) {
                    pause();
                }
                stopForeground(true);
                unregisterCallback(this);
            }
        }

        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder instance.
        return mBinder;
    }

    @Override
    public boolean stopService(Intent name) {
        // Drops the notification and the callback subscription before delegating to the base
        // stopService.
        stopForeground(true);
        unregisterCallback(this);
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // Frees the shared player's resources before the base teardown.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void setPlayerChannel(PlayerChannel playerChannel) {
        mPlayer.setPlayerChannel(playerChannel);
    }

    @Override
    public PlayerChannel getPlayerChannel() {
        return mPlayer.getPlayerChannel();
    }

    @Override
    public void play(Context context) {
        // A local podcast resumes in place through mPlayer.play. Streaming restarts from the URL
        // in ConstantsHelper. A remote podcast restarts from playingPodcast's URL.
        boolean isPlaying=false;
        if (mPlayer!=null && mPlayer.getPlayerChannel()==PlayerChannel.LOCAL_PODCAST) {
            mPlayer.play(context);
            isPlaying=true;
        } else {
            if (getPlayerChannel()== PlayerChannel.STREAMING) {
                isPlaying=true;
                playStreaming(context, ConstantsHelper.getInstance().getStreamingURL(context));
            }
            else if (getPlayerChannel()==PlayerChannel.REMOTE_PODCAST && playingPodcast!=null && playingPodcast.getMP3URL().startsWith("http")) {
                isPlaying=true;
                playRemotePodcast(context, playingPodcast);
            }

        }

        // isPlaying here means a start was requested, not that audio is already audible; it only
        // decides whether to subscribe.
        if (isPlaying) {
            if (!registered) {
                registerCallback(this);
            }
        }

        // Runs even when nothing was started, so the notification always shows after a play
        // request.
        showNotification();
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();

            // For streaming and remote podcasts, pausing takes the notification away: it is dropped
            // with the foreground state (a foreground notification cannot be cancelled by id), and
            // on Android O and later it is also cancelled by id. A paused local podcast keeps its
            // notification, redrawn with the play icon so it can be resumed.
            if (mPlayer.getPlayerChannel()!= PlayerChannel.LOCAL_PODCAST) {
                stopForeground(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(NOTIFICATION_ID);
                }
            }
            else {
                showNotification();
            }
        }
    }

    @Override
    public void playStreaming(Context context, String mp3Url) {
        // Passes the service itself to the player, not the caller's context.
        mPlayer.playStreaming(this, mp3Url);
        if (!registered) {
            registerCallback(this);
        }
    }

    @Override
    public void playLocalPodcast(Context context, Podcast localPodcastToPlay) {
        // Recorded before playback starts so that next, previous and the notification title refer
        // to this podcast.
        playingPodcast=localPodcastToPlay;
        mPlayer.playLocalPodcast(this, localPodcastToPlay);
        if (!registered) {
            registerCallback(this);
        }
    }

    @Override
    public void playRemotePodcast(Context context, Podcast remotePodcastToPlay) {
        playingPodcast=remotePodcastToPlay;
        mPlayer.playRemotePodcast(this, remotePodcastToPlay);
        if (!registered) {
            registerCallback(this);
        }
    }

    @Override
    public boolean isPlaying() {
        // Also decides between the pause and play icons in updateRemoteViews.
        return mPlayer.isPlaying();
    }

    public boolean isLoading() {
        return mPlayer!=null && mPlayer.isLoading();
    }

    @Override
    public long getProgress() {
        return mPlayer.getProgress();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void seekTo(long msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }
    }

    @Override
    public void registerCallback(Callback cb) {
        // The flag is set before delegating so later play calls skip re-registration.
        registered=true;
        mPlayer.registerCallback(cb);
    }

    @Override
    public void unregisterCallback(Callback cb) {
        registered=false;
        mPlayer.unregisterCallback(cb);
    }

    @Override
    public void removeCallbacks() {
        mPlayer.removeCallbacks();
    }

    @Override
    public void releasePlayer() {
        // Releases the shared player, then runs the base class teardown.
        mPlayer.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onComplete() {
        // Completion, status changes and start all just redraw the notification so the play and
        // pause icon follows the player.
        showNotification();
    }

    @Override
    public void onPlayStatusChanged(boolean isPlaying) {
        showNotification();
    }

    @Override
    public void playerStarted() {
        showNotification();
    }

    @Override
    public void playerStartedLoading() {
    }

    @Override
    public void playerSimpleFinishedLoading() {
    }

    @Override
    public void notifyError(String errorMessage) {
        // On a player error, removes the notification along with the foreground state.
        stopForeground(true);
    }

    private void showNotification() {
        // Tapping the notification body opens MainActivity.
        PendingIntent playPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

        // Built fresh on each call from the cached views after they are refreshed. setOngoing
        // keeps the user from swiping it away.
        Notification notif = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_NAME)
                .setSmallIcon(R.drawable.ic_notif)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentIntent(playPendingIntent)
                .setCustomContentView(getSmallContentView())
                .setCustomBigContentView(getBigContentView())
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setNumber(NOTIFICATION_ID)
                .setWhen(System.currentTimeMillis())
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every redraw. Creating a channel whose id already exists does not add a
            // second channel.
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(NOTIFICATION_CHANNEL_DESC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Calling startForeground again with the same id replaces the notification shown, which is
        // how each redraw takes effect.
        startForeground(NOTIFICATION_ID, notif);
    }

    private RemoteViews getSmallContentView() {
        // Each RemoteViews is built once. setUpRemoteView, with the grey or active next and
        // previous icons, the text and the play or pause icon are refreshed on every call.
        if (null == mContentViewSmall) {
            mContentViewSmall = new RemoteViews(getPackageName(),
                    R.layout.remote_view_music_player_small);
        }
        setUpRemoteView(mContentViewSmall);
        updateRemoteViews(mContentViewSmall);
        return mContentViewSmall;
    }

    private RemoteViews getBigContentView() {
        if (null == mContentViewBig) {
            mContentViewBig = new RemoteViews(getPackageName(),
                    R.layout.remote_view_music_player);
        }
        setUpRemoteView(mContentViewBig);
        updateRemoteViews(mContentViewBig);
        return mContentViewBig;
    }

    private void setUpRemoteView(RemoteViews remoteView) {
        // Mirrors the guard in onStartCommand, so the next and previous icons appear active
        // exactly when those buttons would change the podcast.
        boolean hayPodcasts=((getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) && PodcastsHelper.getInstance(this).getRemotePodcasts()!=null && PodcastsHelper.getInstance(this).getRemotePodcasts().size()>1) || ((getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) && PodcastsHelper.getInstance(this).getLocalPodcasts()!=null && PodcastsHelper.getInstance(this).getLocalPodcasts().size()>1);
        remoteView.setImageViewResource(R.id.image_view_close, R.drawable.ic_remote_view_close);
        remoteView.setImageViewResource(R.id.image_view_play_last, hayPodcasts ? R.drawable.ic_remote_view_play_last : R.drawable.ic_remote_view_play_last_gray);
        remoteView.setImageViewResource(R.id.image_view_play_next, hayPodcasts ? R.drawable.ic_remote_view_play_next : R.drawable.ic_remote_view_play_next_gray);

        // The click handlers are set again on each redraw; the PendingIntents stay the same for
        // each action.
        remoteView.setOnClickPendingIntent(R.id.button_close, getPendingIntent(ACTION_STOP_SERVICE));
        remoteView.setOnClickPendingIntent(R.id.button_play_last, getPendingIntent(ACTION_PLAY_LAST));
        remoteView.setOnClickPendingIntent(R.id.button_play_next, getPendingIntent(ACTION_PLAY_NEXT));
        remoteView.setOnClickPendingIntent(R.id.button_play_toggle, getPendingIntent(ACTION_PLAY_TOGGLE));
    }

    private void updateRemoteViews(RemoteViews remoteView) {
        // For a podcast channel with no podcast recorded, both text views are blank.
        String name="";
        String desc="";

        if (mPlayer.getPlayerChannel()==PlayerChannel.STREAMING) {
            name=getString(R.string.streaming);
            desc=getString(R.string.onair);
        }
        else if (playingPodcast!=null) {
            name=playingPodcast.getName();
            desc="PODCAST";
        }

        remoteView.setTextViewText(R.id.text_view_name, name);
        remoteView.setTextViewText(R.id.text_view_artist, desc);

        remoteView.setImageViewResource(R.id.image_view_play_toggle,
                isPlaying() ?
                        R.drawable.ic_remote_view_pause
                        : R.drawable.ic_remote_view_play);
    }

    private PendingIntent getPendingIntent(String action) {
        Intent intent = new Intent(action);
        // All buttons use request code 0, but their intents differ by action, so each gets its own
        // PendingIntent instead of sharing one.
        return PendingIntent.getService(this, 0, intent, 0);
    }

    /**
     * Lets an in-process client that binds the service call its methods on the returned instance.
     */
    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }
}
