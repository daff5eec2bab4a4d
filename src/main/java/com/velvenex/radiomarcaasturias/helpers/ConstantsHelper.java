/*
 * Hands out the streaming and podcast-feed addresses. Each call reads them again from string
 * resources, so every caller must pass a Context. One shared instance, built when the class loads,
 * serves all callers.
 */
package com.velvenex.radiomarcaasturias.helpers;

import android.content.Context;

import com.velvenex.radiomarcaasturias.R;

/**
 * The app's settings, read from string resources.
 */
public class ConstantsHelper {
    private static final ConstantsHelper instance = new ConstantsHelper();

    public static ConstantsHelper getInstance() {
        return instance;
    }

    public String getStreamingURL(Context context) {
        return context.getString(R.string.streaming_url);
    }

    public String getPodcastsURL(Context context) {
        return context.getString(R.string.podcasts_url);
    }
}
