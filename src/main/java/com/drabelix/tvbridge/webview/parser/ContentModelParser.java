/*
 * Maps a JSON string onto ContentModel with a new Gson on each call; null or empty input yields
 * null.
 */
package com.drabelix.tvbridge.webview.parser;

import com.drabelix.tvbridge.webview.model.ContentModel;
import com.google.gson.Gson;

public class ContentModelParser {

    public static ContentModel parse(String content) {

        Gson gson = new Gson();
        return gson.fromJson(content, ContentModel.class);
    }
}
