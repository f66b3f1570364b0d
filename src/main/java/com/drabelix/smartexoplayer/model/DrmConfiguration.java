/*
 * Holds the DRM settings for one playback as plain mutable fields. A caller fills them through
 * setters, and the player side reads them back through getters.
 */
package com.drabelix.smartexoplayer.model;

import java.util.Map;
import java.util.UUID;

/**
 * DRM settings of one playback: scheme, license server, its request headers and, optionally, the
 * callback that fetches licenses.
 */
public class DrmConfiguration {

    /**
     * The license server address. It stays null until set.
     */
    private String drmLicenseUrl;

    private UUID drmSchemeUuid;

    /**
     * An optional callback that, when set, fetches licenses in place of the plain license URL.
     */
    private SmartMediaDrmCallback mediaDrmCallback;

    /**
     * Header names mapped to values for key requests. The map reference is stored as given, so
     * later changes to it are visible here.
     */
    private Map<String, String> keyRequestProperties;

    public String getDrmLicenseUrl() {
        return drmLicenseUrl;
    }

    public void setDrmLicenseUrl(String drmLicenseUrl) {
        this.drmLicenseUrl = drmLicenseUrl;
    }

    public UUID getDrmSchemeUuid() {
        return drmSchemeUuid;
    }

    public void setDrmSchemeUuid(UUID drmSchemeUuid) {
        this.drmSchemeUuid = drmSchemeUuid;
    }

    public SmartMediaDrmCallback getMediaDrmCallback() {
        return mediaDrmCallback;
    }

    public void setMediaDrmCallback(SmartMediaDrmCallback mediaDrmCallback) {
        this.mediaDrmCallback = mediaDrmCallback;
    }

    public Map<String, String> getKeyRequestProperties() {
        return keyRequestProperties;
    }

    public void setKeyRequestProperties(Map<String, String> keyRequestProperties) {
        this.keyRequestProperties = keyRequestProperties;
    }
}
