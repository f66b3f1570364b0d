package com.drabelix.testing;

import android.os.Looper;
import android.webkit.WebView;

import com.drabelix.tvbridge.R;
import com.drabelix.tvbridge.bridge.JavaScriptBridge;
import com.drabelix.tvbridge.webview.view.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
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

    /**
     * Calls the bridge as the page does, from a thread of its own, and waits for the answer.
     */
    public static <T> T fromThePage(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        waitFor(task::isDone);
        return task.get();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
