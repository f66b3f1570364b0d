package com.drabelix.tvbridge.webview.parser;

import com.drabelix.tvbridge.webview.model.ContentModel;
import com.google.gson.Gson;

public class ContentModelParser {

    public static ContentModel stringToJson(String content) {

        Gson gson = new Gson();
        ContentModel contentModel = gson.fromJson(content, ContentModel.class);

        return contentModel;
    }
}
