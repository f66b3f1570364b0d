/*
 * Holds the parsed configuration. Each getter fills in a missing value on first read: baseUrl gets
 * a fixed default URL, and drm and userAgent get fresh default objects. Callers therefore never
 * receive null, which keeps the @NonNull contracts true.
 */
package com.drabelix.tvbridge.configuration;

import androidx.annotation.NonNull;

public class BridgeConfig {

    private String baseUrl;

    private Drm drm;

    private UserAgent userAgent;

    public @NonNull String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = "http://config.example/";
        }
        return baseUrl;
    }

    public @NonNull Drm getDrm() {
        if (drm == null) {
            drm = new Drm();
        }
        return drm;
    }

    public @NonNull UserAgent getUserAgent() {
        if (userAgent == null) {
            userAgent = new UserAgent();
        }
        return userAgent;
    }
}
