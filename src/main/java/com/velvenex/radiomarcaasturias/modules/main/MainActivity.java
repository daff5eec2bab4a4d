/*
 * Main screen: a drawer layout with the navigation menu on the left, the two podcast lists on the
 * right and a Twitter sign-in panel. onCreate starts and binds PlayerService, attaches a
 * PodcastsAdapter to each list and triggers both PodcastsHelper loads. Those loads call back
 * through the MainActivityContract methods to fill the adapters, spinners and empty views.
 * Playback requests go to the bound service and are dropped while playerService is null. Back
 * closes drawers first, then fragments, then the screen.
 */
package com.velvenex.radiomarcaasturias.modules.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.widget.IconTextView;
import com.twitter.sdk.android.core.TwitterAuthClient;
import com.velvenex.radiomarcaasturias.R;
import com.velvenex.radiomarcaasturias.helpers.PodcastsHelper;
import com.velvenex.radiomarcaasturias.modules.main.entities.Podcast;
import com.velvenex.radiomarcaasturias.modules.player.PlayerChannel;
import com.velvenex.radiomarcaasturias.modules.player.PlayerService;
import com.velvenex.radiomarcaasturias.modules.whatsapp.WhatsappFragment;

import java.util.List;

import butterknife.ButterKnife;
import info.hoang8f.android.segmented.SegmentedGroup;

public class MainActivity extends BaseActivity implements MainActivityContract, ServiceConnection {

    static {
        // The Font Awesome module is registered once when the class loads, so icon texts such as
        // {fa-download} render in IconTextViews.
        Iconify.with(new FontAwesomeModule());
    }

    Toolbar toolbar;
    DrawerLayout mDrawerLayout;
    NavigationView navigationViewLeft;
    NavigationView navigationViewRight;
    LinearLayout contentLogin;
    RelativeLayout contentHolder;
    View byVelvenexContent;
    SegmentedGroup segmentedGroup;
    RecyclerView smRightLocalPodcastsRecyclerView;
    RecyclerView smRightRemotePodcastsRecyclerView;
    View localEmptyDataSetView;
    View remoteEmptyDataSetView;
    SwipeRefreshLayout localPodcastsSwipeRefreshLayout;
    SwipeRefreshLayout remotePodcastsSwipeRefreshLayout;
    LinearLayout twitterLogin;
    TextView textName;
    TextView textHashtag;
    ImageView imgLogin;
    View bordeLogin;
    IconTextView imgCloseLogin;

    /**
     * Set in onServiceConnected and cleared on disconnect. It is null from onCreate until the
     * connection arrives, which is why callers check it.
     */
    PlayerService playerService;
    /**
     * A true flag gives local rows with the download control hidden. A false flag gives remote
     * rows that keep it.
     */
    private final PodcastsAdapter localPodcastsAdapter = new PodcastsAdapter(this, true);
    private final PodcastsAdapter remotePodcastsAdapter = new PodcastsAdapter(this, false);
    private final TwitterAuthClient twitterAuthClient = new TwitterAuthClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        Intent playerIntent = new Intent(this, PlayerService.class);
        // The service is started as well as bound, so it keeps running after this activity unbinds
        // and playback can outlast the screen.
        startService(playerIntent);
        bindService(playerIntent, this, BIND_AUTO_CREATE);

        smRightLocalPodcastsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        smRightLocalPodcastsRecyclerView.setAdapter(localPodcastsAdapter);
        smRightRemotePodcastsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        smRightRemotePodcastsRecyclerView.setAdapter(remotePodcastsAdapter);
        // Checking the remote tab passes true, which hides the local list's container and shows
        // the remote one.
        segmentedGroup.setOnCheckedChangeListener((group, checkedId) -> hidePodcastsRecyclerView(checkedId == R.id.radioRemote));
        final PodcastsHelper podcastsHelper = PodcastsHelper.getInstance(this);
        // A pull on either list reruns only that list's load.
        localPodcastsSwipeRefreshLayout.setOnRefreshListener(() -> podcastsHelper.loadLocalPodcasts(this));
        remotePodcastsSwipeRefreshLayout.setOnRefreshListener(() -> podcastsHelper.loadRemotePodcasts(this));
        podcastsHelper.loadLocalPodcasts(this);
        // Local loading reads the folder synchronously. Remote loading returns at once and fills
        // in later from its thread.
        podcastsHelper.loadRemotePodcasts(this);

