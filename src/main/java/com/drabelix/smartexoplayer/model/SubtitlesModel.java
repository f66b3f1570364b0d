/*
 * An immutable description of one side-loaded subtitles file: display name, MIME type, language
 * and location. All four are fixed at construction, and any of them may be null.
 */
package com.drabelix.smartexoplayer.model;

import android.net.Uri;

/**
 * A subtitles file played beside the stream.
 */
public class SubtitlesModel {

    private String name;

    private String mimeType;

    private String language;

    private Uri uri;

    public SubtitlesModel(String name, String mimeType, String language, Uri uri) {
        this.name = name;
        this.mimeType = mimeType;
        this.language = language;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getLanguage() {
        return language;
    }

    public Uri getUri() {
        return uri;
    }
}
