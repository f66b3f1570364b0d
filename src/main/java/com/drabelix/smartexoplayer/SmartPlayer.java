/*
 * Wraps an ExoPlayer SimpleExoPlayer. It builds the player with a shared bandwidth meter, a track
 * selector and an optional DRM session manager, then turns a PlayerSourceModel into one media
 * source: the main stream merged with sideloaded subtitles, optionally wrapped with IMA ads.
 * Player events come back through the Player.EventListener and MetadataOutput callbacks, which
 * turn state changes, errors and ID3 text into PlayerListener, analytics and DAI calls. Callers
 * run initializePlayer before the playback and track methods, and releasePlayer to tear down. The
 * saved window, position and play intent survive a release, so the next initializePlayer can
 * restore them.
 */
package com.drabelix.smartexoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;
import com.npaw.youbora.lib6.utils.youboraconfigutils.YouboraConfigManager;
import com.drabelix.smartexoplayer.ads.AdListenerImpl;
import com.drabelix.smartexoplayer.ads.SmartAdListener;
import com.drabelix.smartexoplayer.httpoverrides.HttpDataSourceFactoryProvider;
import com.drabelix.smartexoplayer.httpoverrides.HttpOverride;
import com.drabelix.smartexoplayer.httpoverrides.HttpOverrideDataSourceFactory;
import com.drabelix.smartexoplayer.model.DrmConfiguration;
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel;
import com.drabelix.smartexoplayer.model.PlayerSourceModel;
import com.drabelix.smartexoplayer.model.SmartHttpMediaDrmCallback;
import com.drabelix.smartexoplayer.model.SmartMediaDrmCallback;
import com.drabelix.smartexoplayer.model.SubtitlesModel;
import com.drabelix.smartexoplayer.model.TrackInfo;
import com.drabelix.smartexoplayer.model.TrackPreference;
import com.drabelix.smartexoplayer.model.TrackPreferences;
import com.drabelix.smartexoplayer.ui.SmartExoPlayerView;
import com.drabelix.smartexoplayer.utils.SmartTrackSelector;
import com.drabelix.smartexoplayer.utils.TrackSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * initializePlayer registers the instance with the player as both event listener and metadata
 * output, so the callbacks below fire only for the player it owns.
 */
public class SmartPlayer implements Player.EventListener, MetadataOutput {

    private static final String TAG = "SmartPlayer";
    private Context context;
    private SmartExoPlayerListener.PlayerListener playerListener;
    private HttpDataSourceFactoryProvider httpDataSourceFactoryProvider;
    private SmartExoPlayerView view;
    private SimpleExoPlayer player;
    /**
     * True when the next initializePlayer must call playSource. It is set when a player is built
     * and after a playback error, and cleared once a source is prepared.
     */
    private boolean playerNeedsSource;
    /**
     * Play intent applied with setPlayWhenReady when a player is built. releasePlayer copies it
     * from the player and pause clears it.
     */
    private boolean shouldAutoPlay;
    /**
     * Window index captured by releasePlayer and used to restore the position when the player is
     * rebuilt.
     */
    private int playerWindow;
    /**
     * Last known position in ms. getCurrentPosition returns it while no player exists, and
     * initializePlayer seeks to it when a restore is flagged.
     */
    private long playerPosition;
    /**
     * One meter serves the player, the chunk and segment data sources, the Youbora adapter and the
     * bitrate callback, so they all share one bitrate estimate.
     */
    private DefaultBandwidthMeter BANDWIDTH_METER;
    /**
     * Data source factory metered by BANDWIDTH_METER. It is used for segment, progressive,
     * subtitle and ad media loads.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private Handler mainHandler;
    private SmartTrackSelector trackSelector;
    private TrackSelector trackSelectionDialog;
    /**
     * Preference object shared by the track selector and the selection dialog, so changes made
     * through either one, or through changeAudioTrack and changeSubtitleTrack, reach both.
     */
    private TrackPreferences trackPreferences;
    private EventLogger eventLogger;
    private DrmSessionManager drmSessionManager;
    /**
     * When true, preparing a source keeps the current position instead of resetting it, and
     * building a player seeks to the saved window and position.
     */
    private boolean shouldRestorePosition;
    private String userAgent;

