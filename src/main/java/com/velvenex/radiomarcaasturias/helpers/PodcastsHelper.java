/*
 * Builds the two podcast lists and pushes each result into a MainActivityContract view. Local
 * entries come from MP3 files in a podcasts folder under the app's files directory. Remote entries
 * come from a JSON feed fetched on a background thread. A download streams one remote MP3 into
 * that folder on its own thread, posts whole-percent progress, then reruns the local load. Worker
 * threads reach the view only through a main-looper handler.
 */
package com.velvenex.radiomarcaasturias.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvenex.radiomarcaasturias.modules.main.MainActivityContract;
import com.velvenex.radiomarcaasturias.modules.main.entities.Podcast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Loads the remote podcasts from the feed and the local ones from the app's storage, downloads a
 * remote podcast into it, and shows each result through MainActivityContract. The lists last loaded
 * are kept for the player.
 */
public class PodcastsHelper {
    private static PodcastsHelper instance;

    /**
     * Worker threads post their view updates through this handler, because Android views may only
     * be touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<Podcast> localPodcasts;
    private List<Podcast> remotePodcasts;

    public static synchronized PodcastsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PodcastsHelper();
        }
        return instance;
    }

    public List<Podcast> getLocalPodcasts() {
        return localPodcasts;
    }

    public List<Podcast> getRemotePodcasts() {
        return remotePodcasts;
    }

    public void loadLocalPodcasts(MainActivityContract view) {
        File[] files = podcastsDir(view.getContext()).listFiles();
        // Files are sorted by path, which within one folder means by file name.
        Arrays.sort(files);
        List<Podcast> podcasts = new ArrayList<>();
        for (File file : files) {
            // Only a trailing .mp3 is dropped from the name, so "Programa 2.mp3" becomes "Programa
            // 2". The file path goes in the URL slot, and the player opens it directly as its data
            // source.
            podcasts.add(new Podcast(file.getName().replaceAll("\\.mp3$", ""), file.getPath()));
        }
        localPodcasts = podcasts;
        view.setPodcasts(podcasts.isEmpty(), podcasts);
        // A true first argument picks the local swipe layout, so this call ends the local refresh
        // spinner that a pull started.
        view.showRemotePodcastsLoading(true, false);
    }

    /**
     * The feed is a JSON list of objects with "name" and "mp3", the MP3's URL relative to the feed.
     */
    public void loadRemotePodcasts(MainActivityContract view) {
        String feedURL = ConstantsHelper.getInstance().getPodcastsURL(view.getContext());
        // The remote spinner starts before the fetch, and the posted result turns it off on both
        // success and failure.
        view.showRemotePodcastsLoading(false, true);
        new Thread(() -> {
            List<Podcast> podcasts = new ArrayList<>();
            String error = null;
            try (InputStream in = new URL(feedURL).openStream()) {
                // The \\A delimiter makes Scanner return the whole stream as one token, which is
                // the full JSON text.
                JSONArray feed = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (int i = 0; i < feed.length(); i++) {
                    JSONObject item = feed.getJSONObject(i);
                    podcasts.add(new Podcast(item.getString("name"), new URL(new URL(feedURL), item.getString("mp3")).toString()));
                }
            } catch (IOException | JSONException e) {
                error = "No se pudieron cargar los podcasts: " + e.getMessage();
            }
            // A lambda can only capture effectively final locals, so the reassignable error is
            // copied before posting.
            String errorMessage = error;
            mainHandler.post(() -> {
                view.showRemotePodcastsLoading(false, false);
                if (errorMessage != null) {
                    view.showError(errorMessage);
                } else {
                    remotePodcasts = podcasts;
                    view.insertRemotePodcasts(podcasts);
                }
                // After a failure, podcasts still holds whatever parsed before the error. The
                // remote empty view therefore shows only if nothing parsed, and the earlier remote
                // list is left untouched.
                view.showPodcastsEmptyView(false, podcasts.isEmpty());
            });
        }).start();
    }

    /**
     * Saves the MP3 as "name.mp3", reports each whole percent for the row at positionPodcast, then
     * reloads the local list.
     */
    public void downloadPodcast(MainActivityContract view, int positionPodcast, Podcast podcast) {
        File file = new File(podcastsDir(view.getContext()), podcast.getName() + ".mp3");
        new Thread(() -> {
            try {
                URLConnection connection = new URL(podcast.getMP3URL()).openConnection();
                long length = connection.getContentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        done += read;
                        // The multiplication comes before the division so long arithmetic keeps
                        // precision. With 16384 bytes in total, the first 8192-byte chunk gives
                        // 100 * 8192 / 16384 = 50.
                        int percent = (int) (100 * done / length);
                        // Progress is posted only when the whole percent changes, giving about a
                        // hundred posts rather than one per chunk. Each lambda captures its own
                        // percent value.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mainHandler.post(() -> view.podcastDownloadPercentChanged(positionPodcast, percent));
                        }
                    }
                }
                // The local reload runs on the main thread, so the finished file then appears in
                // the local adapter.
                mainHandler.post(() -> loadLocalPodcasts(view));
            } catch (IOException e) {
                // A failed download removes the partial file so that it never shows up in the
                // local list.
                file.delete();
                mainHandler.post(() -> view.showError("No se pudo descargar " + podcast.getName() + ": " + e.getMessage()));
            }
        }).start();
    }

    private File podcastsDir(Context context) {
        File dir = new File(context.getFilesDir(), "podcasts");
        dir.mkdirs();
        return dir;
    }
}
