/*
 * Turns a JSON string into an AnalyticsPlaybackInfo with a fresh Gson each call.
 */
package com.drabelix.tvbridge.webview.parser;

import com.google.gson.Gson;
import com.drabelix.tvbridge.webview.model.AnalyticsPlaybackInfo;

public class PlaybackInfoParser {

    public static AnalyticsPlaybackInfo parse(String playbackInfo) {

        Gson gson = new Gson();
        // Null input returns null; malformed JSON throws.
        return gson.fromJson(playbackInfo, AnalyticsPlaybackInfo.class);
    }
}
