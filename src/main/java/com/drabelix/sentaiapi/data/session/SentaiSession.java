/*
 * Holds the identity of one API session as plain fields with getters and setters, read by the
 * request header signing. The signing joins the fields with "|" in the order application, device,
 * address, visit, user, profile.
 */
package com.drabelix.sentaiapi.data.session;

/**
 * The API session the page works in: who asks (application, device, address) and for which visit,
 * user and profile.
 */
public class SentaiSession {

	private String ipAddress;

	private String applicationId;

	private String deviceId;

	private String visitId;

	/**
	 * An int, so it reads 0 until set. The string fields read null and appear as "null" in the
	 * signed text.
	 */
	private int userId;

	private int profileId;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}
}
