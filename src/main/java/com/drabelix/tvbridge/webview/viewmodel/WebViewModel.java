package com.drabelix.tvbridge.webview.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.drabelix.smartexoplayer.SmartExoPlayerListener;
import com.drabelix.smartexoplayer.SmartPlayer;
import com.drabelix.smartexoplayer.model.DrmConfiguration;
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel;
import com.drabelix.smartexoplayer.model.PlayerSourceModel;
import com.drabelix.smartexoplayer.model.TrackInfo;
import com.drabelix.smartexoplayer.model.TrackPreferences;
import com.drabelix.smartexoplayer.ui.SmartExoPlayerView;
import com.drabelix.tvbridge.bridge.JavaScriptBridge;
import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.global.di.ActivityContext;
import com.drabelix.tvbridge.global.utils.BridgeTrackTranslator;
import com.drabelix.tvbridge.global.utils.HttpMediaDrmCallback;
import com.drabelix.tvbridge.global.utils.LocalStorage;
import com.drabelix.tvbridge.jump.JumpAnalytics;
import com.drabelix.tvbridge.webview.client.BridgeWebView;
import com.drabelix.tvbridge.webview.client.BridgeWebViewClient;
import com.drabelix.tvbridge.webview.model.AnalyticsPlaybackInfo;
import com.drabelix.tvbridge.webview.model.ContentModel;
import com.drabelix.tvbridge.webview.model.DrmModel;
import com.drabelix.tvbridge.webview.view.Mainview;
import com.drabelix.tvbridge.webview.view.PlayerCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Connects the web page to the native player. Page requests arrive through the JavaScriptBridge;
 * player callbacks go back to the page as media event names ("waiting", "seeked", "ended",
 * "error", "playing", "timeupdate", "tracksChanged").
 */