    private AnalyticsPlayerCallback analyticsPlayerCallback;
    private DaiVideoPlayerCallback daiVideoPlayerCallback;

    /**
     * Wall-clock ms at which the last source was prepared. Zero means the load time was already
     * reported or there is nothing to report.
     */
    private long initializeTime;
    /**
     * Wall-clock ms at which the current play session began. Zero means no session is open.
     */
    private long lastOnPlayerPlay;
    /**
     * Sum of the ms of closed play sessions since the last release.
     */
    private long overallPlaybackTime;

    /**
     * Loader for the current ad-wrapped source. It is replaced on each playSource that has an ad
     * URL.
     */
    @Nullable
    private ImaAdsLoader imaAdsLoader;
    @Nullable
    private AdListenerImpl adListener;
    private List<SmartAdListener> smartAdListeners = new ArrayList<>();

    private boolean youboraEnabled = false;
    private Map<String, Object> youboraOptions = null;
    private Plugin youboraPlugin;
    private Exoplayer2Adapter youboraAdapter;

    /**
     * Initializes a SmartPlayer with listeners and callbacks.
     */
    public SmartPlayer(Context context, SmartExoPlayerListener.PlayerListener playerListener) {
        // The cast picks the HttpDataSourceFactoryProvider constructor over the HttpOverride one,
        // since a bare null would be ambiguous. A null provider means the default HTTP factory is
        // used.
        this(context, playerListener, (HttpDataSourceFactoryProvider)null);
    }

    /**
     * Initializes a SmartPlayer with an HttpOverride.
     */
    public SmartPlayer(Context context, SmartExoPlayerListener.PlayerListener playerListener, @Nullable HttpOverride httpOverride) {
        this(context, playerListener, HttpOverrideDataSourceFactory.getFactoryProvider(httpOverride));
    }

    /**
     * Initializes a SmartPlayer with an HttpDataSourceFactoryProvider.
     */
    public SmartPlayer(Context context, SmartExoPlayerListener.PlayerListener playerListener, @Nullable HttpDataSourceFactoryProvider httpDataSourceFactoryProvider) {
        this.context = context;
        this.playerListener = playerListener;
        this.httpDataSourceFactoryProvider = httpDataSourceFactoryProvider;

        // The meter has to exist before buildDataSourceFactory runs below, because the factories
        // capture it.
        BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(context).build();
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one. The listener reads the meter's current estimate rather than the
        // event's argument, and forwards it only if an analytics callback is set at that moment.
        BANDWIDTH_METER.addEventListener(new Handler(), (elapsedMs, bytes, bitrateEstimate) -> {
            long bitrate = BANDWIDTH_METER.getBitrateEstimate();
            if (analyticsPlayerCallback != null) analyticsPlayerCallback.onBitrateData(bitrate);
        });

        // userAgent is read by buildHttpDataSourceFactory, so it must be assigned before
        // mediaDataSourceFactory is built on the next line.
        userAgent = Util.getUserAgent(context, "smartexoplayer");
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mainHandler = new Handler();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // The event logger below reads track information from this same selector, so both are
        // built together.
        trackSelector = new SmartTrackSelector(videoTrackSelectionFactory);
        eventLogger = new EventLogger(trackSelector);

        // The local Options shadows the youboraOptions field. The plugin is configured from the
        // shared config manager, while the field feeds only the title set in initYouboraPlugin.
        Options youboraOptions = YouboraConfigManager.Companion.getInstance().getOptions(context);
        youboraPlugin = new Plugin(youboraOptions);
    }


    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter whether to use {@link #BANDWIDTH_METER} as a listener to the new
     *     DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // The metered or unmetered choice applies both to the outer factory and to the HTTP
        // factory it wraps, so one flag controls whether every byte is counted by the meter.
        return new DefaultDataSourceFactory(context, useBandwidthMeter ? BANDWIDTH_METER : null,
                buildHttpDataSourceFactory(useBandwidthMeter));
    }

