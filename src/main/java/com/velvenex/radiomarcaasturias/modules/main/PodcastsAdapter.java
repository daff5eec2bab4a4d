/*
 * Binds a list of Podcast objects to item_podcast rows for one of the two lists, chosen once by
 * the constructor flag. A tap on a row goes to MainActivity.playPodcast. A remote row's download
 * control asks PodcastsHelper to fetch the file, and progress later arrives through the activity
 * by adapter position.
 */
package com.velvenex.radiomarcaasturias.modules.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvenex.radiomarcaasturias.R;
import com.velvenex.radiomarcaasturias.helpers.PodcastsHelper;
import com.velvenex.radiomarcaasturias.modules.main.entities.Podcast;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the local or the remote podcast list. Tapping a row plays it; a remote row also has a
 * download control.
 */
public class PodcastsAdapter extends RecyclerView.Adapter<PodcastsAdapter.ViewHolder> {
    private final MainActivity activity;
    private final boolean isLocalPodcast;
    /**
     * Starts empty, so the list shows no rows until setPodcasts runs. The given list is kept by
     * reference, not copied.
     */
    private List<Podcast> podcasts = new ArrayList<>();

    PodcastsAdapter(MainActivity activity, boolean isLocalPodcast) {
        this.activity = activity;
        this.isLocalPodcast = isLocalPodcast;
    }

    void setPodcasts(List<Podcast> podcasts) {
        this.podcasts = podcasts;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_podcast, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Podcast podcast = podcasts.get(position);
        holder.name.setText(podcast.getName());
        holder.itemView.setOnClickListener(view -> activity.playPodcast(isLocalPodcast, podcast));
        holder.download.setVisibility(isLocalPodcast ? View.GONE : View.VISIBLE);
        // Rebinding resets the control to the download icon, which wipes any percent shown before.
        holder.download.setText("{fa-download}");
        // The position is read at click time rather than captured at bind time, so it matches the
        // row's current place when progress is reported.
        holder.download.setOnClickListener(view -> PodcastsHelper.getInstance(activity).downloadPodcast(activity, holder.getAdapterPosition(), podcast));
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView download;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.podcastName);
            download = itemView.findViewById(R.id.podcastDownload);
        }
    }
}
