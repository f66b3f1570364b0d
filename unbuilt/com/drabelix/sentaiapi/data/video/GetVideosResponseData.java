/*
 * Player setup payload Gson fills from a video reply: stream URL entries per key, caption VTT
 * URLs, caption styling, ad settings, stream limit and current time. Each getter returns one
 * field. getBumperUrls returns the single AdUrl string, and getVttUrls returns the CaptionVttUrls
 * map. The boolean, int and float fields read false or 0 when the reply omits them, so a missing
 * value cannot be told apart from a real false or zero.
 */
package com.drabelix.sentaiapi.data.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class GetVideosResponseData {

	@SerializedName("AdUrl")
	private String adUrl;

	@SerializedName("AdSchedule")
	private AdSchedule adSchedule;

	@SerializedName("AutoPlay")
	private boolean autoPlay;

	/**
	 * Package-private, unlike the other fields, and read through getVttUrls.
	 */
	@SerializedName("CaptionVttUrls")
	Map<String, String> captionVttUrls;

	@SerializedName("CaptionCssUrl")
	private String captionCssUrl;

	@SerializedName("CaptionLanguage")
	private String captionLanguage;

	@SerializedName("ShowAds")
	private boolean showAds;

	@SerializedName("CaptionLanguages")
	private List<String> captionLanguages;

	@SerializedName("IsChatAvailable")
	private boolean chatAvailable;

	@SerializedName("CurrentTime")
	private int currentTime;

	@SerializedName("FontColorCode")
	private String fontColor;

	@SerializedName("FontScale")
	private float fontScale;

	@SerializedName("FontSize")
	private float fontSize;

	@SerializedName("MaxStreams")
	private int maxStreams;

	@SerializedName("VideoLanguage")
	private String videoLanguage;

	/**
	 * Each entry is a VideoUrl holding its own hls list.
	 */
	@SerializedName("VideoUrls")
	private Map<String, VideoUrl> videoUrls;

	public AdSchedule getAdSchedule() {
		return adSchedule;
	}

	public String getBumperUrls() {
		return adUrl;
	}

	public String getCaptionCssUrl() {
		return captionCssUrl;
	}

	public String getCaptionLanguage() {
		return captionLanguage;
	}

	public List<String> getCaptionLanguages() {
		return captionLanguages;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public String getFontColor() {
		return fontColor;
	}

	public float getFontScale() {
		return fontScale;
	}

	public float getFontSize() {
		return fontSize;
	}

	public int getMaxStreams() {
		return maxStreams;
	}

	public String getVideoLanguage() {
		return videoLanguage;
	}

	public Map<String, VideoUrl> getVideoUrls() {
		return videoUrls;
	}

	public Map<String, String> getVttUrls() {
		return captionVttUrls;

	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public boolean isChatAvailable() {
		return chatAvailable;
	}

	public boolean isShowAds() {
		return showAds;
	}
}
