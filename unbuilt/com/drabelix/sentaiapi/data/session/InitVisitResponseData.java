/*
 * Visit start payload: the User record and the VisitId string, each left null when the reply lacks
 * it.
 */
package com.drabelix.sentaiapi.data.session;

import com.google.gson.annotations.SerializedName;

public class InitVisitResponseData {
	
	@SerializedName("User")
	private User user;
	
	@SerializedName("VisitId")
	private String visitId;

	public User getUser() {
		return user;
	}

	public String getVisitId() {
		return visitId;
	}
}
