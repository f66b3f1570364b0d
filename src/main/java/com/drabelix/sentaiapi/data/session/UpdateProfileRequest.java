/*
 * Carries a profile id and a preferred subtitle color that Gson writes as ProfileId and
 * PreferredSubtitleColor when it serializes the request.
 */
package com.drabelix.sentaiapi.data.session;

import com.google.gson.annotations.SerializedName;

public class UpdateProfileRequest {

	/**
	 * Boxed, so an unset value stays null, and Gson by default leaves null fields out of the JSON.
	 */
	@SerializedName("PreferredSubtitleColor")
	private Integer preferredSubtitleColor;

	@SerializedName("ProfileId")
	private Integer profileId;

	public Integer getPreferredSubtitleColor() {
		return preferredSubtitleColor;
	}

	public Integer getProfileId() {
		return profileId;
	}

	public void setPreferredSubtitleColor(Integer preferredSubtitleColor) {
		this.preferredSubtitleColor = preferredSubtitleColor;
	}

	public void setProfileId(Integer profileId) {
		this.profileId = profileId;
	}
}
