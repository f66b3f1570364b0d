/*
 * Wraps a search reply: the shared Response fields plus its Data payload as SearchResponseData.
 */
package com.drabelix.sentaiapi.data.search;

import com.google.gson.annotations.SerializedName;
import com.drabelix.sentaiapi.data.Response;

public class SearchResponse extends Response {
	
	@SerializedName("Data")
	SearchResponseData data;

	public SearchResponseData getData() {
		return data;
	}
}
