package com.drabelix.testing;

import android.os.Looper;
import android.webkit.WebView;

import com.drabelix.tvbridge.R;
import com.drabelix.tvbridge.bridge.JavaScriptBridge;
import com.drabelix.tvbridge.webview.view.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as Android starts it, with the page's side played by calling its bridge.
 * Tests that use it run with RecordingWebView as a shadow.
 */
public class App {

    public final ActivityController<WebViewActivity> controller;

    public final WebViewActivity activity;

    public final WebView webView;

    public final JavaScriptBridge bridge;

    public App() {
        RecordingWebView.URLS.clear();
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
        bridge = (JavaScriptBridge) shadowOf(webView).getJavascriptInterface("JavaScriptBridge");
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
