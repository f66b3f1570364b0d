/*
 * Starts the WebView activity under Robolectric and checks its setup and how it links the page to
 * the device. Keys pressed in the activity, left unhandled by the page, or dispatched to the
 * WebView become JavaScript key events, read back as the last script RecordingWebView recorded.
 * Other tests cover the URL setter, the page's calls for storage, device info, toasts, signing,
 * audio focus and back, and the activity's lifecycle.
 */
package com.drabelix.tvbridge.webview.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.drabelix.testing.App;
import com.drabelix.testing.RecordingWebView;
import com.drabelix.tvbridge.R;
import com.drabelix.tvbridge.amazonIAP.AmazonIAPListener;
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import static com.drabelix.testing.App.fromThePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class WebViewActivityTest {

    private App app;

    @Before
    public void setUp() {
        app = new App();
    }

    /**
     * RecordingWebView.URLS keeps entries in order, so the last one is the most recently recorded
     * script.
     */
    private String lastUrl() {
        return RecordingWebView.URLS.get(RecordingWebView.URLS.size() - 1);
    }

    /**
     * Builds the fragment the injected script must contain; for example ("keydown", 20) gives
     * "evt.initEvent('keydown',true,true);evt.keyCode=20;".
     */
    private static String keyEvent(String type, int keyCode) {
        return "evt.initEvent('" + type + "',true,true);evt.keyCode=" + keyCode + ";";
    }

    @Test
    public void startShowsTheConfiguredPageWithTheBridge() {
        // The page comes from the configured base URL with JavaScript, DOM storage and the app's
        // own user agent. The URL setter's container starts hidden, and the window keeps the
        // screen on.
        assertEquals("http://localhost:8080/", shadowOf(app.webView).getLastLoadedUrl());
        assertTrue(app.webView.getSettings().getJavaScriptEnabled());
        assertTrue(app.webView.getSettings().getDomStorageEnabled());
        assertEquals("TVBridge/1.0.6 (Linux; Android TV)", app.webView.getSettings().getUserAgentString());
        assertNotNull(app.bridge);
        assertEquals(View.GONE, ((View) app.activity.findViewById(R.id.url).getParent()).getVisibility());
        assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNotNull(AmazonIAPListener.getInstance().getIAPManager());
    }

    @Test
    public void keysReachThePage() {
        app.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(lastUrl().contains(keyEvent("keydown", KeyEvent.KEYCODE_DPAD_DOWN)));
        app.activity.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(lastUrl().contains(keyEvent("keyup", KeyEvent.KEYCODE_DPAD_DOWN)));
        // A long press reaches the page as keypress, not as another keydown.
        app.activity.onKeyLongPress(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(lastUrl().contains(keyEvent("keypress", KeyEvent.KEYCODE_DPAD_UP)));

        // keys the page left unhandled come back through the WebViewClient
        shadowOf(app.webView).getWebViewClient().onUnhandledKeyEvent(app.webView,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(lastUrl().contains(keyEvent("keyup", KeyEvent.KEYCODE_BACK)));
        shadowOf(app.webView).getWebViewClient().onUnhandledInputEvent(app.webView,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(lastUrl().contains(keyEvent("keydown", KeyEvent.KEYCODE_BACK)));

        // media keys always go to the page; pause only while in the player
        app.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND));
        // Rewind reaches the page; the pause key that follows, with no video set, adds no recorded
        // URL at all.
        assertTrue(lastUrl().contains(keyEvent("keydown", KeyEvent.KEYCODE_MEDIA_REWIND)));
        int before = RecordingWebView.URLS.size();
        app.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        assertEquals(before, RecordingWebView.URLS.size());
    }

    @Test
    public void urlSetterLoadsTheTypedPage() {
        WebViewModel viewModel = (WebViewModel) app.activity.getViewModel();
        EditText url = app.activity.findViewById(R.id.url);
        Button go = app.activity.findViewById(R.id.button_go);
        View setter = (View) url.getParent();

        viewModel.setUrlSetterVisibility(View.VISIBLE);
        // Idling the main looper runs work posted to it, so the new visibility reaches the view
        // before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, setter.getVisibility());
        url.setText("http://localhost:8081/other");
        // A click loads the typed URL and hides the setter again.
        go.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://localhost:8081/other", lastUrl());
        assertEquals(View.GONE, setter.getVisibility());

        // with the D-pad: right moves to the button, centre presses it
        viewModel.setUrlSetterVisibility(View.VISIBLE);
        url.setText("http://localhost:8082/");
        url.requestFocus();
        // The activity's key handling moves focus from the field to the go button on right, and
        // centre then acts as a press.
        app.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(go.hasFocus());
        app.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://localhost:8082/", lastUrl());
        assertEquals(View.GONE, setter.getVisibility());
    }

    @Test
    public void pageCallsOfTheDevice() throws Exception {
        app.bridge.bridgeJavaScriptToAndroid_SaveToLocalStorage("session", "{\"id\":7}");
        assertEquals("{\"id\":7}", app.bridge.bridgeJavaScriptToAndroid_GetFromLocalStorage("session"));
        // A second App reads the stored value, so storage outlives the activity; after removal,
        // reads return null.
        App restarted = new App();
        assertEquals("{\"id\":7}", fromThePage(() -> restarted.bridge.bridgeJavaScriptToAndroid_GetFromLocalStorage("session")));
        restarted.bridge.bridgeJavaScriptToAndroid_RemoveFromLocalStorage("session");
        assertNull(restarted.bridge.bridgeJavaScriptToAndroid_GetFromLocalStorage("session"));

        // Device info mirrors Build's manufacturer, model and release version.
        JSONObject device = new JSONObject(app.bridge.bridgeJavaScriptToAndroid_GetDeviceInfo());
        assertEquals(Build.MANUFACTURER, device.getString("deviceBrand"));
        assertEquals(Build.MODEL, device.getString("deviceModel"));
        assertEquals(Build.VERSION.RELEASE, device.getString("osVersion"));
        app.bridge.bridgeJavaScriptToAndroid_Message("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        // Signing this request returns a 64-character string.
        assertEquals(64, app.bridge.bridgeJavaScriptToAndroid_SignData(
                "{\"type\":\"sig\",\"visitId\":\"v\",\"payload\":\"e30=\"}").length());

        ShadowAudioManager audio = shadowOf((AudioManager) app.activity.getSystemService(Context.AUDIO_SERVICE));
        // Focus is granted, and the request is recorded by the shadow audio manager; abandoning
        // records the listener.
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, app.bridge.bridgeJavaScriptToAndroid_RequestAudioFocus());
        assertNotNull(audio.getLastAudioFocusRequest());
        app.bridge.bridgeJavaScriptToAndroid_AbandonAudioFocus();
        assertNotNull(audio.getLastAbandonedAudioFocusListener());

        // URLS is emptied first, so lastUrl sees only what Back loads: the base URL, while the
        // activity finishes.
        RecordingWebView.URLS.clear();
        app.bridge.bridgeJavaScriptToAndroid_Back();
        assertTrue(app.activity.isFinishing());
        assertEquals("http://localhost:8080/", lastUrl());
    }

    @Test
    public void survivesItsLifecycle() {
        // After pause, resume, pause, stop and destroy, the bridge still answers IsPlaying, with
        // false.
        app.controller.pause().resume().pause().stop().destroy();
        assertTrue(app.activity.isDestroyed());
        assertFalse(app.bridge.bridgeJavaScriptToAndroid_IsPlaying());
    }
}
