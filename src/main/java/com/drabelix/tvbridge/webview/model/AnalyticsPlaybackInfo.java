/*
 * Mutable holder for playback details: an id, a name, and two raw Gson JSON objects for content
 * and user data. It has plain getters and setters with no checks.
 */
package com.drabelix.tvbridge.webview.model;

import com.google.gson.JsonObject;

public class AnalyticsPlaybackInfo {

    /**
     * Gson fills these fields by matching field names to JSON keys, so renaming a field changes
     * which key is read, and a missing key leaves the field null.
     */
    private JsonObject contentInfo;
    private String id;
    private String name;
    private JsonObject userInfo;

    public JsonObject getContentInfo() {

        return contentInfo;
    }

    public String getId() {

        return id;
    }

    public String getName() {

        return name;
    }

    public JsonObject getUserInfo() {

        return userInfo;
    }

    public void setContentInfo(JsonObject contentInfo) {

        this.contentInfo = contentInfo;
    }

    public void setId(String id) {

        this.id = id;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setUserInfo(JsonObject userInfo) {

        this.userInfo = userInfo;
    }
}
