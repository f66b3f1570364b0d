package com.drabelix.tvbridge.configuration;

/**
 * DRM settings from configuration; false when its key is absent.
 */
public class Drm {

    private boolean overrideDrmCallback;

    public boolean shouldOverrideDrmCallback() {
        return overrideDrmCallback;
    }
}
