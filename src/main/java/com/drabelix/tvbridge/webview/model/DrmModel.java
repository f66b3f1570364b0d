package com.drabelix.tvbridge.webview.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The data relevant to configure DRM.
 */
public class DrmModel {

    @SerializedName("drmLicenseUrl")
    private String drmLicenseUrl;
    /**
     * Stored as unchecked text, so a malformed UUID passes through here unnoticed.
     */
    @SerializedName("drmSchemeUuid")
    private String drmSchemeUuid;
    /**
     * Read from the "drmCustomData" key despite the field name. Entries map header name to value,
     * and the map is null when the key is absent.
     */
    @SerializedName("drmCustomData")
    private Map<String, String> keyRequestProperties;

    /**
     * @return The URL to request the license from.
     */
    public String getDrmLicenseUrl() {

        return drmLicenseUrl;
    }

    /**
     * @return The DRM scheme UUID.
     */
    public String getDrmSchemeUuid() {

        return drmSchemeUuid;
    }

    /**
     * @return Headers required to do the request to the license server. Optional.
     */
    public Map<String, String> getKeyRequestProperties() {

        return keyRequestProperties;
    }

    /**
     * Sets the drm licence url.
     *
     * @param drmLicenseUrl The drm licence url.
     */
    public void setDrmLicenseUrl(String drmLicenseUrl) {

        this.drmLicenseUrl = drmLicenseUrl;
    }

    /**
     * Sets the drm scheme.
     *
     * @param drmSchemeUuid The scheme UUID.
     */
    public void setDrmSchemeUuid(String drmSchemeUuid) {

        this.drmSchemeUuid = drmSchemeUuid;
    }

    /**
     * @param keyRequestProperties Headers required to perform the DRM request.
     */
    public void setKeyRequestProperties(Map<String, String> keyRequestProperties) {

        this.keyRequestProperties = keyRequestProperties;
    }
}
