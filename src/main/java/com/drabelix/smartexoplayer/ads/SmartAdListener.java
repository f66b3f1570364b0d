package com.drabelix.smartexoplayer.ads;

/**
 * Told what happens to the ads of the playing source.
 */
public interface SmartAdListener {

    void onAdsLoaded();

    void onAdError(String message);
}
