/*
 * Schedules ad breaks from a caller-supplied bundle of pre-roll, mid-roll and post-roll tag URLs.
 * start requests the pre-roll at once, or resumes content when there is none, then polls content
 * progress every second so that due mid-rolls get requested. The post-roll is requested when the
 * owning VideoPlayerAdController reports content completion. Each break goes through that
 * controller by setting its tag URL and calling requestAds, and each URL is removed from the
 * bundle so it is requested at most once.
 */
package com.drabelix.smartexoplayer.ads;

import android.os.Handler;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;

public class ManualAdBreakController {

	private static final int MIDROLL_CHECK_INTERVAL_MS = 1000;

	private VideoPlayerAdController videoPlayerController;
	private AdBundle adBundle;
	private ContentProgressProvider contentProgressProvider;
	private CurrentAdType currentAdType;

	private Handler handler = new Handler();
	/**
	 * Re-posts itself after each check, so polling goes on until release removes the pending post
	 * and nulls the handler; this null check relies on that to stop.
	 */
	private final Runnable checkMidrollAction =
			new Runnable() {
				@Override
				public void run() {
					checkMidroll();
					if (handler != null) {
						handler.postDelayed(checkMidrollAction, MIDROLL_CHECK_INTERVAL_MS);
					}
				}
			};

	ManualAdBreakController(VideoPlayerAdController videoPlayerController) {
		this.videoPlayerController = videoPlayerController;
	}

	void start(AdBundle adBundle, ContentProgressProvider contentProgressProvider) {
		// Cancels a poll left from an earlier start so that two polling loops never run together.
		handler.removeCallbacks(checkMidrollAction);
		this.adBundle = adBundle;
		this.contentProgressProvider = contentProgressProvider;
		playPreRoll();
		handler.postDelayed(checkMidrollAction, MIDROLL_CHECK_INTERVAL_MS);
	}

	CurrentAdType getCurrentAdType() {
		return currentAdType;
	}

	void playPreRoll() {
		// A null or empty link means there is no pre-roll, so content is resumed instead.
		if (adBundle != null && adBundle.adLinkPreroll != null && !adBundle.adLinkPreroll.equals("")) {
			currentAdType = CurrentAdType.preRoll();
			videoPlayerController.setAdTagUrl(adBundle.adLinkPreroll);
			videoPlayerController.requestAds();
			// Clearing the link makes a later playPreRoll resume content rather than request the
			// same pre-roll again.
			adBundle.adLinkPreroll = null;
		} else {
			videoPlayerController.resumeContent();
		}
	}

	void playPostRoll() {
		if (adBundle != null && adBundle.adLinkPostroll != null && !adBundle.adLinkPostroll.equals("")) {
			currentAdType = CurrentAdType.postRoll();
			videoPlayerController.setAdTagUrl(adBundle.adLinkPostroll);
			videoPlayerController.requestAds();
			// Cleared so that a second content completion does not request the post-roll again.
			adBundle.adLinkPostroll = null;
		}
	}

	void release() {
		handler.removeCallbacks(checkMidrollAction);
		handler = null;
	}

	// Plays the first mid-roll whose content time has been passed, then drops it from the bundle.
	private void checkMidroll() {
		if (adBundle != null && adBundle.midrollAds != null && adBundle.midrollAds.size() != 0) {
			// With no progress provider the time stays -1, so only entries whose contentTime is
			// below -1 could qualify.
			float currentTime = -1;
			if (contentProgressProvider != null) {
				VideoProgressUpdate videoProgressUpdate = contentProgressProvider.getContentProgress();
				currentTime = videoProgressUpdate.getCurrentTime();
			}
			// At most one mid-roll is requested per poll, in list order, and returning right after
			// remove stops the for-each from continuing over the changed list. Example: with
			// entries at 10 and 30 and a current time of 31.5, the 10 entry is requested on this
			// poll and the 30 entry on the next.
			for (MidrollAd midrollAd : adBundle.midrollAds) {
				if (midrollAd.contentTime < currentTime) {
					currentAdType = CurrentAdType.midRoll(midrollAd.podIndex);
					videoPlayerController.setAdTagUrl(midrollAd.adTagUrl);
					videoPlayerController.requestAds();
					adBundle.midrollAds.remove(midrollAd);
					return;
				}
			}
		}
	}

	public static class AdBundle {
		private String adLinkPreroll;
		private String adLinkPostroll;
		private ArrayList<MidrollAd> midrollAds;

		public AdBundle(String adLinkPreroll, ArrayList<MidrollAd> midrollAds, String adLinkPostroll) {
			this.adLinkPreroll = adLinkPreroll;
			this.midrollAds = midrollAds;
			this.adLinkPostroll = adLinkPostroll;
		}
	}

	public static class MidrollAd {
		String adTagUrl;
		/**
		 * Compared with the provider's current time using strict less-than, so an entry fires only
		 * once content has passed it.
		 */
		int contentTime;
		/**
		 * Passed to CurrentAdType.midRoll to label the break for listeners.
		 */
		int podIndex;

		public MidrollAd(String adTagUrl, int contentTime, int podIndex) {
			this.adTagUrl = adTagUrl;
			this.contentTime = contentTime;
			this.podIndex = podIndex;
		}
	}
}
