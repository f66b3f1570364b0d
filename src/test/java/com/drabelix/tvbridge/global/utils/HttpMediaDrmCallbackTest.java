/*
 * Tests HttpMediaDrmCallback against a MockWebServer acting as the license server. A key request
 * becomes a GET that appends the Base64 challenge to the license URL's query and sends key request
 * properties as headers. The license field of the JSON reply is Base64-decoded into the result,
 * and a failed or unreadable reply gives null. One test instead sets a DRM config through the page
 * bridge and waits for playback.
 */
package com.drabelix.tvbridge.global.utils;

import android.util.Base64;

import com.drabelix.testing.App;
import com.drabelix.testing.MediaServer;
import com.drabelix.testing.RecordingWebView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class HttpMediaDrmCallbackTest {

    private final MockWebServer license = new MockWebServer();

    private final byte[] challenge = {1, 2, 3, (byte) 0xfb, (byte) 0xff};

    @Before
    public void setUp() throws Exception {
        license.start();
    }

    /**
     * Each call sends the X-Token property as a header and consumes the next response enqueued on
     * the server, in order.
     */
    private byte[] askForLicense() throws Exception {
        HttpMediaDrmCallback callback = new HttpMediaDrmCallback(license.url("/license?site=tv").toString(),
                new DefaultHttpDataSourceFactory("test", null));
        callback.setKeyRequestProperty("X-Token", "t");
        return callback.executeKeyRequest(C.WIDEVINE_UUID, new ExoMediaDrm.KeyRequest(challenge, ""));
    }

    @Test
    public void aDrmVideoIsConfiguredFromThePage() throws Exception {
        MediaServer media = new MediaServer();
        App app = new App();
        // The scheme "widevine" and the drmCustomData map go through the page's DRM config. No
        // license response is enqueued, and the test only waits for "playing".
        app.bridge.bridgeJavaScriptToAndroid_SetVideoPath("{\"streamUrl\":\"" + media.url("tone.wav") + "\",\"drmConfig\":{"
                + "\"drmLicenseUrl\":\"" + license.url("/license") + "\",\"drmSchemeUuid\":\"widevine\","
                + "\"drmCustomData\":{\"X-Token\":\"t\"}}}");
        App.waitFor(() -> RecordingWebView.events().contains("playing"));
    }

    @Test
    public void fetchesTheLicenseWithTheChallengeInTheQuery() throws Exception {
        license.enqueue(new MockResponse().setBody("{\"getWidevineLicenseResponse\":{\"license\":\""
                + Base64.encodeToString(new byte[]{9, 8, 7}, Base64.NO_WRAP) + "\"}}"));

        assertArrayEquals(new byte[]{9, 8, 7}, askForLicense());
        RecordedRequest request = license.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("t", request.getHeader("X-Token"));
        // The license URL already has a query, so the challenge is added with '&'. It is Base64
        // without line wraps, then URL-encoded as UTF-8 so characters such as '+', '/' and '='
        // arrive escaped.
        assertEquals("/license?site=tv&_widevineChallenge="
                + URLEncoder.encode(Base64.encodeToString(challenge, Base64.NO_WRAP), "UTF-8"), request.getPath());
    }

    @Test
    public void aFailedOrUnreadableLicenseIsNull() throws Exception {
        // The two calls consume a 500 status and a JSON body lacking the license field in turn,
        // and each returns null.
        license.enqueue(new MockResponse().setResponseCode(500));
        license.enqueue(new MockResponse().setBody("{\"error\":\"denied\"}"));

        assertNull(askForLicense());
        assertNull(askForLicense());
    }
}
