/*
 * Adapts ExoPlayer's HttpMediaDrmCallback to SmartMediaDrmCallback. Every method forwards
 * unchanged to the one wrapped instance, so the header state set here lives in that instance.
 */
package com.drabelix.smartexoplayer.model;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.UUID;

/**
 * Posts key and provisioning requests to the license server, through ExoPlayer's
 * HttpMediaDrmCallback.
 */
public class SmartHttpMediaDrmCallback implements SmartMediaDrmCallback {

    private final HttpMediaDrmCallback callback;

    public SmartHttpMediaDrmCallback(String defaultLicenseUrl, boolean forceDefaultLicenseUrl,
                                     HttpDataSource.Factory dataSourceFactory) {
        // With forceDefaultLicenseUrl true, the default URL is used even when a key request names
        // its own server. With false, the request's own URL wins whenever it is non-empty.
        callback = new HttpMediaDrmCallback(defaultLicenseUrl, forceDefaultLicenseUrl, dataSourceFactory);
    }

    @Override
    public void clearAllKeyRequestProperties() {
        callback.clearAllKeyRequestProperties();
    }

    @Override
    public void clearKeyRequestProperty(String name) {
        callback.clearKeyRequestProperty(name);
    }

    @Override
    public void setKeyRequestProperty(String name, String value) {
        // Stored on the wrapped callback and sent with every later key request, until cleared.
        callback.setKeyRequestProperty(name, value);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws IOException {
        // Blocks on a network request and throws IOException when the license request fails.
        return callback.executeKeyRequest(uuid, request);
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws IOException {
        return callback.executeProvisionRequest(uuid, request);
    }
}
