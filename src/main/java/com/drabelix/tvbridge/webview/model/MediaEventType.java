/*
 * String constants naming media and key events; BridgeWebView sends KEY_DOWN or KEY_UP to the
 * JavaScript bridge with each media key it forwards.
 */
package com.drabelix.tvbridge.webview.model;

public class MediaEventType {

    /**
     * Keeps the class a pure constant holder that cannot be instantiated.
     */
    private MediaEventType() {
        // Private constructor
    }

    public static final String ENDED = "ended";
    public static final String ERROR = "error";
    public static final String PLAYING = "playing";
    public static final String SEEKED = "seeked";
    public static final String TIME_UPDATE = "timeupdate";
    public static final String WAITING = "waiting";

    public static final String KEY_DOWN = "keydown";
    public static final String KEY_PRESS = "keypress";
    public static final String KEY_UP = "keyup";

    public static final String TRACKS_CHANGED = "tracksChanged";
}
