/*
 * Connects a WebView page and the native player in both directions. Native-to-page methods fill
 * JavaScript templates that create and dispatch a DOM event, then pass the javascript: URL to the
 * WebViewModel's loadUrl. Page-to-native methods are exposed through JavascriptInterface, so they
 * run off the UI thread; they either post work with runOnUiThread or, for getters, block in
 * runOnUiThreadAndWait until the value has been read. attachViewModel must be called before most
 * bridge methods, because they dereference viewModel. Audio focus goes to AudioManager, and
 * purchase calls go to the AmazonIAPListener's manager.
 */
package com.drabelix.tvbridge.bridge;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.drabelix.smartexoplayer.model.TrackInfo;
import com.drabelix.smartexoplayer.model.TrackPreference;
import com.drabelix.tvbridge.Flavor;
import com.drabelix.tvbridge.amazonIAP.AmazonIAPListener;
import com.drabelix.tvbridge.webview.model.ContentModel;
import com.drabelix.tvbridge.webview.parser.ContentModelParser;
import com.drabelix.tvbridge.webview.parser.DeviceInfoParser;
import com.drabelix.tvbridge.webview.parser.PlaybackInfoParser;
import com.drabelix.tvbridge.webview.parser.TrackJsonModelParser;
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class JavaScriptBridge {
    private static String LOG_TAG = "JavaScriptBridge";
    private WebViewModel viewModel;
    private String urlBase;
    private String cookieJson;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener afChangeListener;
    /**
     * These are scratch fields written inside UI-thread tasks and read back by the waiting caller.
     * currentTime holds the raw position, which is divided by 1000 on return, while
     * currentDuration is stored already divided.
     */
    private int currentTime, currentDuration;
    private Activity activity;

    /**
     * %keycode% appears twice, and replaceAll fills both, so keyCode and which always carry the
     * same value.
     */
    private String keyEvent = "javascript:((function dispatchEvent(){" +
            "var evt = document.createEvent('Events');evt.initEvent('%keyevent%',true,true);" +
            "evt.keyCode=%keycode%;evt.which=%keycode%;document.dispatchEvent(evt);})())";

    private String mediaEvent = "javascript:((function dispatchEvent(){" +
            "var evt = document.createEvent('Events');" +
            "evt.initEvent('%mediaevent%',true,true);" +
            "document.dispatchEvent(evt);})())";

    /**
     * %tracks% sits inside single quotes, so the track JSON has to go through escapeJsString
     * before it is substituted.
     */
    private String mediaEventTrack = "javascript:((function dispatchEvent(){" +
            "var evt = document.createEvent('Events');" +
            "evt.initEvent('%mediaevent%',true,true);" +
            "evt.tracks='%tracks%';" +
            "document.dispatchEvent(evt);})())";

    public JavaScriptBridge(Activity activity) {
        this.activity = activity;
        // Audio
        audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The listener only logs focus changes; nothing here pauses or resumes playback when focus
        // is lost.
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Log.v(LOG_TAG, "onAudioFocusChange " + focusChange);
                switch (focusChange) {
                    case (AudioManager.AUDIOFOCUS_REQUEST_GRANTED):
                        Log.v(LOG_TAG, "AUDIOFOCUS_REQUEST_GRANTED");
                        break;
                    case (AudioManager.AUDIOFOCUS_LOSS):
                        Log.v(LOG_TAG, "AUDIOFOCUS_LOSS");
                        break;
                }
            }
        };
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        // For null input, the callers' string concatenation writes the word null into the literal.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and newlines are not
        // doubled again; for example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    // Runs the task on the UI thread and waits for it, so a getter returns the value read now
    private void runOnUiThreadAndWait(Runnable runnable) {
        // task.get blocks the JavascriptInterface caller until run finishes. runOnUiThread runs
        // the task at once when already on the UI thread, so a call from there does not wait on
        // itself. An exception from the runnable comes back wrapped in ExecutionException inside a
        // RuntimeException.
        FutureTask<Void> task = new FutureTask<>(runnable, null);
        activity.runOnUiThread(task);
        try {
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    public void attachViewModel(WebViewModel viewModel, String urlBase) {
        this.viewModel = viewModel;
        // urlBase is the page that Back reloads after leaving the player.
        this.urlBase = urlBase;
    }

    /**
     * Android to JavaScript bridge methods
     */

    public void bridgeAndroidToJavaScript_KeyEvent(int keyCode, String keyEventStr) {
        Log.v(LOG_TAG, "bridgeAndroidToJavaScript_KeyEvent keyCode = " + keyCode);
        // keyEventStr is used as a regex replacement string, so replaceAll interprets a $ or
        // backslash in it instead of copying it.
        String url = keyEvent.replaceAll("%keycode%", Integer.toString(keyCode));
        url = url.replaceAll("%keyevent%", keyEventStr);
        viewModel.loadUrl(url);
    }

    public void bridgeAndroidToJavaScript_MediaEvent(String mediaEventStr) {
        String url = mediaEvent.replaceAll("%mediaevent%", mediaEventStr);
        viewModel.loadUrl(url);
    }


    public void bridgeAndroidToJavaScript_MediaTrackEvent(String mediaEventStr, List<TrackInfo> audioTracks) {
        String audioTracksJsonStr = TrackJsonModelParser.tracksInfoToJSON(audioTracks);
        Log.d("MY_TAG_SUB", audioTracksJsonStr);

        String url = mediaEventTrack.replaceAll("%mediaevent%", mediaEventStr);
        // replace already substitutes every occurrence, so the template's single %tracks% is
        // filled on the first pass.
        while (url.contains("%tracks%")) {
            url = url.replace("%tracks%", escapeJsString(audioTracksJsonStr));
        }
        Log.d("MY_TAG_SUB", url);

        viewModel.loadUrl(url);
    }

    public void bridgeIAPValidationSuccess(String userId, String receiptId){
        // Each value is escaped before it is spliced into a single-quoted literal, so a quote
        // inside a receipt id stays part of one JavaScript string.
        String url = "javascript:((function dispatchEvent(){" +
                "var evt = document.createEvent('Events');" +
                "evt.initEvent('iapSuccess',true,true);" +
                "evt.userId='"+escapeJsString(userId)+"';" +
                "evt.receiptId='"+escapeJsString(receiptId)+"';" +
                "document.dispatchEvent(evt);})())";
        viewModel.loadUrl(url);
    }

    public void bridgeIAPValidationError(String error){
        String url = "javascript:((function dispatchEvent(){" +
                "var evt = document.createEvent('Events');" +
                "evt.initEvent('iapError',true,true);" +
                "evt.message='"+escapeJsString(error)+"';" +
                "document.dispatchEvent(evt);})())";
        viewModel.loadUrl(url);
    }

    /**
     * JavaScript to Android bridge methods
     */

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_AbandonAudioFocus() {
        // This releases the focus taken by RequestAudioFocus through the same listener; StopVideo
        // calls it before stopping playback.
        audioManager.abandonAudioFocus(afChangeListener);
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_Back() {
        Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_Back");
        // Playback stops before the activity handles back, and urlBase is then reloaded so the
        // page starts again from its base URL.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                viewModel.stopPlayer();
                activity.onBackPressed();
                viewModel.loadUrl(urlBase);
            }
        });
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_FullScreenVideo() {
        // Focus is requested on the bridge thread before the switch to the UI thread, and the
        // request result is ignored.
        bridgeJavaScriptToAndroid_RequestAudioFocus();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_FullScreenVideo");
                viewModel.enableFullScreen();
            }
        });
    }

    @JavascriptInterface
    public int bridgeJavaScriptToAndroid_GetCurrentTime() {
        runOnUiThreadAndWait(new Runnable() {
            public void run() {
                currentTime = viewModel.getCurrentPosition();
            }
        });
        // Integer division drops the fraction: 61999 becomes 61, while GetCurrentTimeFloat returns
        // 61.999 for the same position.
        return currentTime / 1000;
    }

    @JavascriptInterface
    public float bridgeJavaScriptToAndroid_GetCurrentTimeFloat() {
        runOnUiThreadAndWait(new Runnable() {
            public void run() {
                currentTime = viewModel.getCurrentPosition();
            }
        });
        return ((float) currentTime) / 1000f;
    }

    @JavascriptInterface
    public String bridgeJavaScriptToAndroid_GetDeviceInfo() {
        // This runs directly on the bridge thread, with no UI-thread hop.
        return DeviceInfoParser.getDeviceInfoParsed();
    }

    @JavascriptInterface
    public String bridgeJavaScriptToAndroid_GetFromLocalStorage(final String key) {
        Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_GetFromLocalStorage");
        runOnUiThreadAndWait(new Runnable() {
            public void run() {
                // The read happens on the UI thread, and the value is returned only after
                // runOnUiThreadAndWait returns.
                cookieJson = viewModel.getFromLocalStorage(key);
            }
        });
        return cookieJson;
    }

    @JavascriptInterface
    public int bridgeJavaScriptToAndroid_GetTotalTime() {
        runOnUiThreadAndWait(new Runnable() {
            public void run() {
                // The division happens inside the task, so 125500 becomes 125.
                currentDuration = viewModel.getDuration() / 1000;
            }
        });
        return currentDuration;
    }


    @JavascriptInterface
    public Boolean bridgeJavaScriptToAndroid_IsInPlayer() {
        // Unlike the time getters, these two status reads call the view model directly on the
        // bridge thread.
        return viewModel.isInPlayer();
    }

    @JavascriptInterface
    public Boolean bridgeJavaScriptToAndroid_IsPlaying() {
        return viewModel.isPlayerPlaying();
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_Message(final String messageString) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_Message - messageString: " + messageString);
                Context context = activity.getApplicationContext();
                int duration = Toast.LENGTH_SHORT;
                // Uses the application context so the toast does not depend on the activity's
                // window.
                Toast toast = Toast.makeText(context, messageString, duration);
                toast.show();
            }
        });
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_PauseVideo() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_PauseVideo");
                viewModel.pausePlayer();
            }
        });
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_PlayVideo() {
        bridgeJavaScriptToAndroid_RequestAudioFocus();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_PlayVideo");
                viewModel.startPlayer();
            }
        });
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_RemoveFromLocalStorage(final String key) {
        Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_RemoveFromLocalStorage");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                viewModel.removeFromLocalStorage(key);
            }
        });
    }

    @JavascriptInterface
    public int bridgeJavaScriptToAndroid_RequestAudioFocus() {
        // Returns AudioManager's request result to the page, asking for lasting gain on the music
        // stream.
        return audioManager.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_SaveToLocalStorage(final String key, final String json) {
        Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_SaveToLocalStorage");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                viewModel.saveToLocalStorage(key, json);
            }
        });
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_SeekTo(final int time) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_SeekTo(" + time + ")");
                // Seconds from the page are scaled by 1000, so 90 becomes 90000.
                viewModel.seekToPosition(time * 1000);
            }
        });
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_SetAudioTrack(final String uriStringTrack) {
        Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_SetAudioTrack");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(LOG_TAG, "IN RUN METHOD");
                // The JSON is parsed inside the UI task, so a parse exception is thrown on the UI
                // thread, not back to the page.
                viewModel.setAudioTrack(TrackJsonModelParser.JSONToTrackModel(uriStringTrack));
            }
        });
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_SetPlaybackInfo(final String jsonStringPlaybackInfo) {
        Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_SetPlaybackInfo(" + jsonStringPlaybackInfo + ")");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The full JSON is logged above before it is parsed on the UI thread.
                viewModel.setPlaybackInfo(PlaybackInfoParser.parse(jsonStringPlaybackInfo));
            }
        });
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_SetTrack(final String uriStringTrack) {
        Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_SetTrack");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(LOG_TAG, "IN RUN METHOD");
                viewModel.setTrack(TrackJsonModelParser.JSONToTrackModel(uriStringTrack));
            }
        });
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_SetVideoLayout(final int x, final int y, final int width, final int height) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_PartialScreenVideo " + x + " " + y + " " + width + " " + height);
                // A partial-screen rectangle from the page turns full screen off and places the
                // video at x, y with the given size.
                viewModel.disableFullScreen(x, y, width, height);
            }
        });
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_SetVideoPath(final String jsonStringModel) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_SetVideoPath = " + jsonStringModel);
                // Empty input, a failed parse or a model without a stream URL all leave the
                // current video unchanged.
                if (TextUtils.isEmpty(jsonStringModel)) {
                    return;
                } else {
                    ContentModel contentModel = ContentModelParser.parse(jsonStringModel);
                    if (contentModel != null && !TextUtils.isEmpty(contentModel.getStreamUrl())) {
                        viewModel.setVideo(contentModel);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void bridgeReceiptAmazonIAPValidated(String receiptId){
        // Hands the page-validated receipt id to the IAP manager to grant the subscription.
        AmazonIAPListener.getInstance().getIAPManager().grantSubscriptionPurchase(receiptId);
    }

    @JavascriptInterface
    public void bridgeReceiptAmazonIAPValidation(String purchase, String cleengCustomerToken, String urlReceiptValidation, String urlGetStatus) {
        Log.v(LOG_TAG, "bridgeReceiptAmazonIAPValidation");

        // All four setters run before PurchasingService.purchase, so the manager already holds
        // this bridge, the token and both URLs when the purchase flow starts; purchase is the SKU
        // string from the page.
        AmazonIAPListener.getInstance().getIAPManager().setBridgeReference(this);
        AmazonIAPListener.getInstance().getIAPManager().setCleengCustomerToken(cleengCustomerToken);
        AmazonIAPListener.getInstance().getIAPManager().setUrlReceiptValidation(urlReceiptValidation);
        AmazonIAPListener.getInstance().getIAPManager().setUrlGetStatus(urlGetStatus);

        PurchasingService.purchase(purchase);
    }

    @JavascriptInterface
    public String bridgeJavaScriptToAndroid_SignData(String walterJson) {
        // A new Flavor is created for each call, and signing runs on the bridge thread with the
        // application context.
        Flavor flavor = new Flavor();
        return flavor.signData(activity.getApplicationContext(), walterJson);
    }

    @JavascriptInterface
    public String bridgeGetHistoricPurchases(){
        // The page receives whatever toString of the returned history produces.
        return AmazonIAPListener.getInstance().getIAPManager().getHistoricPurchases().toString();
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_StopVideo() {
        // Audio focus is released on the bridge thread first, then the player stops on the UI
        // thread.
        bridgeJavaScriptToAndroid_AbandonAudioFocus();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_StopVideo");
                viewModel.stopPlayer();
            }
        });
    }

    @JavascriptInterface
    public String bridgeJavaScriptToAndroid_getCurrentAudioTrack() {
        Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_getCurrentAudioTrack");
        TrackInfo trackInfo;
        String jsonStringTrackInfo = "";
        // Returns an empty string when there is no audio preference; otherwise a TrackInfo typed
        // audio is built from the preference's language, name and format.
        if (viewModel.getTrackPreferences().getAudio() != null) {
            TrackPreference audioTrack = viewModel.getTrackPreferences().getAudio();
            trackInfo = new TrackInfo("audio", audioTrack.getLanguage(), audioTrack.getName(), audioTrack.getFormat());
            jsonStringTrackInfo = TrackJsonModelParser.trackInfoToJSON(trackInfo);
        }
        return jsonStringTrackInfo;
    }

    @JavascriptInterface
    public void bridgeJavaScriptToAndroid_setNativeSubtitlesEnabled(final boolean enable) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_setNativeSubtitlesEnabled(" + enable + ")");
                // The page's flag is passed straight to the view model to show or hide native
                // subtitles.
                viewModel.setSubtitlesVisibility(enable);
            }
        });
    }
}