    /**
     * Returns a new DrmSessionManager if DRM scheme is specified, otherwise returns null.
     *
     * @return A new DrmSessionManager for drm-protected content, otherwise null.
     */
    private DrmSessionManager buildDrmSessionManager(DrmConfiguration mediaDrm) throws
            UnsupportedDrmException {
        // Returns null on SDK_INT below 18, on a null configuration or on a missing scheme UUID. A
        // null manager then passes through to every media source factory in buildMediaSource.
        if (Util.SDK_INT < 18 || mediaDrm == null || mediaDrm.getDrmSchemeUuid() == null) {
            return null;
        }

        // The default license callback uses an unmetered HTTP factory, so license traffic does not
        // affect the bitrate estimate.
        SmartMediaDrmCallback smartMediaDrmCallback = new SmartHttpMediaDrmCallback(mediaDrm.getDrmLicenseUrl(),
                true, buildHttpDataSourceFactory(false));

        // A caller-supplied callback replaces the default one entirely. The key request properties
        // below are applied to whichever callback wins.
        if (mediaDrm.getMediaDrmCallback() != null) {
            smartMediaDrmCallback = mediaDrm.getMediaDrmCallback();
        }

        if (mediaDrm.getKeyRequestProperties() != null) {
            for (Map.Entry<String, String> entry : mediaDrm.getKeyRequestProperties().entrySet()) {
                smartMediaDrmCallback.setKeyRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // FrameworkMediaDrm.newInstance can throw UnsupportedDrmException, which propagates to
        // initializePlayer. The final null means no extra key request parameters.
        return new DefaultDrmSessionManager(mediaDrm.getDrmSchemeUuid(),
                FrameworkMediaDrm.newInstance(mediaDrm.getDrmSchemeUuid()), toMediaDrmCallback(smartMediaDrmCallback), null);
    }

    /**
     * ExoPlayer's DRM sessions take a MediaDrmCallback, whose requests fail only with
     * MediaDrmCallbackException.
     */
    private static MediaDrmCallback toMediaDrmCallback(final SmartMediaDrmCallback callback) {
        // Adapts SmartMediaDrmCallback, whose methods throw IOException, to the MediaDrmCallback
        // interface, which only allows MediaDrmCallbackException, by converting each failure
        // through asCallbackException.
        return new MediaDrmCallback() {
            @Override
            public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
                try {
                    return callback.executeProvisionRequest(uuid, request);
                } catch (IOException e) {
                    throw asCallbackException(e);
                }
            }

            @Override
            public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
                try {
                    return callback.executeKeyRequest(uuid, request);
                } catch (IOException e) {
                    throw asCallbackException(e);
                }
            }
        };
    }

    private static MediaDrmCallbackException asCallbackException(IOException e) {
        // An exception that already is a MediaDrmCallbackException passes through unchanged. Any
        // other is wrapped with an empty DataSpec and Uri, no response headers and 0 bytes loaded,
        // keeping the original as the cause.
        return e instanceof MediaDrmCallbackException ? (MediaDrmCallbackException) e
                : new MediaDrmCallbackException(new DataSpec(Uri.EMPTY), Uri.EMPTY, Collections.emptyMap(), 0, e);
    }

