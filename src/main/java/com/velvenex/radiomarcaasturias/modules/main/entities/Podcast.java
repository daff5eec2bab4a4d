/*
 * Immutable pair of a display name and a source. The source is a remote MP3 URL or, for a
 * downloaded file, a local path.
 */
package com.velvenex.radiomarcaasturias.modules.main.entities;

public class Podcast {
    private final String name;
    private final String mp3URL;

    public Podcast(String name, String mp3URL) {
        this.name = name;
        this.mp3URL = mp3URL;
    }

    public String getName() {
        return name;
    }

    public String getMP3URL() {
        return mp3URL;
    }
}
