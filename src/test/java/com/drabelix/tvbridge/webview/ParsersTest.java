/*
 * Checks ContentModelParser.parse on the JSON a page sends for a video. It reads the stream URL,
 * and a drmConfig object becomes a DRM model whose drmCustomData entries turn into key request
 * properties.
 */
package com.drabelix.tvbridge.webview;

import com.drabelix.tvbridge.webview.model.ContentModel;
import com.drabelix.tvbridge.webview.parser.ContentModelParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void parsesContentWithDrmConfig() {
        ContentModel content = ContentModelParser.parse("{\"streamUrl\":\"http://localhost/a.mpd\","
                + "\"drmConfig\":{\"drmLicenseUrl\":\"http://localhost/license\",\"drmSchemeUuid\":\"widevine\","
                + "\"drmCustomData\":{\"X-Token\":\"t\"}}}");

        assertEquals("http://localhost/a.mpd", content.getStreamUrl());
        assertEquals("http://localhost/license", content.getDrmModel().getDrmLicenseUrl());
        assertEquals("widevine", content.getDrmModel().getDrmSchemeUuid());
        assertEquals("t", content.getDrmModel().getKeyRequestProperties().get("X-Token"));
    }

    @Test
    public void parsesContentWithoutDrmConfig() {
        ContentModel content = ContentModelParser.parse("{\"streamUrl\":\"http://localhost/a.mp4\"}");

        assertEquals("http://localhost/a.mp4", content.getStreamUrl());
        // Without drmConfig the content has no DRM model at all: getDrmModel returns null, not an
        // empty model.
        assertNull(content.getDrmModel());
    }
}
