package com.drabelix.smartexoplayer.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * What to play: the stream, an extension that overrides the one of its URI, subtitles files
 * played beside it and an ad tag URL.
 */
public class PlayerSourceModel {

    private Uri uri;

    private String extensionOverride;

    private List<SubtitlesModel> subtitles = new ArrayList<>();

    private String adUrl;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getExtensionOverride() {
        return extensionOverride;
    }

    public void setExtensionOverride(String extensionOverride) {
        this.extensionOverride = extensionOverride;
    }

    public List<SubtitlesModel> getSubtitles() {
        return subtitles;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
