/*
 * Drives MainActivity end to end under Robolectric. start launches it through Host, optionally
 * with a local HTTP server that serves the feed and MP3s, then waits for the remote load. Helpers
 * click and settle the looper, read the player notification and list rows, and send service
 * actions. tearDown stops the server and releases the shared Player so each test builds its own.
 */
package com.velvenex.radiomarcaasturias.modules.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velvenex.radiomarcaasturias.Host;
import com.velvenex.radiomarcaasturias.R;
import com.velvenex.radiomarcaasturias.modules.player.Player;
import com.velvenex.radiomarcaasturias.modules.player.PlayerChannel;
import com.velvenex.radiomarcaasturias.modules.player.PlayerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private HttpServer server;

    /**
     * Without a server the feed request fails, which the error-path tests rely on. When the remote
     * spinner stops, the remote load's result has been posted.
     */
    private void start(boolean withServer) throws Exception {
        server = withServer ? Host.serveStubs() : null;
        activity = (MainActivity) Host.start();
        Host.idleUntil(() -> !activity.remotePodcastsSwipeRefreshLayout.isRefreshing());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // releasePlayer clears the Player singleton, so no prepared or playing MediaPlayer carries
        // over into the next test.
        Player.getInstance(activity).releasePlayer();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    /**
     * Settling after every click lets posted work and drawer animations finish before anything is
     * checked.
     */
    private void click(View view) {
        view.performClick();
        settle();
    }

    /** Runs the looper and draws a frame, so that the drawers' animations end. */
    private void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        shadowOf(getMainLooper()).idle();
    }

    private String notificationText(int id) {
        // Inflates the RemoteViews of the service's last foreground notification and reads one of
        // its text fields as the user would see it.
        View notification = shadowOf(activity.playerService).getLastForegroundNotification().contentView.apply(activity.getApplicationContext(), null);
        return ((TextView) notification.findViewById(id)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition finds only laid-out rows, so tests open the right drawer
     * before calling this.
     */
    private View row(boolean isLocalPodcast, int position) {
        return (isLocalPodcast ? activity.smRightLocalPodcastsRecyclerView : activity.smRightRemotePodcastsRecyclerView)
                .findViewHolderForAdapterPosition(position).itemView;
    }

    private void send(String action) {
        // Calls onStartCommand directly, with the action name appended to the package's ACTION
        // prefix.
        activity.playerService.onStartCommand(new Intent("com.velvenex.radiomarcaasturias.ACTION." + action), 0, 1);
    }

    @Test
    public void startBindsTheViewsAndTheService() throws Exception {
        start(false);
        assertNotNull(activity.imgCloseLogin);
        assertNotNull(activity.playerService);
        // With no fragment or drawer open, the home content is visible and the signed-out panel
        // hides the user name.
        assertTrue(activity.byVelvenexContent.isShown());
        assertEquals(View.GONE, activity.textName.getVisibility());
    }

    @Test
    public void buttonsAndBackOpenAndCloseTheDrawers() throws Exception {
        start(false);
        // Each drawer is opened by its button and closed by the same button or by back. Back with
        // a drawer open must not finish the activity.
        click(R.id.slidingMenuLeftButton);
        assertTrue(activity.mDrawerLayout.isDrawerOpen(activity.navigationViewLeft));
        click(R.id.slidingMenuLeftButton);
        assertFalse(activity.mDrawerLayout.isDrawerOpen(activity.navigationViewLeft));
        click(R.id.nav_podcasts);
        assertTrue(activity.mDrawerLayout.isDrawerOpen(activity.navigationViewRight));
        activity.onBackPressed();
        settle();
        click(R.id.slidingMenuRightButton);
        assertTrue(activity.mDrawerLayout.isDrawerOpen(activity.navigationViewRight));
        activity.onBackPressed();
        settle();
        assertFalse(activity.mDrawerLayout.isDrawerOpen(activity.navigationViewRight));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void directoStreamsTheSettingsURL() throws Exception {
        start(false);
        List<DataSource> played = new ArrayList<>();
        // The replacement provider records each data source handed to the shadow player. It still
        // reports a 60000 ms clip so that preparation succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(60000, 10);
        });
        click(R.id.nav_directo);
        assertEquals(DataSource.toDataSource(activity.getString(R.string.streaming_url)), played.get(0));
        assertTrue(activity.playerService.isPlaying());
        // The notification names the stream and shows the on-air label from resources.
        assertEquals(activity.getString(R.string.streaming), notificationText(R.id.text_view_name));
        assertEquals(activity.getString(R.string.onair), notificationText(R.id.text_view_artist));
    }

    @Test
    public void notificationButtonsToggleMoveAndClose() throws Exception {
        start(true);
        PlayerService service = activity.playerService;
        click(R.id.slidingMenuRightButton);
        // Row 2 is the last of the three feed entries, so PLAY_NEXT wraps to the first. Two
        // PLAY_LAST steps then go back through the third to the second.
        click(row(false, 2));
        send("PLAY_NEXT");
        assertEquals("Programa 1", service.playingPodcast.getName());
        send("PLAY_LAST");
        send("PLAY_LAST");
        assertEquals("Programa 2", service.playingPodcast.getName());
        settle();

        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // Pausing removes notification 1 and resuming posts it again. Stopping the service removes
        // it for good.
        send("PLAY_TOGGLE");
        assertFalse(service.isPlaying());
        assertNull(shadowOf(notifications).getNotification(1));
        send("PLAY_TOGGLE");
        settle();
        assertTrue(service.isPlaying());
        assertNotNull(shadowOf(notifications).getNotification(1));
        send("STOP_SERVICE");
        assertFalse(service.isPlaying());
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void podcastListsShowTheFeedAndTheDownloads() throws Exception {
        start(true);
        click(R.id.slidingMenuRightButton);
        // The feed lists three entries, and the second is named Programa 2. Both empty views stay
        // hidden while the remote tab is active; the local one is hidden because its container is.
        assertEquals("Programa 2", ((TextView) row(false, 1).findViewById(R.id.podcastName)).getText().toString());
        assertEquals(3, activity.smRightRemotePodcastsRecyclerView.getAdapter().getItemCount());
        assertFalse(activity.remoteEmptyDataSetView.isShown());
        assertFalse(activity.localEmptyDataSetView.isShown());
        // On the local tab, the list with no downloads shows its empty view and the remote list is
        // hidden.
        click(R.id.radioLocal);
        assertTrue(activity.localEmptyDataSetView.isShown());
        assertFalse(activity.smRightRemotePodcastsRecyclerView.isShown());
    }

    @Test
    public void feedFailureShowsTheError() throws Exception {
        start(false);
        // Without a server, a toast shows the load error, no remote rows exist, and the remote
        // empty view is set visible even though the drawer is closed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se pudieron cargar los podcasts"));
        assertEquals(0, activity.smRightRemotePodcastsRecyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.remoteEmptyDataSetView.getVisibility());
    }

    @Test
    public void tappingARemotePodcastPlaysIt() throws Exception {
        start(true);
        click(R.id.slidingMenuRightButton);
        // Tapping the first remote row plays it on the remote channel, and the notification shows
        // its name with a podcast label.
        click(row(false, 0));
        assertTrue(activity.playerService.isPlaying());
        assertEquals(PlayerChannel.REMOTE_PODCAST, activity.playerService.getPlayerChannel());
        assertEquals("Programa 1", notificationText(R.id.text_view_name));
        assertEquals("PODCAST", notificationText(R.id.text_view_artist));
    }

    @Test
    public void downloadedPodcastIsListedAndPlaysTheFile() throws Exception {
        start(true);
        click(R.id.slidingMenuRightButton);
        TextView download = row(false, 1).findViewById(R.id.podcastDownload);
        // The download runs on its own thread, so the test waits until the reloaded local list has
        // one entry. The last progress post leaves 100% on the row.
        click(download);
        Host.idleUntil(() -> activity.smRightLocalPodcastsRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals("100%", download.getText().toString());
        click(R.id.radioLocal);
        // Playing the local row uses the saved file's path under the files directory as its
        // source.
        click(row(true, 0));
        assertEquals("Programa 2", activity.playerService.playingPodcast.getName());
        assertEquals(PlayerChannel.LOCAL_PODCAST, activity.playerService.getPlayerChannel());
        assertTrue(activity.playerService.playingPodcast.getMP3URL().startsWith(activity.getFilesDir().getPath()));
        assertTrue(activity.playerService.isPlaying());
    }

    @Test
    public void whatsappFragmentLoadsOnceAndAddsTheContact() throws Exception {
        start(false);
        // Two taps still leave one back-stack entry. The fragment's button then starts a contact
        // insert that carries the number resource.
        click(R.id.nav_whatsapp);
        click(R.id.nav_whatsapp);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        click(R.id.textAddWhatsapp);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, intent.getAction());
        assertEquals(activity.getString(R.string.whatsapp_number), intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void newsAndTwitterOpenTheirPages() throws Exception {
        start(false);
        // Each menu item starts a view intent on its own URL resource.
        click(R.id.nav_news);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.news_url), intent.getDataString());
        click(R.id.nav_twitter);
        assertEquals(activity.getString(R.string.hashtag_url), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactDialogWritesAnEmailToTheStation() throws Exception {
        start(false);
        click(R.id.nav_contacto);
        // The dialog's positive button starts an email to the contact address, with the app name
        // in the subject.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:" + activity.getString(R.string.contact_email), intent.getDataString());
        assertEquals("Para " + activity.getString(R.string.app_name), intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void twitterPanelSignsInAndOut() throws Exception {
        start(false);
        click(R.id.slidingMenuLeftButton);
        // Signing in hides the sign-in button and shows the reported name and the hashtag. The
        // close icon signs out and restores the button.
        click(activity.twitterLogin);
        assertFalse(activity.twitterLogin.isShown());
        assertEquals("Oyente", activity.textName.getText().toString());
        assertTrue(activity.textHashtag.isShown());
        assertTrue(activity.imgLogin.isShown());
        click(activity.imgCloseLogin);
        assertTrue(activity.twitterLogin.isShown());
        assertFalse(activity.textName.isShown());
    }

    @Test
    public void logoGoesHomeAndBackClosesTheApp() throws Exception {
        start(false);
        click(R.id.nav_whatsapp);
        click(R.id.slidingMenuLeftButton);
        // The logo closes the drawers and empties the back stack. Back then has nothing left to
        // close, so it finishes the activity and stops the idle service.
        click(R.id.logoRadioMarca);
        assertFalse(activity.mDrawerLayout.isDrawerOpen(activity.navigationViewLeft));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(PlayerService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backWhilePlayingLeavesTheServicePlaying() throws Exception {
        start(false);
        // Starting the stream first means back finishes only the activity and leaves the service
        // playing.
        click(R.id.nav_directo);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStoppedService());
        assertTrue(activity.playerService.isPlaying());
    }
}