        // authorize hands the resulting user name to showLogin. The close icon logs out, then
        // redraws with whatever name the client reports afterwards.
        twitterLogin.setOnClickListener(view -> twitterAuthClient.authorize(this, this::showLogin));
        imgCloseLogin.setOnClickListener(view -> {
            twitterAuthClient.logout();
            showLogin(twitterAuthClient.getUserName());
        });
        showLogin(twitterAuthClient.getUserName());
    }

    @Override
    protected void onDestroy() {
        // Unbinding only detaches this activity. The started service keeps running unless
        // finish(true) stopped it.
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        playerService = ((PlayerService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        playerService = null;
    }

    /**
     * A null name means signed out: the sign-in button shows, and the name, hashtag, border and
     * close icon hide. Any non-null name reverses each of these.
     */
    private void showLogin(String userName) {
        boolean signedIn = userName != null;
        twitterLogin.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        textName.setText(userName);
        for (View view : new View[]{textName, textHashtag, bordeLogin, imgCloseLogin}) {
            view.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        }
    }

    private void toggleDrawer(View drawer) {
        if (mDrawerLayout.isDrawerOpen(drawer)) {
            mDrawerLayout.closeDrawer(drawer);
        } else {
            mDrawerLayout.openDrawer(drawer);
        }
    }

    void onClickLeftButton() {
        toggleDrawer(navigationViewLeft);
    }

    void onClickRightButton() {
        toggleRightMenu();
    }

    @Override
    public void toggleRightMenu() {
        toggleDrawer(navigationViewRight);
    }

    void OnClickImgToolbar() {
        mDrawerLayout.closeDrawers();
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back stack, which
        // returns the screen to its home content.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    void OnClickNavDirecto() {
        // Taps made before the service connects are ignored, not queued.
        if (playerService != null) {
            playerService.setPlayerChannel(PlayerChannel.STREAMING);
            playerService.play(this);
        }
    }

    void OnClickNavPodcasts() {
        podcastsSelected();
    }

    void OnClickNavNews() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.news_url))));
    }

    void OnClickNavTwitter() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.hashtag_url))));
    }

    void OnClickNavWhatsapp() {
        loadFragment(R.id.nav_whatsapp);
    }

    void OnClickNavContacto() {
        showContactDialog(getString(R.string.app_name));
    }

    /**
     * Called by PodcastsAdapter rows. The flag picks the service method for a local file path or
     * for a remote URL. The request is dropped while the service is unbound.
     */
    void playPodcast(boolean isLocalPodcast, Podcast podcast) {
        if (playerService != null) {
            if (isLocalPodcast) {
                playerService.playLocalPodcast(this, podcast);
            } else {
                playerService.playRemotePodcast(this, podcast);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer closes first. Otherwise the top fragment pops. Only when neither applies
        // does the screen finish.
        if (mDrawerLayout.isDrawerOpen(navigationViewLeft) || mDrawerLayout.isDrawerOpen(navigationViewRight)) {
            mDrawerLayout.closeDrawers();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // The service is stopped only if it is unbound or silent. While it plays, just the
            // activity finishes.
            finish(playerService == null || !playerService.isPlaying());
        }
    }

    /**
     * Closing the app also stops the player; otherwise only the screen closes and the service
     * plays on.
     */
    @Override
    public void finish(boolean closeApp) {
        if (closeApp) {
            stopService(new Intent(this, PlayerService.class));
        }
        finish();
    }

    @Override
    public Context getContext() {
        // Lets PodcastsHelper reach resources and the files directory through the view contract.
        return this;
    }

    @Override
    public void loadFragment(int nav) {
        mDrawerLayout.closeDrawers();
        // Nav ids other than WhatsApp only close the drawers. The containsFragment check keeps
        // repeated taps from adding a second copy.
        if (nav == R.id.nav_whatsapp && !containsFragment(WhatsappFragment.TAG)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.holder, new WhatsappFragment(), WhatsappFragment.TAG)
                    .addToBackStack(WhatsappFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void podcastsSelected() {
        // Swaps drawers so that the podcasts panel replaces the menu.
        mDrawerLayout.closeDrawer(navigationViewLeft);
        mDrawerLayout.openDrawer(navigationViewRight);
    }

    /**
     * True hides the local list's container and shows the remote one, and false does the reverse.
     * The parents are toggled so each swipe layout goes along with its list.
     */
    @Override
    public void hidePodcastsRecyclerView(boolean isLocalPodcast) {
        ((View) localPodcastsSwipeRefreshLayout.getParent()).setVisibility(isLocalPodcast ? View.GONE : View.VISIBLE);
        ((View) remotePodcastsSwipeRefreshLayout.getParent()).setVisibility(isLocalPodcast ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPodcasts(boolean displayEmptyLinearLayout, List<Podcast> listPodcast) {
        // Only the local adapter is filled here. The flag toggles the local empty view.
        localPodcastsAdapter.setPodcasts(listPodcast);
        showPodcastsEmptyView(true, displayEmptyLinearLayout);
    }

    /**
     * The first flag picks which list's empty view is toggled.
     */
    @Override
    public void showPodcastsEmptyView(boolean isLocalPodcast, boolean show) {
        (isLocalPodcast ? localEmptyDataSetView : remoteEmptyDataSetView).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showContactDialog(String author) {
        // The positive button opens a mail app addressed to the contact_email resource, with a
        // subject naming the author.
        new AlertDialog.Builder(this)
                .setTitle("Contacto")
                .setMessage("Escribe a " + author + " por correo electrónico.")
                .setPositiveButton("Escribir", (dialog, which) -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)))
                        .putExtra(Intent.EXTRA_SUBJECT, "Para " + author)))
                .show();
    }

    /**
     * The first argument picks the local or the remote swipe layout, so this method also drives
     * the local spinner.
     */
    @Override
    public void showRemotePodcastsLoading(boolean isLocalPodcast, boolean show) {
        (isLocalPodcast ? localPodcastsSwipeRefreshLayout : remotePodcastsSwipeRefreshLayout).setRefreshing(show);
    }

    @Override
    public void insertRemotePodcasts(List<Podcast> podcastList) {
        // Replaces the remote rows wholesale with the list object passed in by PodcastsHelper.
        remotePodcastsAdapter.setPodcasts(podcastList);
    }

    @Override
    public void podcastDownloadPercentChanged(int positionPodcast, float progress) {
        // Only a laid-out row has a holder. An off-screen row misses this update and shows the
        // download icon again when it is rebound.
        PodcastsAdapter.ViewHolder holder = (PodcastsAdapter.ViewHolder) smRightRemotePodcastsRecyclerView.findViewHolderForAdapterPosition(positionPodcast);
        if (holder != null) {
            // The float is truncated, so 49.9 would show as 49%.
            holder.download.setText((int) progress + "%");
        }
    }
}
