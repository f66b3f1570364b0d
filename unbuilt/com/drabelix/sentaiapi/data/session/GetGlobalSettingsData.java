/*
 * Global settings payload filled by Gson: a Google Cast receiver app id, a menu list, subtitle
 * colors, and two string maps keyed by name, Pages and Urls. The getters return the held
 * collections themselves, so changes made through them alter this object.
 */
package com.drabelix.sentaiapi.data.session;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class GetGlobalSettingsData {

	@SerializedName("GoogleCastReceiverAppId")
	private String googleCastReceiverAppId;

	@SerializedName("Menu")
	private List<MenuItem> menu;

	@SerializedName("Pages")
	private Map<String, String> pages;

	@SerializedName("SubtitleColors")
	private List<SubtitleColor> subtitleColors;

	@SerializedName("Urls")
	private Map<String, String> urls;

	public String getGoogleCastReceiverAppId() {
		return googleCastReceiverAppId;
	}

	public List<MenuItem> getMenu() {
		return menu;
	}

	public Map<String, String> getPages() {
		return pages;
	}

	public List<SubtitleColor> getSubtitleColors() {
		return subtitleColors;
	}

	public Map<String, String> getUrls() {
		return urls;
	}
}
