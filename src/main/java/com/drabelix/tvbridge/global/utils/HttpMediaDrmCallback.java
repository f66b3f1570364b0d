/*
 * Implements the DRM callback for the player. A key request becomes an HTTP GET: the DRM challenge
 * is Base64-encoded into a query parameter, and the license is Base64-decoded from a JSON reply.
 * Provisioning is a POST through the supplied HttpDataSource factory. Extra headers set through
 * setKeyRequestProperty are held in a shared map that is locked on itself for every access. They
 * are merged into each key request.
 */
package com.drabelix.tvbridge.global.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.drabelix.smartexoplayer.model.SmartMediaDrmCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMediaDrmCallback implements SmartMediaDrmCallback {
  private static String TAG = "WillyPlayer.WHttpMediaDrmCallback";
    private final HttpDataSource.Factory dataSourceFactory;
    private final String defaultLicenseUrl;
    /**
     * When true, defaultLicenseUrl replaces any URL carried by the key request; otherwise it is
     * used only when that URL is empty.
     */
    private final boolean forceDefaultLicenseUrl;
    /**
     * Extra headers for key requests; set and cleared possibly from other threads, so every access
     * synchronizes on this map.
     */
    private final Map<String, String> keyRequestProperties;

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this(defaultLicenseUrl, false, dataSourceFactory);
    }

    public HttpMediaDrmCallback(String defaultLicenseUrl, boolean forceDefaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.forceDefaultLicenseUrl = forceDefaultLicenseUrl;
        this.keyRequestProperties = new HashMap<>();
    }

    @Override
    public void clearAllKeyRequestProperties() {
      Log.d(TAG, "clearAllKeyRequestProperties");
        synchronized(this.keyRequestProperties) {
            this.keyRequestProperties.clear();
        }
    }

    @Override
    public void clearKeyRequestProperty(String name) {
      Log.d(TAG, "clearKeyRequestProperty");
        Assertions.checkNotNull(name);
        synchronized(this.keyRequestProperties) {
            this.keyRequestProperties.remove(name);
        }
    }

    public static String appendQuery(String url, String query) {
        Uri uri = Uri.parse(url);
        String existingQuery = uri.getQuery();
        if (existingQuery != null) {
            query = existingQuery + "&" + query;
        }

        return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath() + "?" + query;
    }

    // Fetches the license JSON and returns the decoded Widevine license
    private static byte[] executeGet(String url, Map<String, String> requestProperties) {
        // Expects a body shaped like {"getWidevineLicenseResponse":{"license":"<base64>"}}; a
        // malformed URL, an I/O error or a missing JSON field is printed and the method returns
        // null.
        try {
            URL licenseUrl = new URL(url);
            URLConnection urlConnection = licenseUrl.openConnection();
            for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
                urlConnection.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            try {
                // Lines are joined without separators, which is harmless for JSON.
                while((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } finally {
                bufferedReader.close();
            }
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            return Base64.decode(jsonObject.getJSONObject("getWidevineLicenseResponse").getString("license"), Base64.NO_WRAP);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the whole response into memory and closes the stream even on failure;
     * requestProperties may be null, in which case no headers are set.
     */
    private static byte[] executePost(HttpDataSource.Factory dataSourceFactory, String url, byte[] data, Map<String, String> requestProperties) throws IOException {
      Log.d(TAG, "executePost");
        HttpDataSource dataSource = dataSourceFactory.createDataSource();
        if(requestProperties != null) {
            for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
                dataSource.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
            }
        }

        // With ExoPlayer's DataSpec, a non-null body, even an empty one, makes this a POST; the
        // position is 0, the length is unset and gzip is allowed.
        DataSpec dataSpec = new DataSpec(Uri.parse(url), data, 0L, 0L, C.LENGTH_UNSET, null, DataSpec.FLAG_ALLOW_GZIP);
        DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);

        try {
            return Util.toByteArray(inputStream);
        } finally {
            Util.closeQuietly(inputStream);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws UnsupportedEncodingException {
      Log.d(TAG, "executeKeyRequest");
        String url = request.getLicenseServerUrl();
        // Falls back to the default URL when forced or when the request carries none.
        if(this.forceDefaultLicenseUrl || TextUtils.isEmpty(url)) {
            url = this.defaultLicenseUrl;
        }

        // Defaults go in first and the stored properties after, so a stored Content-Type or
        // SOAPAction overrides the default.
        Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("Content-Type", "text/plain");
        if(C.PLAYREADY_UUID.equals(uuid)) {
            requestProperties.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        }

        synchronized(this.keyRequestProperties) {
            requestProperties.putAll(this.keyRequestProperties);
        }

        // The challenge is Base64-encoded without line breaks and then URL-encoded, because Base64
        // output can contain '+', '/' and '=', which would corrupt a query string.
        url = appendQuery(url, "_widevineChallenge=" + URLEncoder.encode(Base64.encodeToString(request.getData(), Base64.NO_WRAP), "UTF-8"));
        Log.d(TAG, "Executing post on url " + url + " with content type text/plain");
        // Returns null when the license fetch fails.
        return executeGet(url, requestProperties);
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws IOException {
      Log.d(TAG, "executeProvisionRequest");
        // The request data is decoded with the platform default charset and joined to the default
        // URL with '&'; the POST then sends an empty body and no extra headers.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        return executePost(this.dataSourceFactory, url, new byte[0], null);
    }

    @Override
    public void setKeyRequestProperty(String name, String value) {
      Log.d(TAG, "setKeyRequestProperty");
        // Null names or values are rejected with an exception before the map is touched.
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(value);
        synchronized(this.keyRequestProperties) {
            this.keyRequestProperties.put(name, value);
        }
    }
}
