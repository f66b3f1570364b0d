package com.drabelix.smartexoplayer.model;

import com.google.android.exoplayer2.drm.ExoMediaDrm;

import java.io.IOException;
import java.util.UUID;

/**
 * Fetches DRM licenses and provisioning, with headers set for every key request.
 */
public interface SmartMediaDrmCallback {

    void clearAllKeyRequestProperties();

    void clearKeyRequestProperty(String name);

    void setKeyRequestProperty(String name, String value);

    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws IOException;

    byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws IOException;
}
