/*
 * Screen operations: toggle subtitles and a black curtain, load or display a URL, and move the
 * player into or out of fullscreen.
 */
package com.drabelix.tvbridge.webview.view;

public interface Mainview {

    void setSubtitlesVisibility(boolean isSubtitleActive);

    void setBlackCurtainVisibility(int visibility);

    void loadUrl(String url);

    void setUrlToView(String url);

    void goFullscreen();

    void exitFullscreen(int width, int height, int leftMargin, int topMargin);
}
