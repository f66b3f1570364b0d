package com.drabelix.testing;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps every URL a WebView is asked to load, so that tests read the page's events in order.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    public static final List<String> URLS = new CopyOnWriteArrayList<>();

    private static final Pattern EVENT = Pattern.compile("initEvent\\('([^']*)'");

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        URLS.add(url);
    }

    /**
     * @return The DOM events dispatched to the page, in order.
     */
    public static List<String> events() {
        List<String> events = new CopyOnWriteArrayList<>();
        for (String url : URLS) {
            Matcher matcher = EVENT.matcher(url);
            if (matcher.find()) {
                events.add(matcher.group(1));
            }
        }
        return events;
    }
}
