package com.drabelix.tvbridge.webview.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Stores information about a content to be played
 */
public class ContentModel {

    /**
     * Null when the JSON lacks "drmConfig". Fields can be renamed freely, because the annotations
     * fix the JSON keys.
     */
    @Nullable
    @SerializedName("drmConfig")
    private DrmModel drmModel;
    @SerializedName("streamUrl")
    private String streamUrl;

    /**
     * @return Drm parameters. Optional.
     */
    @Nullable
    public DrmModel getDrmModel() {

        return drmModel;
    }

    /**
     * @return The URL of the stream.
     */
    public String getStreamUrl() {

        return streamUrl;
    }

    /**
     * Sets the URL of the stream to play.
     *
     * @param streamUrl The URL of the stream to play.
     */
    public void setStreamUrl(String streamUrl) {

        this.streamUrl = streamUrl;
    }
}