    private String buildErrorMessage(Throwable cause) {
        // Walks the cause chain and returns the first non-null message. For example, an
        // ExoPlaybackException with no message whose cause says "404" yields "404". The walk stops
        // when a throwable names itself as its cause, and the result is null when no link has a
        // message.
        Throwable current = cause;
        while (current != null) {
            String message = current.getMessage();
            if (message != null) {
                return message;
            }
            if (current.getCause() == null || current.getCause() == current) {
                break;
            }
            current = current.getCause();
        }
        return null;
    }
    /**
     * Returns a new HttpDataSource factory.
     *
     * @param useBandwidthMeter whether to use {@link #BANDWIDTH_METER} as a listener to the new
     *     DataSource factory.
     * @return A new HttpDataSource factory.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        // When the meter is not wanted, null is passed, so the HTTP source reports no transfers to
        // it.
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? BANDWIDTH_METER : null;

        // A configured provider builds the HTTP factory from the same user agent and meter;
        // otherwise the default HTTP factory is used.
        return (httpDataSourceFactoryProvider == null) ?
                new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter) :
                httpDataSourceFactoryProvider.getHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
        // An override extension is given a leading dot so that it is matched like a file suffix.
        // For example, "m3u8" becomes ".m3u8" and selects HLS even when the URI path has no
        // extension.
        int type = TextUtils.isEmpty(overrideExtension) ?
                Util.inferContentType(uri.getLastPathSegment()) :
                Util.inferContentType("." + overrideExtension);

        switch (type) {
            case C.TYPE_DASH:
                // DASH and SmoothStreaming load the manifest through an unmetered factory and the
                // chunks through the metered one. Every branch attaches the same DRM session
                // manager, which may be null.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory).setDrmSessionManager(drmSessionManager)
                        .createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory).setDrmSessionManager(drmSessionManager)
                        .createMediaSource(MediaItem.fromUri(uri));
            // Any type outside the four handled ones throws, so an unrecognised type fails when
            // the source is built rather than during playback.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Logs the support level of every track in every renderer, indexed as renderer i, group x and
     * track z. It is called when onTracksChanged finds audio or video unsupported.
     */
    private void debugTracksBroken(MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        Log.e(TAG, "debugTracksBroken");

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            mappedTrackInfo.getRendererType(i);
            for (int x = 0; x < mappedTrackInfo.getTrackGroups(i).length; x++) {
                for(int z = 0; z < mappedTrackInfo.getTrackGroups(i).get(x).length; z++) {
                    Log.e(TAG, "getTrackSupport i=" + i + " x="+x + " z=" + z + " trackSupport=" + mappedTrackInfo.getTrackSupport(i, x, z));
                }
            }
        }

    }


    private MediaSource getAdMediaSource(MediaSource sourceMediaSource, String adCommercialUrl) {
        // Listeners are taken off the previous loader before it is replaced, so an old loader
        // stops calling into the old listener.
        removeAdListeners();
        imaAdsLoader = new ImaAdsLoader(context, Uri.parse(adCommercialUrl));
        adListener = new AdListenerImpl(this, view);
        imaAdsLoader.getAdsLoader().addAdsLoadedListener(adListener);
        imaAdsLoader.getAdsLoader().addAdErrorListener(adListener);

        // Wraps the content source so the IMA loader can insert ads. The ad overlay comes from the
        // view stored by initializePlayer, which must have been set before a source with an ad URL
        // is played.
        return new AdsMediaSource(sourceMediaSource, new DataSpec(Uri.parse(adCommercialUrl)), adCommercialUrl,
                new DefaultMediaSourceFactory(mediaDataSourceFactory), imaAdsLoader, new AdViewProvider() {
                    @Override
                    public ViewGroup getAdViewGroup() {
                        return view.getAdOverlay();
                    }

        });
    }

    private void initYouboraPlugin(SimpleExoPlayer player, Map<String, Object> youboraOptions, final PlayerSourceModel sourceModel) {
        // Any earlier adapter is stopped before a new one is bound, so only one adapter reports
        // for the player at a time.
        if (youboraAdapter != null) {
            youboraAdapter.fireStop();
        }
        youboraAdapter = new Exoplayer2Adapter(player);
        // On each window change, the content resource is set to the source URI and the title to
        // the "title" entry of youboraOptions.
        youboraAdapter.setWindowChangedListener(new Exoplayer2Adapter.ExoplayerWindowChangedListener() {
            @Override
            public void onExoplayerWindowChanged(Exoplayer2Adapter exoplayerAdapter, int windowIndex) {
                //override contentResource with the source URL
                youboraPlugin.getOptions().setContentResource(sourceModel.getUri().toString());
                youboraPlugin.getOptions().setContentTitle((String)youboraOptions.get("title"));
            }
        });

        youboraAdapter.fireStart();
        youboraAdapter.setBandwidthMeter(BANDWIDTH_METER);
    }

    private void internalOnPlayStop() {
        // Closes an open session by adding its elapsed ms to the total. For example, play at 10000
        // and stop at 13500 adds 3500. Zeroing the marker makes repeated calls add nothing.
        if (lastOnPlayerPlay > 0) {
            long playSessionTime = new Date().getTime() - lastOnPlayerPlay;
            overallPlaybackTime += playSessionTime;
            lastOnPlayerPlay = 0;
        }
    }

    private void playSource(final PlayerSourceModel source) {
        List<MediaSource> mediaSources = new ArrayList<>();

        // The main source gets the DRM manager. Subtitle sources are built separately below and
        // merged beside it.
        MediaSource mediaSource = buildMediaSource(source.getUri(), source.getExtensionOverride());

        mediaSources.add(mediaSource);

        // Each sideloaded subtitle becomes a single-sample source flagged default and autoselect,
        // with the model's name as the format id. The player's current duration, converted to
        // microseconds, is passed with each one.
        for (SubtitlesModel subtitle : source.getSubtitles()) {
            long startPositionUs = C.msToUs(player.getDuration());
            Format format = new Format.Builder().setId(subtitle.getName()).setSampleMimeType(subtitle.getMimeType())
                    .setSelectionFlags(C.SELECTION_FLAG_DEFAULT | C.SELECTION_FLAG_AUTOSELECT).setLanguage(subtitle.getLanguage()).build();
            MediaSource subtitleSource =
                    new SingleSampleMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
                            subtitle.getUri(), format, startPositionUs);
            mediaSources.add(subtitleSource);
        }

        MediaSource mediaSourceOfAll;
        // With no subtitles the main source is used as is. Otherwise all the sources are merged so
        // that their tracks play in parallel.
        if (mediaSources.size() == 1) {
            mediaSourceOfAll = mediaSources.get(0);
        } else {
            MediaSource[] mediaSourcesArray = new MediaSource[mediaSources.size()];
            mediaSourcesArray = mediaSources.toArray(mediaSourcesArray);

            mediaSourceOfAll = new MergingMediaSource(mediaSourcesArray);
        }

        MediaSource sourceWithAds = null;

        // Ads wrap the merged source, so the ad loader sees the subtitles too. An empty or null ad
        // URL skips the ads.
        if (!TextUtils.isEmpty(source.getAdUrl())) {
            sourceWithAds = getAdMediaSource(mediaSourceOfAll, source.getAdUrl());
        } else {
            sourceWithAds = mediaSourceOfAll;
        }

        // The start time is read back in onPlayerStateChanged to report how long the source took
        // to reach the first ready-and-playing state.
        initializeTime = new Date().getTime();
        // The position is reset unless a restore is flagged, as after changeCaptions or a release
        // of a non-dynamic window. The player state is kept (false).
        player.prepare(sourceWithAds, !shouldRestorePosition, false);
        playerNeedsSource = false;

    }

    private void removeAdListeners() {
        // The adListener removed is the one paired with the current loader, since getAdMediaSource
        // always replaces both together.
        if (imaAdsLoader != null) {
            imaAdsLoader.getAdsLoader().removeAdsLoadedListener(adListener);
            imaAdsLoader.getAdsLoader().removeAdErrorListener(adListener);
        }
    }

    public void addSmartAdListener(SmartAdListener smartAdListener) {
        smartAdListeners.add(smartAdListener);
    }


    public void changeAudioTrack(TrackInfo trackInfo) {
        // trackPreferences is assigned in initializePlayer, so this needs a player to have been
        // initialized first.
        trackPreferences.setAudio(TrackPreference.forTrackInfo(trackInfo));
    }

    /**
     * Reloads the source, which may carry a new subtitle list, in place. The position is saved and
     * a restore is flagged, so the new prepare keeps the position instead of starting over.
     */
    public void changeCaptions(PlayerSourceModel source) {
        if (player == null) return;

        playerPosition = player.getCurrentPosition();
        shouldRestorePosition = true;
        player.stop();
        playSource(source);
    }

    public void changeSubtitleTrack(TrackInfo trackInfo) {
        // The language "off" disables subtitles. Any other language becomes a preference for that
        // track.
        TrackPreference subtitles = trackInfo.getLanguage().equals("off") ?
                TrackPreference.DISABLED :
                TrackPreference.forTrackInfo(trackInfo);
        trackPreferences.setSubtitles(subtitles);
    }

    public void clearSmartAdListeners() {
        smartAdListeners.clear();
    }

    public AnalyticsPlayerCallback getAnalyticsPlayerCallback() {
        return analyticsPlayerCallback;
    }

    public long getCurrentPosition() {
        // Once the player has been released this falls back to the last stored position, set by
        // seekTo, stop, changeCaptions or releasePlayer.
        if (player == null) return playerPosition;
        return player.getCurrentPosition();
    }

    /**
     * Returns the position relative to the start of the current period rather than the window. For
     * example, 90000 ms into a window whose current period starts at 60000 ms gives 30000. It
     * returns -1 without a player, and the raw position when the timeline is empty.
     */
    public long getCurrentPositionPeriod() {
        if (player == null) return -1;

        long position = player.getCurrentPosition();
        Timeline currentTimeline = player.getCurrentTimeline();

        if (!currentTimeline.isEmpty()) {
            Timeline.Period currentPeriod = new Timeline.Period();
            int currentPeriodIndex = player.getCurrentPeriodIndex();
            currentTimeline.getPeriod(currentPeriodIndex, currentPeriod);

            return position - currentPeriod.getPositionInWindowMs();
        }

        return position;
    }

    public DaiVideoPlayerCallback getDaiVideoPlayerCallback() {
        return daiVideoPlayerCallback;
    }

    public long getDuration() {
        if (player == null) return 0;
        return player.getDuration();
    }

    /**
     * Closed sessions plus the open one up to now. For example, 5000 ms already closed and a
     * session that began 2000 ms ago gives 7000.
     */
    public long getOverallPlaybackTime() {

        // add total playback time of finished sessions
        // with current session time
        long currentSessionTime = 0;
        if (lastOnPlayerPlay > 0) {
            currentSessionTime = new Date().getTime() - lastOnPlayerPlay;
        }

        return overallPlaybackTime + currentSessionTime ;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public List<SmartAdListener> getSmartAdListeners() {
        return smartAdListeners;
    }

    /**
     * Builds the player only when none exists. A later call with a live player only prepares the
     * source if one is still needed, as after an error, and restarts Youbora when it is enabled.
     */
    public void initializePlayer(PlayerConfigurationModel playerConfiguration, final PlayerSourceModel source,
                                 SmartExoPlayerView view) {
        this.view = view;
        if (player == null) {

            drmSessionManager = null;

            // A DRM failure is reported to the listener and the method returns before any player
            // is built, so player stays null.
            if (playerConfiguration.getDrm() != null) {
                try {
                    drmSessionManager = buildDrmSessionManager(playerConfiguration.getDrm());
                } catch (UnsupportedDrmException e) {
                    int errorStringId = Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                            : (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ? R.string.error_drm_unsupported_scheme
                            : R.string.error_drm_unknown);
                    playerListener.onPlayerError(e.getMessage());
                    return;
                }
            }

            // A missing preference set is replaced by an empty one, so the selector and the dialog
            // always share a non-null object.
            trackPreferences = (playerConfiguration.getTrackPreferences() != null) ?
                    playerConfiguration.getTrackPreferences() : new TrackPreferences();

            trackSelector.setPreferences(trackPreferences);
            trackSelector.setTrackTranslator(playerConfiguration.getTrackTranslator());

            trackSelectionDialog = new TrackSelector(context);
            trackSelectionDialog.setTrackPreferences(trackPreferences);
            view.setTrackSelector(trackSelectionDialog);

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
            renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);

            // Tunneling needs an audio session id, which the selector gets before the player is
            // built.
            if (playerConfiguration.isUseTunneling()) {
                trackSelector.setTunnelingAudioSessionId(C.generateAudioSessionIdV21(context));
            }

            // The player reuses the shared meter and the selector configured above, so track
            // choices follow trackPreferences.
            player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector)
                    .setLoadControl(new DefaultLoadControl()).setBandwidthMeter(BANDWIDTH_METER).build();
            player.addListener(this);
            player.addAnalyticsListener(eventLogger);
            player.addMetadataOutput(this);

            view.setPlayer(player, trackSelector);

            // Set by releasePlayer for non-dynamic windows, so a rebuilt player seeks to the saved
            // window. playerPosition C.TIME_UNSET chooses the window's default position instead of
            // a fixed one.
            boolean haveStartPosition = shouldRestorePosition;

            if (haveStartPosition) {
                if (playerPosition == C.TIME_UNSET) {
                    player.seekToDefaultPosition(playerWindow);
                } else {
                    player.seekTo(playerWindow, playerPosition);
                }
            }

            player.setPlayWhenReady(shouldAutoPlay);

            // A freshly built player always needs a source, so the check below prepares one.
            playerNeedsSource = true;
        }

        if (playerNeedsSource) {
            playSource(source);
        }

        // if youbora enabled, set it up after loading source
        if (youboraEnabled) {
            initYouboraPlugin(player, youboraOptions, source);
        }
    }

    public boolean isAdPlaying() {
        return player != null && player.isPlayingAd();
    }

    public boolean isCurrentWindowDynamic() {
        // A placeholder window, shown until the source is prepared, is not yet known to be dynamic.
        return player != null && player.isCurrentWindowDynamic()
                && !player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), new Timeline.Window()).isPlaceholder;
    }

    public boolean isPlaying() {
        if (player == null) return false;
        // Reports play intent rather than actual playback, so it is also true while buffering with
        // playWhenReady set.
        return player.getPlayWhenReady(); 
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onMetadata(Metadata metadata) {
        // Only ID3 TXXX text frames are forwarded, each one's value passed separately to the DAI
        // callback, and only when that callback is set.
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame event = (TextInformationFrame) entry;
                if ("TXXX".equals(event.id)) { // user text
                    if (daiVideoPlayerCallback != null) {
                        daiVideoPlayerCallback.onDaiUserTextReceived(event.value);
                    }
                }
            }
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        String errorString = null;
        // Only renderer decoder initialization failures get a specific message. The choices are
        // the decoder query failing, no secure decoder or no decoder for the MIME type, or a named
        // decoder failing to instantiate.
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                // A null codecInfo means no decoder could be chosen, because the query failed or
                // none was found, secure or not. Otherwise the named decoder failed to
                // instantiate.
                if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = context.getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                                context.getString(
                                        R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorString = context.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    errorString =
                            context.getString(
                                    R.string.error_instantiating_decoder,
                                    decoderInitializationException.codecInfo.name);
                }
            }
        }
        // Other errors use the first message in the cause chain, which may be null.
        if (errorString == null) {
            errorString = buildErrorMessage(e);
        }

        // Flagging the source as needed lets the next initializePlayer call prepare it again on
        // the same player.
        playerNeedsSource = true;
        playerListener.onPlayerError(errorString);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playerListener != null) {
            // An ended stream closes the play session before the listener hears of it, so
            // getOverallPlaybackTime excludes the end.
            if (playbackState == Player.STATE_ENDED) {
                internalOnPlayStop();

                playerListener.onPlayerEnded();
            }

            if (playbackState == Player.STATE_READY) {
                long pos = getCurrentPosition();
                if (playWhenReady) {
                    // Resume is reported only past 1 ms, so a start from the beginning yields a
                    // play event alone.
                    if (pos > 1) {
                        playerListener.onPlayerResume(pos); //otherwise it should be 0 or less
                    }

                    playerListener.onPlayerPlay();
                    view.updateProgress();

                    //report load time first time we're ready to play
                    if (initializeTime > 0) {
                        long loadTime = new Date().getTime() - initializeTime;
                        initializeTime = 0;

                        if (analyticsPlayerCallback != null)
                            analyticsPlayerCallback.onLoadTimeReport(loadTime);
                    }

                    // set when we go into ready state (in order to calc play session time later)
                    lastOnPlayerPlay = new Date().getTime();
                } else {
                    // A pause closes the play session.
                    internalOnPlayStop();
                    playerListener.onPlayerPause(pos);
                    view.removeTimeUpdateCallback();
                }
            }

            // Buffering also closes the session, so time spent stalled is not counted as playback.
            if (playbackState == Player.STATE_BUFFERING) {
                internalOnPlayStop();
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            // Video and audio are checked separately, so a stream with both unsupported gets two
            // error callbacks. Each one first logs the full support table.
            if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                    == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                debugTracksBroken(mappedTrackInfo);
                playerListener.onPlayerError(context.getString(R.string.error_unsupported_video));
            }
            if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                    == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                debugTracksBroken(mappedTrackInfo);
                playerListener.onPlayerError(context.getString(R.string.error_unsupported_audio));
            }
        }
    }

    public void pause() {
        if (player == null) return;
        // Clearing shouldAutoPlay keeps a player rebuilt by initializePlayer from starting on its
        // own.
        shouldAutoPlay = false;
        player.setPlayWhenReady(false);
    }

    public void releasePlayer() {
        if (player == null) return;

        // The play intent is saved before release so that the next initializePlayer can apply it.
        shouldAutoPlay = player.getPlayWhenReady();
        shouldRestorePosition = false;
        Timeline timeline = player.getCurrentTimeline();

        // Only non-dynamic windows flag a restore, and they restore to position 0 of the saved
        // window. Dynamic windows leave the restore off, and any exception while reading the
        // window leaves it off too.
        if (timeline != null) {
            try {
                playerWindow = player.getCurrentWindowIndex();
                Timeline.Window window = new Timeline.Window();
                if (!timeline.getWindow(playerWindow, window).isDynamic) {
                    shouldRestorePosition = true;
                    playerPosition = 0;
                }
            } catch (Exception e) {
            }

        }
        // Ad listeners are detached and the Youbora adapter is stopped before the player is
        // released, since both are tied to it.
        removeAdListeners();

        if (youboraAdapter != null) {
            youboraAdapter.fireStop();
        }

        player.release();
        player = null;
        trackSelectionDialog = null;

        // reset stats on releasePlayer
        initializeTime = 0;
        overallPlaybackTime = 0;
        lastOnPlayerPlay = 0;

    }

    public void removeSmartAdListener(SmartAdListener smartAdListener) {
        smartAdListeners.remove(smartAdListener);
    }

    public void seekTo(long pos) {
        // The position is stored even without a player, so getCurrentPosition reports it after a
        // release.
        playerPosition = pos;
        if (player == null) return;
        player.seekTo(pos);
    }

    public void seekToWindowIndex(int windowIndex, long position) {
        if (player == null) return;
        player.seekTo(windowIndex, position);
    }

    /**
     * seekToWindowIndex - seek to the given position in the current window
     */
    public void seekToWindowIndex(long offset) {
        // Seeks within the current window, keeping the window index.
        if (player == null) return;
        seekToWindowIndex(player.getCurrentWindowIndex(), offset);
    }

    public void setAnalyticsPlayerCallback(AnalyticsPlayerCallback analyticsPlayerCallback) {
        this.analyticsPlayerCallback = analyticsPlayerCallback;
    }

    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        if (player != null) {
            player.setAudioAttributes(audioAttributes, handleAudioFocus);
        }
    }

    public void setDaiVideoPlayerCallback(DaiVideoPlayerCallback daiVideoPlayerCallback) {
        this.daiVideoPlayerCallback = daiVideoPlayerCallback;
    }

    public void setYouboraAnalytics(boolean enabled) {
        this.youboraEnabled = enabled;
    }

    public void setYouboraOptions(Map<String, Object> youboraOptions) {
        this.youboraOptions = youboraOptions;
    }

    public void start() {
        if (player == null) return;
        player.setPlayWhenReady(true);
    }

    public void stop() {
        // Zeroing the stored position makes getCurrentPosition return 0 once the player has been
        // released.
        playerPosition = 0;
        if (player == null) return;
        player.stop();
    }

    /**
     * onBitrateData receives the shared meter's estimate after each bandwidth sample.
     * onLoadTimeReport receives the ms from prepare to the first ready-and-playing state.
     */
    public interface AnalyticsPlayerCallback {
        void onBitrateData(long bitrate);
        void onLoadTimeReport(long time);
    }

    /**
     * onMetadata calls onDaiUserTextReceived with the value of each ID3 TXXX frame.
     */
    public interface DaiVideoPlayerCallback {
        void onDaiSeek(int windowIndex, long pos);
        void onDaiUserTextReceived(String userText);
    }

}
