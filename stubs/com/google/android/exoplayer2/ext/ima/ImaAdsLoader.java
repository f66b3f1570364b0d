/*
 * Stand-in for ExoPlayer's IMA extension (not served at 2.14.2): a plain ad service with no ads
 * to give. When the player starts it, it reports an ad error to the IMA listeners and hands the
 * player an ad plan without ads, so that the content plays.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImaAdsLoader implements AdsLoader {

    private final Uri adTagUri;

    private final NoAdsLoader adsLoader = new NoAdsLoader();

    public ImaAdsLoader(Context context, Uri adTagUri) {
        this.adTagUri = adTagUri;
    }

    public com.google.ads.interactivemedia.v3.api.AdsLoader getAdsLoader() {
        return adsLoader;
    }

    /**
     * Keeps nothing, unlike ExoPlayer's ImaAdsLoader, which stores the player that it will play
     * ads for.
     */
    @Override
    public void setPlayer(Player player) {
    }

    @Override
    public void release() {
        adsLoader.release();
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    /**
     * Requests nothing from adTagDataSpec, unlike ExoPlayer's ImaAdsLoader, which loads the ad tag
     * through IMA; here the error reaches the listeners at once, on the thread that calls start.
     */
    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        final AdError error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE,
                "No ads for " + adTagUri);
        for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(adsLoader.errorListeners)) {
            listener.onAdError(new AdErrorEvent() {
                @Override
                public AdError getError() {
                    return error;
                }

                @Override
                public Object getUserRequestContext() {
                    return null;
                }
            });
        }
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
                                   IOException exception) {
    }

    /**
     * The IMA ads loader: keeps its error listeners and loads nothing, so no ads-loaded listener
     * is ever told anything.
     */
    private static class NoAdsLoader implements com.google.ads.interactivemedia.v3.api.AdsLoader {

        private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

        @Override
        public void contentComplete() {
        }

        /**
         * Gives null here, whereas IMA's AdsLoader returns its settings object.
         */
        @Override
        public ImaSdkSettings getSettings() {
            return null;
        }

        @Override
        public void requestAds(AdsRequest adsRequest) {
        }

        @Override
        public String requestStream(StreamRequest streamRequest) {
            return null;
        }

        @Override
        public void addAdsLoadedListener(AdsLoadedListener listener) {
        }

        @Override
        public void removeAdsLoadedListener(AdsLoadedListener listener) {
        }

        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.remove(listener);
        }

        @Override
        public void release() {
            errorListeners.clear();
        }
    }
}
