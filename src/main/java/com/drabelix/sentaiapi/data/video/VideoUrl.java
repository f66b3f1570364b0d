/*
 * Holds the string list Gson reads from the key hls, which it matches by field name.
 */
package com.drabelix.sentaiapi.data.video;

import java.util.List;

public class VideoUrl {

	private List<String> hls;

	public List<String> getHls() {
		return hls;
	}
}
