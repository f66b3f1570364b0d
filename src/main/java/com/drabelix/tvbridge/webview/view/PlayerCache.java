/*
 * Plain mutable holder for saved content, player position, duration and play state, plus a
 * cache-load flag.
 */
package com.drabelix.tvbridge.webview.view;

import com.drabelix.tvbridge.webview.model.ContentModel;

public class PlayerCache {
    public boolean loadFromCache;
    public ContentModel savedContentModel;
    public long savedPlayerPosition;
    public long savedPlayerDuration;
    public PlayerState savedPlayerState;

    /**
     * Only two player states are recorded: playing or paused.
     */
    public enum PlayerState {
        PLAYING,
        PAUSED,
    }
}
