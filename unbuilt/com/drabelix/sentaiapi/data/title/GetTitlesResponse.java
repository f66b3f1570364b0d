/*
 * Wraps a titles reply: the shared Response fields plus its Data payload as GetTitlesResponseData.
 */
package com.drabelix.sentaiapi.data.title;

import com.google.gson.annotations.SerializedName;
import com.drabelix.sentaiapi.data.Response;

public class GetTitlesResponse extends Response {

	@SerializedName("Data")
	GetTitlesResponseData data;

	public GetTitlesResponseData getData() {
		return data;
	}
}