public class WebViewModel extends BaseObservable implements
        SmartExoPlayerListener.PlayerListener,
        SmartExoPlayerListener.ControlsSeekListener,
        SmartExoPlayerListener.StateListener,
        SmartExoPlayerListener.PlayerProgressListener,
        TrackPreferences.OnChangeListener {

    /**
     * Page scripts reach the bridge under this exact global name, so renaming it breaks every page
     * call.
     */
    public final static String JAVA_SCRIPT_BRIDGE = "JavaScriptBridge";
    /**
     * In bits per second: 1,500,000 is 1.5 Mbit/s.
     */
    public final static Integer LOW_END_DEVICE_MAX_BITRATE = 1500000;
    private Mainview view;
    private SmartExoPlayerView smartExoPlayerView;
    private int urlSetterVisibility = View.VISIBLE;
    private String appUrl;
    private JavaScriptBridge jsBridge;
    private SmartPlayer player;
    /**
     * Outlives the player so resumePlayer can restore what releasePlayer saved.
     */
    private PlayerCache playerCache = new PlayerCache();
    private Context context;
    private ContentModel contentModel;
    private TrackPreferences trackPreferences;
    private LocalStorage localStorage;
    private BridgeConfig config;
    private JumpAnalytics jumpAnalytics;

    /**
     * Constructor
     *
     * @param context      The view context
     * @param jsBridge     The {@link JavaScriptBridge}
     * @param localStorage The local storage
     * @param config       The config containing the base url.
     */
    @Inject
    public WebViewModel(@ActivityContext Context context, JavaScriptBridge jsBridge, LocalStorage localStorage, BridgeConfig config) {
        this.context = context;
        this.jsBridge = jsBridge;
        this.jsBridge.attachViewModel(this, config.getBaseUrl());
        this.localStorage = localStorage;
        this.config = config;
        // One preferences object is shared by every player this model creates. Values set on it
        // stay for later videos.
        this.trackPreferences = new TrackPreferences();
        trackPreferences.addChangeListener(this);
        jumpAnalytics = new JumpAnalytics();
    }

    /**
     * generate the configuration model for the player
     *
     * @param contentModel Model with the url and drm information
     */
    @SuppressWarnings("unchecked")
    private PlayerConfigurationModel getConfigurationModel(ContentModel contentModel) {
        PlayerConfigurationModel playerConfigurationModel = new PlayerConfigurationModel();

        // On low end devices limit the max video bitrate to 1.5 Mbit/s
        if (isLowEndDevice()) {
            // Written into the shared preferences, so the cap also applies to every later
            // configuration.
            trackPreferences.maxVideoBitrate = LOW_END_DEVICE_MAX_BITRATE;
        }
        playerConfigurationModel.setTrackPreferences(trackPreferences);

        //If we have drm, add it to the model
        if (contentModel.getDrmModel() != null) {
            DrmModel drmModel = contentModel.getDrmModel();
            DrmConfiguration drmConfiguration = new DrmConfiguration();
            drmConfiguration.setDrmLicenseUrl(drmModel.getDrmLicenseUrl());
            // Util.getDrmUuid accepts a scheme name such as "widevine" or a UUID string.
            drmConfiguration.setDrmSchemeUuid(Util.getDrmUuid(drmModel.getDrmSchemeUuid()));

            // Override the drm callback if the configuration asks for it
            if (config.getDrm().shouldOverrideDrmCallback()) {
                // License requests go to the plain license URL, with a user agent built from
                // "smartexoplayer".
                drmConfiguration.setMediaDrmCallback(
                        new HttpMediaDrmCallback(drmModel.getDrmLicenseUrl(),
                                new DefaultHttpDataSourceFactory(
                                        Util.getUserAgent(context, "smartexoplayer"),
                                        null)));
            }
            // Copied into a new raw map, which is why unchecked warnings are suppressed. Later
            // changes to the DrmModel's map do not reach the player. getKeyRequestProperties must
            // not be null when a DRM model is present.
            Map keyRequestProperties = new HashMap<>();
            for (Map.Entry entry : drmModel.getKeyRequestProperties().entrySet()) {
                keyRequestProperties.put(entry.getKey(), entry.getValue());
            }

            drmConfiguration.setKeyRequestProperties(keyRequestProperties);
            playerConfigurationModel.setDrm(drmConfiguration);
        }

        playerConfigurationModel.setTrackTranslator(new BridgeTrackTranslator());
        return playerConfigurationModel;
    }

    /**
     * Generate the model for the player
     *
     * @param contentModel Model with the url and drm information
     */
    private PlayerSourceModel getPlayerSourceModel(ContentModel contentModel) {
        PlayerSourceModel playerSourceModel = new PlayerSourceModel();
        // The stream URL must be non-null; Uri.parse does not check that the URL is well formed.
        playerSourceModel.setUri(Uri.parse(contentModel.getStreamUrl()));
        return playerSourceModel;
    }

    /**
     * Attach the view model to the view and player
     *
     * @param mainview          Main view for the bridge
     * @param exoPlayerView View for the player
     */
    public void attachView(Mainview mainview, SmartExoPlayerView exoPlayerView) {
        // Call this before configureWebView or setVideo, which both use smartExoPlayerView.
        this.view = mainview;
        this.smartExoPlayerView = exoPlayerView;
    }

    /**
     * Configure the bridge
     */
    public void configureWebView(BridgeWebView webView) {
        // Inject native code to web page
        webView.addJavascriptInterface(jsBridge, JAVA_SCRIPT_BRIDGE);

        // Forward key events the WebView did not handle to the web page
        webView.setWebViewClient(
                new BridgeWebViewClient(
                        new BridgeWebViewClient.BridgeWebViewClientCallback() {

                            @Override
                            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                                // Only down and up actions reach the page; other key actions are
                                // dropped.
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    sendKeyCode(event.getKeyCode(), "keydown");
                                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                                    sendKeyCode(event.getKeyCode(), "keyup");
                                }
                            }
                        }
                )
        );

        CookieManager.getInstance().setAcceptCookie(true);

        // Requires attachView first; otherwise smartExoPlayerView is null here.
        smartExoPlayerView.setControlSeekListener(this);
        smartExoPlayerView.setStateListener(this);
        smartExoPlayerView.setPlayerProgressListener(this);
    }

    /**
     * Disable the fullscreen mode
     */
    public void disableFullScreen(int x, int y, int width, int height) {
        view.exitFullscreen(width, height, x, y);
    }

    /**
     * Enable the fullscreen mode
     */
    public void enableFullScreen() {
        view.goFullscreen();
    }

    /**
     * Gets the current player position
     */
    public int getCurrentPosition() {
        // Without a player, this returns the position saved at the last release. The long
        // millisecond value is cast to int, so values above 2,147,483,647 ms (about 24.8 days)
        // wrap.
        return (player == null)
                ? (int) playerCache.savedPlayerPosition
                : (int) player.getCurrentPosition();
    }

    /**
     * Gets the videos duration
     */
    public int getDuration() {
        return (player == null)
                ? (int) playerCache.savedPlayerDuration
                : (int) player.getDuration();
    }

    public String getFromLocalStorage(String key) {
        return localStorage.getFromLocalStorage(key);
    }

    public TrackPreferences getTrackPreferences() {
        // Returns null while no player exists, so callers must handle null.
        if (player != null) return trackPreferences;
        return null;
    }

    /**
     * Get the url setter view visibility
     */
    @Bindable
    public int getUrlSetterVisibility() {
        return urlSetterVisibility;
    }

    /**
     * Sets the url bar listener
     */
    public TextWatcher getUrlWatcher() {
        return new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // appUrl follows every edit, so the load button uses the latest text.
                appUrl = s.toString();
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Init the ExoPlayer
     */
    public void initPlayer() {
        if (player == null) {
            player = new SmartPlayer(context, this);
        }
    }

    /**
     * @return true if there is a player and content set, false otherwise
     */
    public boolean isInPlayer() {
        return player != null && contentModel != null;
    }

    /**
     * @return true if player is playing, false otherwise
     */
    public boolean isPlayerPlaying() {
        return (player != null) && (player.isPlaying());
    }

    /**
     * Loads the url into the webView
     */
    public void loadUrl(String appUrl) {
        view.loadUrl(appUrl);
    }

    /**
     * Click listener for the url load button
     */
    public View.OnClickListener onClickButtonListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The outer field is named explicitly because the click parameter "view" shadows
                // it.
                WebViewModel.this.view.loadUrl(appUrl);
                setUrlSetterVisibility(View.GONE);
            }
        };
    }

    @Override
    public void onPlayerControlSeeking(long positionMs, int progress) {
        // No progress update for now
    }

    @Override
    public void onPlayerControlStartSeeking(long positionMs, int progress) {
        // Seek Started and not yet done
        jsBridge.bridgeAndroidToJavaScript_MediaEvent("waiting");
    }

    @Override
    public void onPlayerControlStopSeeking(long positionMs, int progress) {
        // Seek has been completed
        jsBridge.bridgeAndroidToJavaScript_MediaEvent("seeked");
    }

    @Override
    public void onPlayerEnded() {
        jsBridge.bridgeAndroidToJavaScript_MediaEvent("ended");
        Log.i("AndroidPlayer", "onPlayerEnded");
    }

    @Override
    public void onPlayerError(String errorMessage) {
        jsBridge.bridgeAndroidToJavaScript_MediaEvent("error");

        if (errorMessage != null) {
            Log.e("AndroidPlayer", errorMessage);
        }
    }

    @Override
    public void onPlayerPause(long position) {
        Log.i("AndroidPlayer", "onPlayerPause");
    }

    @Override
    public void onPlayerPlay() {
        if (view != null) {
            // The curtain hides on play; stopPlayer shows it again.
            view.setBlackCurtainVisibility(View.GONE);
        }

        jsBridge.bridgeAndroidToJavaScript_MediaEvent("playing");
        Log.i("AndroidPlayer", "onPlayerPlay");
    }

    @Override
    public void onPlayerResume(long position) {
        Log.i("AndroidPlayer", "onPlayerResume");
    }

    @Override
    public void onPlayerTimeUpdate(long position, long duration) {
        // Sent on every progress callback. The page reads the actual values through
        // getCurrentPosition and getDuration.
        jsBridge.bridgeAndroidToJavaScript_MediaEvent("timeupdate");
    }


    @Override
    public void onTrackPreferencesChanged(TrackPreferences trackPreferences) {

    }

    /**
     * Pause the player
     */
    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void playerStateBuffering() {
        jsBridge.bridgeAndroidToJavaScript_MediaEvent("waiting");
    }

    @Override
    public void playerStateEnded() {

    }

    @Override
    public void playerStateReady() {

    }

    @Override
    public void playerTracksChanged(List<TrackInfo> tracks) {
        jsBridge.bridgeAndroidToJavaScript_MediaTrackEvent("tracksChanged", tracks);
    }

    /**
     * Release the player.
     * <p>
     * Also save variables inside the playerCache.
     */
    public void releasePlayer() {
        if (player != null) {
            // A snapshot is taken only while content is loaded. Otherwise the cache keeps the
            // previous snapshot, and nothing in this class sets loadFromCache back to false.
            if (contentModel != null) {
                playerCache.loadFromCache = true;
                playerCache.savedContentModel = contentModel;
                playerCache.savedPlayerDuration = player.getDuration();
                playerCache.savedPlayerPosition = player.getCurrentPosition();
                playerCache.savedPlayerState = player.isPlaying() ? PlayerCache.PlayerState.PLAYING : PlayerCache.PlayerState.PAUSED;
            }

            player.releasePlayer();
            // Cleared so that initPlayer builds a new player next time and the getters fall back
            // to the cache.
            player = null;

            // Remove player from jump analytics
            jumpAnalytics.setVideoPlayer(null);
        }
    }

    public void removeFromLocalStorage(String key) {
        localStorage.removeFromLocalStorage(key);
    }

    /**
     * Restore the player settings from the playerCache or just start it.
     */
    public void resumePlayer() {
        // Does nothing when there is no player. After releasePlayer, a player must be created
        // again before calling this.
        if (player != null) {
            long startPosition = playerCache.savedPlayerPosition;

            // Replays the saved content when a snapshot exists.
            if (playerCache.loadFromCache) {
                // Restore settings
                setVideo(playerCache.savedContentModel);

                // If playing content was dynamic, start from live, otherwise restore position
                if (player.isCurrentWindowDynamic()) {
                    startPosition = 0;
                }
                player.seekTo(startPosition);

                jsBridge.bridgeJavaScriptToAndroid_RequestAudioFocus();
                if (playerCache.savedPlayerState != PlayerCache.PlayerState.PLAYING) {
                    // Only start the player if it was playing; setVideo has started it
                    player.pause();
                    return;
                }
            } else if (player.isCurrentWindowDynamic()) {
                player.seekTo(0);
            }

            player.start();
        }
    }

    /**
     * Save object inside local storage
     */
    public void saveToLocalStorage(String tag, String value) {
        localStorage.saveCookieJson(tag, value);
    }

    /**
     * Method to seek to certain position
     *
     * @param position The target seek position
     */
    public void seekToPosition(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void sendKeyCode(int keyCode, String type) {
        this.jsBridge.bridgeAndroidToJavaScript_KeyEvent(keyCode, type);
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAudioTrack(TrackInfo trackInfo) {
        if (player != null) {
            player.changeAudioTrack(trackInfo);
        }
    }

    public void setPlaybackInfo(AnalyticsPlaybackInfo playbackInfo) {
        // Only playback info named "JUMP" reaches analytics. The constant sits on the left, so a
        // null name is ignored instead of throwing.
        if ("JUMP".equals(playbackInfo.getName())) {
            jumpAnalytics.setPlaybackInfo(playbackInfo);
        }
    }

    public void setSubtitlesVisibility(boolean enabled) {
        view.setSubtitlesVisibility(enabled);
    }

    public void setTrack(TrackInfo trackInfo) {
        if (player != null) {
            player.changeSubtitleTrack(trackInfo);
        }
    }

    public void setUrlSetterVisibility(int visibility) {
        urlSetterVisibility = visibility;
        // Data binding id of the urlSetterVisibility property
        notifyPropertyChanged(2);
    }

    public void setVideo(ContentModel contentModel) {
        // Reuses the existing player if there is one. Content is stored before initialization so
        // isInPlayer and releasePlayer see it.
        initPlayer();
        this.contentModel = contentModel;
        PlayerSourceModel model = getPlayerSourceModel(contentModel);
        PlayerConfigurationModel config = getConfigurationModel(contentModel);

        // Needs the player view from attachView.
        player.initializePlayer(config, model, smartExoPlayerView);

        // Send video player to jump analytics to track it
        jumpAnalytics.setVideoPlayer(player.getPlayer());

        player.start();
    }

    /**
     * Start the player
     */
    public void startPlayer() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * Stop the player and clear the current content
     */
    public void stopPlayer() {
        if (view != null) {
            view.setBlackCurtainVisibility(View.VISIBLE);
        }

        // Clearing content makes isInPlayer false and keeps a later releasePlayer from caching
        // this session.
        contentModel = null;
        if (player != null) {
            player.stop();
            player.releasePlayer();
            // Remove the player from the jump analytics
            jumpAnalytics.setVideoPlayer(null);
        }
    }

    /**
     * Whether the device model is known to be low end
     */
    private boolean isLowEndDevice() {
        // Exact, case-sensitive comparison with Build.MODEL; any other model is not treated as low
        // end.
        if (Build.MODEL.equals("AFTB")) {
            return true;
        }
        if (Build.MODEL.equals("AFTM")) {
            return true;
        }
        return false;
    }

    /**
     * Hide the keyboard
     */
    private void hideKeyboard() {
        Activity activity = (Activity) view;
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }

        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        // When nothing has focus, a new detached View supplies the window token.
        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }
}
