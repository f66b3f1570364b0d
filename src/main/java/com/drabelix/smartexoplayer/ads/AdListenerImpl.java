/*
 * Passes ad loader events on to every SmartAdListener that the player returns. A loaded ads
 * manager only tells the listeners. An ad error also hides the view's ad overlay.
 */
package com.drabelix.smartexoplayer.ads;

import android.view.View;

import com.drabelix.smartexoplayer.SmartPlayer;
import com.drabelix.smartexoplayer.ui.SmartExoPlayerView;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;

/**
 * Hands the ad loader's events on to the player's SmartAdListeners; after an ad error the ad
 * overlay is hidden and the content plays.
 */
public class AdListenerImpl implements AdsLoader.AdsLoadedListener, AdErrorEvent.AdErrorListener {

    private final SmartPlayer player;

    private final SmartExoPlayerView view;

    public AdListenerImpl(SmartPlayer player, SmartExoPlayerView view) {
        this.player = player;
        this.view = view;
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        for (SmartAdListener listener : player.getSmartAdListeners()) {
            listener.onAdsLoaded();
        }
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // The overlay is hidden before any listener runs, so the content is already uncovered when
        // they react to the error.
        view.getAdOverlay().setVisibility(View.GONE);
        for (SmartAdListener listener : player.getSmartAdListeners()) {
            // Listeners receive only the error's message text, not the event.
            listener.onAdError(adErrorEvent.getError().getMessage());
        }
    }
}
