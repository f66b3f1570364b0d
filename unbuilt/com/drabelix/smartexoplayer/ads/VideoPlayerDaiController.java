/*
 * Plays IMA SDK stream-based (DAI) ad streams through a VideoPlayerWithAdPlayback.
 * requestAndPlayDaiAds builds a VOD or live stream request and hands it to the ads loader. When
 * the SDK returns a stream manager, the controller initializes it, and the SDK then calls the
 * anonymous VideoStreamPlayer to load the stitched stream URL, read progress and announce ad
 * breaks. Player seeks arrive through a DaiVideoPlayerCallback that can snap a seek back to the
 * start of an unplayed ad break and store the requested time, which onAdBreakEnded then applies.
 * Once release sets isInactive, most SDK and player callbacks return early, and an ad error plays
 * the fallback URL, if one is set, as plain content.
 */
package com.drabelix.smartexoplayer.ads;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.drabelix.smartexoplayer.SmartPlayer;
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel;
import com.drabelix.smartexoplayer.model.PlayerSourceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayerDaiController extends VideoPlayerAbsController {

  private Logger                  log;
  private PlayerConfigurationModel playerConfigurationModel;

  public boolean isAdPlaying() {
    return isAdPlaying;
  }

  @Override
  public CurrentAdType getCurrentAdType() {
    // Every DAI ad break is reported as midRoll(1), whatever its place in the stream; the same
    // value is sent to listeners when a break starts and ends.
    return isAdPlaying() ? CurrentAdType.midRoll(1)
        : CurrentAdType.content();
  }

  public long getCurrentProgress() {
    return videoPlayerWithAdPlayback.getCurrentProgress();
  }

  public void seek(double seconds) {
    // Converts seconds to whole milliseconds by truncation, e.g. 2.5 s becomes 2500 and 1.0005 s
    // becomes 1000.
    videoPlayerWithAdPlayback.seek((int) (seconds * 1000));
  }

  /**
   * One instance serves both the ads loader and each stream manager, so errors from either path
   * end up in onAdError.
   */
  private class AdListener implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener {

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
      if (log != null) {
        log.log(adErrorEvent.getError().getMessage());
      }

      // With a fallback URL set, the URL is loaded and resumed as ordinary content, the same steps
      // loadUrl uses for the stitched stream; without one the error is only logged.
      if (fallbackUrl != null) {
        final PlayerSourceModel sourceModel = new PlayerSourceModel(Uri.parse(fallbackUrl), null);
        setContentVideo(sourceModel, playerConfigurationModel);
        videoPlayerWithAdPlayback.play();
        videoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
      }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
      // No ad event type is handled here; break start and end are tracked through the
      // VideoStreamPlayer callbacks.
      switch (adEvent.getType()) {
        default:
          break;
      }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
      // A previous stream's manager is destroyed before it is replaced.
      if (streamManager != null) {
        streamManager.destroy();
      }
      streamManager = adsManagerLoadedEvent.getStreamManager();

      Log.d(LOG_TAG, "Stream ID: " + streamManager.getStreamId());

      // Listeners are attached before init so events raised from initialization onward reach this
      // class.
      streamManager.addAdErrorListener(this);

      streamManager.addAdEventListener(this);

      streamManager.init();
    }
  }

  public VideoPlayerDaiController(final Context context, final VideoPlayerWithAdPlayback videoPlayerWithAdPlayback, final String language, final Logger log, final PlayerConfigurationModel playerConfigurationModel) {
    this.videoPlayerWithAdPlayback = videoPlayerWithAdPlayback;
    this.isAdPlaying = false;
    // The field declaration starts this as true; clearing it here enables the callbacks until
    // release sets it again.
    isInactive = false;
    this.log = log;
    this.playerConfigurationModel = playerConfigurationModel;
    sdkFactory = ImaSdkFactory.getInstance();
    final ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
    settings.setLanguage(language);

    // The SDK adds its callbacks to this list through the stream player's addCallback;
    // onDaiUserTextReceived forwards text to each of them.
    playerDAICallbacks = new ArrayList<VideoStreamPlayer.VideoStreamPlayerCallback>();

    adsLoader = sdkFactory.createAdsLoader(context, settings);
    displayContainer = sdkFactory.createStreamDisplayContainer();

    // The language reaches the SDK only through the settings given to createAdsLoader above.
    final AdListener adListener = new AdListener();
    adsLoader.addAdErrorListener(adListener);
    adsLoader.addAdsLoadedListener(adListener);

    this.videoPlayerWithAdPlayback.setOnContentCompleteListener(new VideoPlayerWithAdPlayback.OnContentCompleteListener() {
      @Override
      public void onContentComplete() {
      }
    });
  }

  private StreamRequest buildStreamRequest(final DaiVideoItem videoContentModel) {
    // Each request creates a new stream player and installs a new seek callback on the player.
    VideoStreamPlayer videoStreamPlayer = createVideoStreamPlayer();
    videoPlayerWithAdPlayback.setDaiVideoPlayerCallback(new SmartPlayer.DaiVideoPlayerCallback() {
      @Override
      public void onDaiSeek(int period, long time) {
        if (isInactive) {
          return;
        }

        if (streamManager != null) {
          // time is in milliseconds; the long division drops the fraction before widening, so
          // 12345 ms gives 12.0 s.
          float videoPosition = time / 1000;


          CuePoint previousCuePointForSeek = streamManager.getPreviousCuePointForStreamTime(videoPosition);

          // Converts the bookmarked content position into stream seconds so it can be compared
          // with the cue point's end time.
          double oldContentTimeForStreamTime =
              streamManager.getStreamTimeForContentTime(daiBookMarkContentTime);


          // If an unplayed cue point ends after the bookmarked position, don't skip it:
          // remember the requested time and seek back to the start of the cue point instead.
          if (previousCuePointForSeek != null && !previousCuePointForSeek.isPlayed()
              && previousCuePointForSeek.getEndTime() > oldContentTimeForStreamTime) {

            // Limit the rewind position to the start of the cue point.
            videoPosition = (float) previousCuePointForSeek.getStartTime();

            // Store the intention
            daiSnapBackTime = (float) time / 1000;

            // Example: cue point starting at 30.0 s and a seek to 95000 ms: the player goes to
            // 30000 ms, daiSnapBackTime becomes 95.0, and onAdBreakEnded later seeks to 95000 ms.
            float mContentPlayheadOld = videoPosition * 1000;
            Log.i("IMA", "SnapBack to " + mContentPlayheadOld);

            videoPlayerWithAdPlayback.seekToWindowIndex(period, Math.round(mContentPlayheadOld));

            // Disable controls during reseek
            videoPlayerWithAdPlayback.setControlsSeekEnabled(false);
            return;
          }
        }
        // Without a stream manager or a qualifying cue point, the requested millisecond position
        // is used unchanged within the given period.
        videoPlayerWithAdPlayback.seekToWindowIndex(period, Math.round(time));

      }

      @Override
      public void onDaiUserTextReceived(String s) {
        if (isInactive) {
          return;
        }

        for (VideoStreamPlayer.VideoStreamPlayerCallback daiPlayerCb : playerDAICallbacks) {
          daiPlayerCb.onUserTextReceived(s);
        }
      }
    });
    displayContainer.setVideoStreamPlayer(videoStreamPlayer);
    displayContainer.setAdContainer(videoPlayerWithAdPlayback);

    StreamRequest request;
    // VOD requests use the content source ID and video ID with a null API key; live requests use
    // the asset key and API key.
    if (videoContentModel.isVod()) {
      request = sdkFactory.createVodStreamRequest(videoContentModel.getContentSourceId(), videoContentModel.getVideoId(), null, displayContainer);
    } else {
      request = sdkFactory.createLiveStreamRequest(videoContentModel.getAssetKey(), videoContentModel.getApiKey(), displayContainer);
    }

    // Parameters are read at request time, so setAdTagParams must be called before
    // requestAndPlayDaiAds; a null or empty map leaves the request unchanged.
    if (adTagParams != null && !adTagParams.isEmpty()) {
      request.setAdTagParameters(adTagParams);
    }

    return request;
  }

  @Override
  public void release() {
    // The player is released before the stream manager is destroyed.
    if (videoPlayerWithAdPlayback != null) {
      videoPlayerWithAdPlayback.release();
    }
    if (streamManager != null) {
      streamManager.destroy();
    }
    // After release the content-time lookups return 0 because the manager is gone, and the
    // SDK's callbacks no longer drive the player.
    streamManager = null;
    isInactive = true;
  }

  @Override
  public void pause() {
    // Saving before pausing lets resume restore the same position before it starts playback again.
    videoPlayerWithAdPlayback.savePosition();
    videoPlayerWithAdPlayback.pause();
  }

  @Override
  public void addAdPlaybackListener(AdPlaybackListener listener) {
    this.adPlaybackListeners.add(listener);
  }

  @Override
  public void removeAdPlaybackListener(AdPlaybackListener listener) {
    this.adPlaybackListeners.remove(listener);
  }

  @Override
  public void resume() {
    videoPlayerWithAdPlayback.restorePosition();
    videoPlayerWithAdPlayback.play();
  }

  @Override
  public void setAdTagUrl(String adTagUrl) {
    // Do nothing
  }

  @Override
  public void setContentVideo(PlayerSourceModel psm, PlayerConfigurationModel playerConfigurationModel) {
    videoPlayerWithAdPlayback.setPlayerSourceModel(psm, playerConfigurationModel);
  }

  @Override
  public void requestAndPlayAds(ManualAdBreakController.AdBundle ad) {
    // Do nothing
  }

  @Override
  public void requestAndPlayAds() {
    // Do nothing
  }

  @Override
  public void requestAndPlayDaiAds(final DaiVideoItem videoContentModel) {
    // Clearing the bookmark means loadUrl will not seek when this stream loads.
    daiBookMarkContentTime = 0;
    adsLoader.requestStream(buildStreamRequest(videoContentModel));
  }

  /**
   * Creates and returns a VideoStreamPlayer object, which the SDK will use to play ads for DAI
   * streams.
   *
   * @return VideoStreamPlayer object, which SDK will use to play ads for DAI stream
   */
  private VideoStreamPlayer createVideoStreamPlayer() {
    return new VideoStreamPlayer() {
      @Override
      public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
        if (isInactive) {
          return;
        }

        // The stitched URL supplied by the SDK becomes the content source, and playback starts at
        // once.
        final PlayerSourceModel sourceModel = new PlayerSourceModel(Uri.parse(url), null);
        setContentVideo(sourceModel, playerConfigurationModel);
        videoPlayerWithAdPlayback.play();
        videoPlayerWithAdPlayback.resumeContentAfterAdPlayback();

        // Only a positive bookmark triggers a seek: content seconds are mapped to stream seconds,
        // then to milliseconds, e.g. a stream time of 42.5 s seeks to 42500.
        if (daiBookMarkContentTime > 0) {
          double streamTime = streamManager.getStreamTimeForContentTime(daiBookMarkContentTime);
          videoPlayerWithAdPlayback.seek((int) (streamTime * 1000));
        }
      }

      @Override
      public void addCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
        playerDAICallbacks.add(videoStreamPlayerCallback);
      }

      @Override
      public void removeCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
        playerDAICallbacks.remove(videoStreamPlayerCallback);
      }

      @Override
      public void onAdBreakStarted() {
        if (isInactive) {
          return;
        }
        // While the flag is true, getCurrentAdType reports midRoll(1); controls stay disabled and
        // hidden until the break ends.
        isAdPlaying = true;
        videoPlayerWithAdPlayback.setControlsSeekEnabled(false);
        videoPlayerWithAdPlayback.setControlsEnabled(false);
        videoPlayerWithAdPlayback.hideControls();

        log("Ad Break Started\n");

        for (AdPlaybackListener adPlaybackListener : adPlaybackListeners) {
          adPlaybackListener.onAdStarted(CurrentAdType.midRoll(1));
        }
      }

      @Override
      public void onAdBreakEnded() {
        if (isInactive) {
          return;
        }
        isAdPlaying = false;

        for (AdPlaybackListener adPlaybackListener : adPlaybackListeners) {
          adPlaybackListener.onAdEnded(CurrentAdType.midRoll(1));
        }

        // Enable controls
        videoPlayerWithAdPlayback.setControlsSeekEnabled(true);
        videoPlayerWithAdPlayback.setControlsEnabled(true);

        // A zero value means no pending snap-back; any target stored by onDaiSeek is applied once
        // and then cleared, so a later break does not repeat it.
        if (daiSnapBackTime > 0) {
          Log.i("IMA", "SampleAdsWrapper seeking " + daiSnapBackTime);
          videoPlayerWithAdPlayback.seekToWindowIndex(Math.round(daiSnapBackTime * 1000));
        }
        daiSnapBackTime = 0;

        log("Ad Break Ended\n");
      }

      @Override
      public VideoProgressUpdate getContentProgress() {
        // VIDEO_TIME_NOT_READY tells the SDK that no valid position exists yet, including after
        // release.
        if (isInactive ||
            videoPlayerWithAdPlayback == null ||
            videoPlayerWithAdPlayback.getCurrentPositionPeriod() < 0) {
          return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }

        // Reports the position within the current period and the content duration, both in
        // milliseconds.
        return new VideoProgressUpdate(videoPlayerWithAdPlayback.getCurrentPositionPeriod(), videoPlayerWithAdPlayback.getContentDuration());
      }

      @Override
      public int getVolume() {
        return 100;// fixed dummy volume
      }

      @Override
      public void seek(long time) {
        // The SDK gives milliseconds, which are narrowed to int for the player.
        videoPlayerWithAdPlayback.seek((int) time);

      }
    };
  }

  /**
   * Converts the current period position from milliseconds to stream seconds, then to content
   * seconds with ad time removed; without a manager the result is 0.
   */
  public double getContentTime() {
    if (streamManager != null) {
      return streamManager.getContentTimeForStreamTime(
          videoPlayerWithAdPlayback.getCurrentPositionPeriod() / 1000.0);
    }
    return 0;
  }

  /**
   * Returns 0 when no stream manager exists, either before one loads or after release.
   */
  public double getStreamTimeForContentTime(double contentTime) {
    if (streamManager == null) {
      return 0;
    }

    return streamManager.getStreamTimeForContentTime(contentTime);
  }

  public Map<String, String> getAdTagParams() {
    return adTagParams;
  }

  public void setAdTagParams(Map<String, String> adTagParams) {
    this.adTagParams = adTagParams;
  }

  public void setFallbackUrl(String fallbackUrl) {
    this.fallbackUrl = fallbackUrl;
  }

  /*
   * Log a message through the logger, if one is set
   * @param message
   */
  private void log(String message) {
    if (log != null) {
      log.log(message + "\n");
    }
  }

  private static final String LOG_TAG = "VideoPlayerDaiCtrl";

  /**
   * Requested position in seconds to seek to once the current ad break ends; 0 means none.
   */
  private float                                    daiSnapBackTime;
  /**
   * Content position in seconds to seek to when a stream URL loads; only positive values are used.
   */
  private double                                   daiBookMarkContentTime;
  /**
   * Null until the first stream manager loads and again after release.
   */
  private StreamManager                            streamManager = null;
  private AdsLoader                                adsLoader;
  private StreamDisplayContainer                   displayContainer;
  private List<VideoStreamPlayer.VideoStreamPlayerCallback> playerDAICallbacks = null;
  private List<AdPlaybackListener>                 adPlaybackListeners = new ArrayList<>();
  private ImaSdkFactory                            sdkFactory;
  private VideoPlayerWithAdPlayback                videoPlayerWithAdPlayback;

  private boolean isAdPlaying;

  /**
   * The stream player's loadUrl, ad-break and progress handlers and both DaiVideoPlayerCallback
   * methods return early while this is true.
   */
  boolean           isInactive = true;
  /**
   * When null, ad errors are only logged and nothing is played in their place.
   */
  private String    fallbackUrl;
  private Map<String, String> adTagParams;
}
