package com.drabelix.tvbridge.webview.parser;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabelix.smartexoplayer.model.TrackInfo;

import java.util.List;

/**
 * Utility for converting video track information to/from JSON.
 */
public class TrackJsonModelParser {

    /**
     * This plain Gson has no DrmInitData exclusion. JSON written by trackInfoToJSON therefore
     * reads back without DRM init data.
     */
    public static TrackInfo JSONToTrackModel(String videoTrackString) {

        Gson gson = new Gson();
        return gson.fromJson(videoTrackString, TrackInfo.class);
    }

    /**
     * Skips drm data.
     *
     * @return Gson object that understands how to convert video information to JSON.
     */
    private static Gson getGson() {

        GsonBuilder builder = new GsonBuilder();
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {

                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {

                // Skips every field of type DrmInitData anywhere in the object tree, not only in
                // TrackInfo. Serialized tracks therefore carry no DRM init data, nor the format's
                // crypto type, a Class.
                if (clazz.equals(DrmInitData.class) || clazz.equals(Class.class)) {

                    return true;
                }
                return false;
            }
        });
        return builder.create();
    }

    public static String trackInfoToJSON(TrackInfo trackInfo) {

        return getGson().toJson(trackInfo);
    }

    public static String tracksInfoToJSON(List<TrackInfo> tracksInfo) {

        return getGson().toJson(tracksInfo);
    }
}
