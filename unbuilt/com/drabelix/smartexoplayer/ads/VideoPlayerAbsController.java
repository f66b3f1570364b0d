/*
 * Declares what a player controller offers for content and ad playback, and the callback types it
 * reports through; VideoPlayerAdController implements it with IMA ad loading.
 */
package com.drabelix.smartexoplayer.ads;

import com.drabelix.smartexoplayer.model.PlayerConfigurationModel;
import com.drabelix.smartexoplayer.model.PlayerSourceModel;

public abstract class VideoPlayerAbsController {

	public abstract CurrentAdType getCurrentAdType();

	public abstract void pause();

	public abstract void release();

	public abstract void resume();

	public abstract void setAdTagUrl(String adTagUrl);

	public abstract void requestAndPlayAds();

	/**
	 * In VideoPlayerAdController a non-null bundle makes breaks come from the bundle, not from a
	 * single tag URL.
	 */
	public abstract void requestAndPlayAds(ManualAdBreakController.AdBundle adBundle);

	public abstract void requestAndPlayDaiAds(DaiVideoItem item);

	public abstract void addAdPlaybackListener(AdPlaybackListener adPlaybackListener);

	public abstract void removeAdPlaybackListener(AdPlaybackListener adPlaybackListener);

	public abstract void setContentVideo(PlayerSourceModel item, PlayerConfigurationModel configurationModel);

	public interface Logger {
		void log(String message);
	}

	/**
	 * Each callback receives the ad type current when the event is handled, so listeners can tell
	 * pre-, mid- and post-roll breaks apart.
	 */
	public interface AdPlaybackListener {
		void onAdStarted(CurrentAdType currentAdType);

		void onAdResume(CurrentAdType currentAdType);

		void onAdPause(CurrentAdType currentAdType);

		void onAdSkipped(CurrentAdType currentAdType);

		void onAdEnded(CurrentAdType currentAdType);

		void onAllAdsEnded(CurrentAdType currentAdType);

		void onAdError(CurrentAdType currentAdType, String error);
	}
}
