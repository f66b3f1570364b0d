package com.drabelix.tvbridge.webview.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.drabelix.tvbridge.bridge.JavaScriptBridge;
import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.global.BaseApplication;
import com.drabelix.tvbridge.webview.model.MediaEventType;

/**
 * The WebView which brings forth the JavaScript bridge functionality.
 */
public class BridgeWebView extends WebView {

    /**
     * Log tag shared by every message from this view.
     */
    private final static String LOG = "24iWebView";
    /**
     * Set only through addJavascriptInterface. dispatchKeyEvent reads it for every key, so the
     * bridge must be added before the view receives key input.
     */
    private JavaScriptBridge jsBridge;

    public BridgeWebView(Context context) {

        super(context);
        initView();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView();
    }

    /**
     * If the application context is by chance the <i>BaseApplication</i> it will return
     * the configuration from its component.
     *
     * @return The configuration file, or null.
     */
    private @Nullable BridgeConfig getConfig() {

        // Only a BaseApplication exposes a component. Any other application context gives null,
        // and initView then falls back to the manifest meta-data.
        if (getContext().getApplicationContext() instanceof BaseApplication) {
            return ((BaseApplication) getContext().getApplicationContext()).getComponent().getConfiguration();
        }
        return null;
    }

    private @Nullable String getUserAgent() {

        // Stays "unknown" when the package lookup fails or the manifest has no meta-data, because
        // ai.metaData is then null and the catch keeps this default.
        String appUserAgent = "unknown";
        try {
            ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = ai.metaData;
            // Returns null, not "unknown", when meta-data exists but has no "user-agent" entry.
            appUserAgent = bundle.getString("user-agent");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(LOG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return appUserAgent;
    }

    /**
     * Initialise the view and sets up the WebViews settings.
     */
    private void initView() {

        // Transparent, so whatever lies behind the view shows through areas the page leaves
        // unpainted.
        setBackgroundColor(Color.TRANSPARENT);
        WebSettings ws = getSettings();

        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        // Lets pages start audio or video without a prior user gesture.
        ws.setMediaPlaybackRequiresUserGesture(false);

        // A fixed user agent from the configuration wins over the one from the manifest meta-data.
        ws.setUserAgentString(getConfig() != null && getConfig().getUserAgent().isUseFixedUserAgent() ? getConfig().getUserAgent().getValue() : getUserAgent());
    }

    /**
     * Simply logs the WebViews settings.
     *
     * @param ws - The webSettings of the view.
     */
    private static void logWebViewSettings(WebSettings ws) {

        Log.v(LOG, "logWebViewSettings");
        Log.v(LOG, " * supportZoom: " + ws.supportZoom());
        Log.v(LOG, " * getBuiltInZoomControls: " + ws.getBuiltInZoomControls());
        Log.v(LOG, " * getDisplayZoomControls: " + ws.getDisplayZoomControls());
        Log.v(LOG, " * getLoadWithOverviewMode: " + ws.getLoadWithOverviewMode());
        Log.v(LOG, " * getUseWideViewPort: " + ws.getUseWideViewPort());
        Log.v(LOG, " * getJavaScriptEnabled: " + ws.getJavaScriptEnabled());
        Log.v(LOG, " * getJavaScriptCanOpenWindowsAutomatically: " + ws.getJavaScriptCanOpenWindowsAutomatically());
    }

    /**
     * By using this method and passing the WebView instance, we can setup interactions
     * between the Java and JavaScript worlds.
     *
     * @param jsBridge The native side of the javascript bridge.
     * @param name     The name under which the bridge is accessible from JavaScript.
     */
    public void addJavascriptInterface(JavaScriptBridge jsBridge, String name) {

        this.jsBridge = jsBridge;

        super.addJavascriptInterface(jsBridge, name);
    }

    /**
     * A key forwarded to JavaScript is consumed and never reaches WebView's own handling. All
     * other keys go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // While in the player, play/pause and stop keys are forwarded to JavaScript.
        if (jsBridge.bridgeJavaScriptToAndroid_IsInPlayer()) {
            // These three keys are forwarded only while in the player. Outside it they fall
            // through to the superclass. KEYCODE_MEDIA_PLAY is in the always-forwarded list below.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_PAUSE: {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        jsBridge.bridgeAndroidToJavaScript_KeyEvent(event.getKeyCode(), MediaEventType.KEY_DOWN);
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        jsBridge.bridgeAndroidToJavaScript_KeyEvent(event.getKeyCode(), MediaEventType.KEY_UP);
                    }

                    // Actions other than down or up are still consumed, yet reach neither
                    // JavaScript nor the superclass.
                    return true;
                }
            }
        }

        // Other media keys are always forwarded to JavaScript.
        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
            case KeyEvent.KEYCODE_MEDIA_TOP_MENU:

            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:

            case KeyEvent.KEYCODE_MEDIA_CLOSE:
            case KeyEvent.KEYCODE_MEDIA_EJECT:
            case KeyEvent.KEYCODE_MEDIA_RECORD:

            case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD: {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    jsBridge.bridgeAndroidToJavaScript_KeyEvent(event.getKeyCode(), MediaEventType.KEY_DOWN);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {

                    jsBridge.bridgeAndroidToJavaScript_KeyEvent(event.getKeyCode(), MediaEventType.KEY_UP);
                }

                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
