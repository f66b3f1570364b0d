/*
 * Prints to standard output what the started activity holds: the application class, the URL its
 * WebView last loaded, the class bound as "JavaScriptBridge", the user agent and a tree of the
 * content view. It makes no assertions, so it fails only if something throws.
 */
package com.drabelix.tvbridge;

import android.view.View;
import android.view.ViewGroup;

import com.drabelix.tvbridge.webview.view.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, from its manifest, and prints what the screen holds. The web
 * page is not run. README: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        android.webkit.WebView webView = activity.findViewById(R.id.webview);
        // The shadow records loaded URLs and added JavaScript interfaces, which WebView itself
        // does not expose.
        ShadowWebView web = shadowOf(webView);
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Page loaded: " + web.getLastLoadedUrl());
        // If nothing is registered under that name this throws NullPointerException and the run
        // fails.
        System.out.println("Bridge: " + web.getJavascriptInterface("JavaScriptBridge").getClass().getName()
                + " as \"JavaScriptBridge\"");
        System.out.println("User agent: " + webView.getSettings().getUserAgentString());
        System.out.println("Views on screen:");
        print((ViewGroup) root, "  ");
    }

    private static void print(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A view with no id prints only its class; otherwise its resource entry name is
            // appended after #.
            String id = child.getId() == View.NO_ID ? "" : " #" + child.getResources().getResourceEntryName(child.getId());
            System.out.println(indent + child.getClass().getSimpleName() + id
                    + (child.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            // Recursion goes only into visible groups, and only while the indent is under 6
            // characters. Starting from two spaces, that prints three levels (indents 2, 4 and 6)
            // and goes no deeper.
            if (child instanceof ViewGroup && child.getVisibility() == View.VISIBLE && indent.length() < 6) {
                print((ViewGroup) child, indent + "  ");
            }
        }
    }
}
