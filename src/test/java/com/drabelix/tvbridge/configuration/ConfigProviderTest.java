/*
 * Checks how ConfigProvider.load reports through a ConfigCallback: a BridgeConfig on success, or
 * an error message when the raw configuration resource is missing, unparseable or blank. Tests
 * vary the Context handed to load by swapping its package name or its Resources. They read the
 * outcome from two fields that the callback fills.
 */
package com.drabelix.tvbridge.configuration;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {

    /**
     * Both stay null unless the callback sets them; JUnit builds a new instance per test, so each
     * test starts with both null.
     */
    private BridgeConfig loaded;
    private String error;

    private final ConfigCallback callback = new ConfigCallback() {
        @Override
        public void onConfigLoaded(BridgeConfig config) {
            loaded = config;
        }

        @Override
        public void onConfigError(String message) {
            error = message;
        }
    };

    @Test
    public void loadsTheShippedConfiguration() {
        ConfigProvider.load(RuntimeEnvironment.getApplication(), callback);

        assertNull(error);
        // The shipped configuration points at the local 8080 base URL, overrides the DRM callback
        // and leaves the user agent value unset.
        assertEquals("http://localhost:8080/", loaded.getBaseUrl());
        assertTrue(loaded.getDrm().shouldOverrideDrmCallback());
        assertNull(loaded.getUserAgent().getValue());
    }

    @Test
    public void reportsAMissingResource() {
        // Only the package name changes, and that is enough for load to report the raw
        // configuration resource as missing.
        Context other = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.example.without.configuration";
            }
        };

        ConfigProvider.load(other, callback);

        assertNull(loaded);
        assertEquals("Configuration is missing @raw/configuration", error);
    }

    private void loadFrom(final String json) {
        final Context app = RuntimeEnvironment.getApplication();
        final Resources real = app.getResources();
        // Any raw resource opened through these Resources yields the given JSON bytes, while
        // assets, metrics and configuration come from the real ones.
        final Resources broken = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(json.getBytes());
            }
        };
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return broken;
            }
        };

        ConfigProvider.load(context, callback);
    }

    @Test
    public void reportsUnreadableOrEmptyJson() {
        // A truncated array fails while the stream is read, and blank text is reported as empty.
        // loaded is not reset between the two loads, so the second null check also relies on the
        // first load failing.
        loadFrom("{\"baseUrl\": [");
        assertNull(loaded);
        assertEquals("Failed to read the input stream", error);

        loadFrom(" ");
        assertNull(loaded);
        assertEquals("Configuration is empty", error);
    }
}
