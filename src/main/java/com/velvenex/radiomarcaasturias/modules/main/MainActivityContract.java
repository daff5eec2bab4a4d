/*
 * Declares the operations the main screen exposes: closing, toggling the right menu, loading a
 * fragment by navigation id, filling and refreshing the podcast lists, loading and empty states,
 * errors, a contact dialog and per-item download progress.
 */
package com.velvenex.radiomarcaasturias.modules.main;

import android.content.Context;

import com.velvenex.radiomarcaasturias.modules.main.entities.Podcast;

import java.util.List;

public interface MainActivityContract {

    void finish(boolean closeApp);
    void toggleRightMenu();

    Context getContext();
    void loadFragment(int nav);
    void podcastsSelected();

    /**
     * The isLocalPodcast flag in these methods picks which of the two podcast lists, local or
     * remote, the call applies to.
     */
    void hidePodcastsRecyclerView(boolean isLocalPodcast);
    void setPodcasts(boolean displayEmptyLinearLayout, List<Podcast> listPodcast);
    void showPodcastsEmptyView(boolean isLocalPodcast, boolean show);
    void showError(String error);
    void showContactDialog(String author);

    void showRemotePodcastsLoading(boolean isLocalPodcast, boolean show);
    void insertRemotePodcasts(List<Podcast> podcastList);

    void podcastDownloadPercentChanged(int positionPodcast, float progress);

}
