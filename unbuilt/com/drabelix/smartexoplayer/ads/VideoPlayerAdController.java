/*
 * Connects the IMA SDK to a VideoPlayerWithAdPlayback. It builds the ads loader, then requests ads
 * either from one tag URL or through a ManualAdBreakController. Ads manager events become content
 * pause and resume calls and AdPlaybackListener callbacks. requestAndPlayAds must run before
 * requestAds, since it creates the display container that each request uses. currentAdType and
 * isAdPlaying are shared by all SDK callbacks, and the ads manager from the latest load replaces
 * and destroys the previous one.
 */
package com.drabelix.smartexoplayer.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel;
import com.drabelix.smartexoplayer.model.PlayerSourceModel;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerAdController extends VideoPlayerAbsController {

	private VideoPlayerWithAdPlayback videoPlayerWithAdPlayback;
	private ImaSdkFactory sdkFactory;
	private AdsLoader adsLoader;
	private AdDisplayContainer adDisplayContainer;
	private AdsManager adsManager;
	/**
	 * Read by requestAds; set by setAdTagUrl, which ManualAdBreakController also calls before each
	 * break it requests.
	 */
	private String currentAdTagUrl;

	private Logger log;
	/**
	 * Set true by pauseContent and false by resumeContent; CONTENT_PAUSE_REQUESTED uses it to show
	 * the loading indicator only when content is not already paused for an ad.
	 */
	private boolean isAdPlaying;
	/**
	 * Starts as content and is reset to content on CONTENT_RESUME_REQUESTED; STARTED sets the
	 * break type that listeners receive.
	 */
	private CurrentAdType currentAdType;
	private List<AdPlaybackListener> adPlaybackListeners = new ArrayList<>();
	/**
	 * Non-null only while a bundle request is active; while set, STARTED takes the ad type from it
	 * and content completion requests its post-roll.
	 */
	private ManualAdBreakController manualAdBreakController;

	public VideoPlayerAdController(final Context context, VideoPlayerWithAdPlayback videoPlayerWithAdPlayback, String language, Logger log) {

		this.videoPlayerWithAdPlayback = videoPlayerWithAdPlayback;
		isAdPlaying = false;
		currentAdType = CurrentAdType.content();
		this.log = log;
		sdkFactory = ImaSdkFactory.getInstance();
		ImaSdkSettings settings = sdkFactory.createImaSdkSettings();
		settings.setLanguage(language);
		adsLoader = sdkFactory.createAdsLoader(context, settings);
		// Errors raised by the loader are reported to every listener with the current ad type, and
		// content resumes so playback does not stay paused.
		adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
			@Override
			public void onAdError(AdErrorEvent adErrorEvent) {
				log("Ad Error: " + adErrorEvent.getError()
						.getMessage());
				for (AdPlaybackListener adPlaybackListener : adPlaybackListeners) {
					adPlaybackListener.onAdError(currentAdType, adErrorEvent.getError()
							.getMessage());
				}
				resumeContent();
			}
		});
		adsLoader.addAdsLoadedListener(new AdListener());
		// On content completion the SDK is told the content has ended, and a bundle's post-roll is
		// requested if a manual controller is active.
		this.videoPlayerWithAdPlayback.setOnContentCompleteListener(new VideoPlayerWithAdPlayback.OnContentCompleteListener() {
			@Override
			public void onContentComplete() {
				if (adsLoader != null) {
					adsLoader.contentComplete();
				}
				if (manualAdBreakController != null) {
					manualAdBreakController.playPostRoll();
				}
			}
		});
	}

	/**
	 * Logs only when a Logger was supplied, adding a trailing newline to each message.
	 */
	private void log(String message) {
		if (log != null) {
			log.log(message + "\n");
		}
	}

	void pauseContent() {
		videoPlayerWithAdPlayback.pauseContentForAdPlayback();
		isAdPlaying = true;
	}

	@Override
	public void addAdPlaybackListener(AdPlaybackListener adPlaybackListener) {
		// There is no duplicate check, so a listener added twice gets every event twice.
		adPlaybackListeners.add(adPlaybackListener);
	}

	/**
	 * Builds a request from currentAdTagUrl and the display container made in requestAndPlayAds,
	 * so that method must have run first. Replies arrive in AdListener.onAdsManagerLoaded or in
	 * the loader's error listener.
	 */
	void requestAds() {
		adsLoader.contentComplete();
		AdsRequest request = sdkFactory.createAdsRequest();
		request.setAdTagUrl(currentAdTagUrl);
		request.setAdDisplayContainer(adDisplayContainer);
		request.setContentProgressProvider(videoPlayerWithAdPlayback.getContentProgressProvider());
		adsLoader.requestAds(request);
	}

	void resumeContent() {
		videoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
		isAdPlaying = false;
	}

	public String getAdTagUrl() {
		return currentAdTagUrl;
	}

	@Override
	public CurrentAdType getCurrentAdType() {
		return currentAdType;
	}

	public long getCurrentProgress() {
		return videoPlayerWithAdPlayback.getCurrentProgress();
	}

	public boolean isAdPlaying() {
		return isAdPlaying;
	}

	@Override
	public void pause() {
		// The content position is saved before pausing so resume can restore it; the pause goes to
		// the ads manager only while an ad is on screen.
		videoPlayerWithAdPlayback.savePosition();
		if (adsManager != null && videoPlayerWithAdPlayback.getIsAdDisplayed()) {
			adsManager.pause();
		} else {
			videoPlayerWithAdPlayback.pause();
		}
	}

	@Override
	public void release() {
		if (videoPlayerWithAdPlayback != null) {
			videoPlayerWithAdPlayback.release();
		}
		if (manualAdBreakController != null) {
			manualAdBreakController.release();
		}
		manualAdBreakController = null;
		if (adsLoader != null) {
			adsLoader.contentComplete();
		}
		if (adsManager != null) {
			adsManager.destroy();
		}
		adsManager = null;
	}

	@Override
	public void removeAdPlaybackListener(AdPlaybackListener adPlaybackListener) {
		adPlaybackListeners.remove(adPlaybackListener);
	}

	@Override
	public void requestAndPlayAds() {
		requestAndPlayAds(null);
	}

	@Override
	public void requestAndPlayAds(ManualAdBreakController.AdBundle adBundle) {
		// With neither a tag URL nor a bundle there is nothing to request, so content resumes at
		// once.
		if ((currentAdTagUrl == null || currentAdTagUrl.equals("")) && adBundle == null) {
			log("No VAST ad tag URL specified");
			resumeContent();
			return;
		}
		if (adsManager != null) {
			adsManager.destroy();
		}
		if (manualAdBreakController != null) {
			manualAdBreakController.release();
		}
		// Cleared so that a tag-only request is not driven by the released controller.
		manualAdBreakController = null;
		// A new display container is built for each request and bound to the player's ad player
		// and ad UI container.
		adDisplayContainer = sdkFactory.createAdDisplayContainer();
		adDisplayContainer.setPlayer(videoPlayerWithAdPlayback.getVideoAdPlayer());
		adDisplayContainer.setAdContainer(videoPlayerWithAdPlayback.getAdUiContainer());
		// With a bundle, the manual controller sets tag URLs and calls requestAds for each break;
		// otherwise the current tag URL is requested once.
		if (adBundle != null) {
			manualAdBreakController = new ManualAdBreakController(this);
			manualAdBreakController.start(adBundle, videoPlayerWithAdPlayback.getContentProgressProvider());
		} else {
			requestAds();
		}
	}

	@Override
	public void requestAndPlayDaiAds(DaiVideoItem item) {
	}

	@Override
	public void resume() {
		// Restores the saved position, then resumes the ad if one is on screen, or else the
		// content.
		videoPlayerWithAdPlayback.restorePosition();
		if (adsManager != null && videoPlayerWithAdPlayback.getIsAdDisplayed()) {
			adsManager.resume();
		} else {
			videoPlayerWithAdPlayback.play();
		}
	}

	/**
	 * Position is in seconds and is truncated to whole milliseconds: 12.3456 becomes 12345.
	 */
	public void seek(double position) {
		videoPlayerWithAdPlayback.seek((int) (position * 1000.0));
	}

	@Override
	public void setAdTagUrl(String adTagUrl) {
		this.currentAdTagUrl = adTagUrl;
	}

	@Override
	public void setContentVideo(PlayerSourceModel item, PlayerConfigurationModel configurationModel) {
		videoPlayerWithAdPlayback.setPlayerSourceModel(item, configurationModel);
	}


	private class AdListener implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener {

		@Override
		public void onAdError(AdErrorEvent adErrorEvent) {
			Log.e(AdListener.class.getSimpleName(), adErrorEvent.getError()
					.getMessage());
			// Errors from the ads manager reach listeners, and content resumes.
			if (adsManager != null) {
				for (AdPlaybackListener adPlaybackListener : adPlaybackListeners) {
					adPlaybackListener.onAdError(currentAdType, adErrorEvent.getError()
							.getMessage());
				}
				resumeContent();
			}
		}

		@Override
		public void onAdEvent(AdEvent adEvent) {
			Log.i("AdController", "onAdEvent: " + adEvent.getType());
			// Events are acted on only while an ads manager exists.
			if (adsManager == null) {
				return;
			}
			switch (adEvent.getType()) {
			case LOADED:
				// AdEventType.LOADED will be fired when ads are ready to be played.
				// AdsManager.start() begins ad playback.
				adsManager.start();
				videoPlayerWithAdPlayback.setAdProgressVisibility(View.GONE);
				break;
			case CONTENT_PAUSE_REQUESTED:
				// AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
				// ad is played.
				if (!isAdPlaying) {
					videoPlayerWithAdPlayback.setAdProgressVisibility(View.VISIBLE);
				}
				pauseContent();
				break;
			case CONTENT_RESUME_REQUESTED:
				// AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
				// and you should start playing your content.
				currentAdType = CurrentAdType.content();
				videoPlayerWithAdPlayback.setAdProgressVisibility(View.GONE);
				resumeContent();
				break;
			case STARTED:
				videoPlayerWithAdPlayback.setAdProgressVisibility(View.GONE);
				// A manual break's type comes from the controller, which records the bundle slot
				// it requested. Otherwise the pod index decides: 0 is a pre-roll, -1 is a
				// post-roll, and any other index is a mid-roll labelled with it, so 2 gives
				// midRoll(2).
				if (manualAdBreakController != null) {
					currentAdType = manualAdBreakController.getCurrentAdType();
				} else {
					Ad ad = adEvent.getAd();
					AdPodInfo adPodInfo = ad.getAdPodInfo();
					if (adPodInfo.getPodIndex() == 0) { //pre roll
						currentAdType = CurrentAdType.preRoll();
					} else if (adPodInfo.getPodIndex() == -1) { //post roll
						currentAdType = CurrentAdType.postRoll();
					} else { //mid roll
						currentAdType = CurrentAdType.midRoll(adPodInfo.getPodIndex());
					}
				}
				for (AdPlaybackListener adPlaybackListener : adPlaybackListeners) {
					adPlaybackListener.onAdStarted(currentAdType);
				}
				break;
			case COMPLETED:
				// Listeners get the type set at STARTED for this ad.
				for (AdPlaybackListener adPlaybackListener : adPlaybackListeners) {
					adPlaybackListener.onAdEnded(currentAdType);
				}
				break;
			case PAUSED:
				for (AdPlaybackListener adPlaybackListener : adPlaybackListeners) {
					adPlaybackListener.onAdPause(currentAdType);
				}
				break;
			case RESUMED:
				videoPlayerWithAdPlayback.setAdProgressVisibility(View.GONE);
				for (AdPlaybackListener adPlaybackListener : adPlaybackListeners) {
					adPlaybackListener.onAdResume(currentAdType);
				}
				break;
			case SKIPPED:
				videoPlayerWithAdPlayback.setAdProgressVisibility(View.GONE);
				for (AdPlaybackListener adPlaybackListener : adPlaybackListeners) {
					adPlaybackListener.onAdSkipped(currentAdType);
				}
				break;
			case ALL_ADS_COMPLETED:
				// Passes whatever type was set last; CONTENT_RESUME_REQUESTED resets it to
				// content.
				for (AdPlaybackListener adPlaybackListener : adPlaybackListeners) {
					adPlaybackListener.onAllAdsEnded(currentAdType);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
			// Ads were successfully loaded, so get the AdsManager instance. AdsManager has
			// events for ad playback and errors. A previous break's manager is destroyed first.
			if (adsManager != null) {
				adsManager.destroy();
			}
			adsManager = adsManagerLoadedEvent.getAdsManager();

			// Attach event and error event listeners.
			adsManager.addAdErrorListener(this);
			adsManager.addAdEventListener(this);
			adsManager.init();
		}
	}
}
