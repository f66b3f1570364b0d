/*
 * Finds the raw resource named configuration, parses it synchronously with Gson into a
 * BridgeConfig, and reports the result through the callback on the calling thread.
 */
package com.drabelix.tvbridge.configuration;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigProvider {

    public static void load(Context context, ConfigCallback callback) {
        // getIdentifier returns 0 when no such resource exists, so a missing file is reported
        // before any stream is opened.
        int resource = context.getResources().getIdentifier("configuration", "raw", context.getPackageName());
        if (resource == 0) {
            callback.onConfigError("Configuration is missing @raw/configuration");
            return;
        }
        try {
            InputStream configFile = context.getResources().openRawResource(resource);
            try {
                Gson gson = new Gson();
                BridgeConfig config = gson.fromJson(new InputStreamReader(configFile), BridgeConfig.class);
                // Gson returns null for a stream with no content, so an empty file is reported
                // apart from a parse failure.
                if (config == null) {
                    callback.onConfigError("Configuration is empty");
                    return;
                }
                callback.onConfigLoaded(config);
            } finally {
                configFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfigError("Failed to read the input stream");
        }
    }
}
