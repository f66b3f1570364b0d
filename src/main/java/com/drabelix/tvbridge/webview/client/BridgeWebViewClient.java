package com.drabelix.tvbridge.webview.client;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient which logs page events and forwards unhandled key events to a callback.
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * Log tag shared by every message from this client.
     */
    private final static String LOGTAG = "24iWebViewClient";

    private BridgeWebViewClientCallback callback;

    /**
     * @param callback The method to have access to key events from the WebView.
     */
    public BridgeWebViewClient(BridgeWebViewClientCallback callback) {

        // Must be non-null, because onUnhandledKeyEvent calls it without a check.
        this.callback = callback;
    }

    /**
     * Returning false leaves every key to the WebView. Keys the page does not use then arrive at
     * onUnhandledKeyEvent.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {

        return false;
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {

        // Unhandled keys are passed on to the callback. This client takes no other action on them.
        callback.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.v(LOGTAG, "shouldOverrideUrlLoading - " + url);

        // Returning false lets the WebView load the URL itself.
        return false;
    }

    /**
     * @param view     The webview as configured in the layout.
     * @param request  The request dispatched from the WebView.
     *
     * @return Always null, so the WebView loads the resource as it does by default.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        return null;
    }

    /**
     * Older string-URL variant. It also returns null, so requests load normally on both paths.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        return null;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        Log.v(LOGTAG, "onPageStarted - " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        Log.v(LOGTAG, "onPageFinished - " + url);
    }

    /**
     * @param view The webview instance fired from.
     * @param errorCode An instance of {WebViewClient} field {ERROR_*}.
     * @param description The description of the error.
     * @param failingUrl The URL which failed loading.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // The "(<=22)" label separates this int-code callback from the request-based one below in
        // the log.
        Log.v(LOGTAG, "onReceivedError (<=22) - " + description);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        // WebResourceError.getDescription exists only from API 23, so older devices log nothing
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Log.v(LOGTAG, "onReceivedError (>=23) - " + error.getDescription());
        }
    }

    /**
     * @param view WebView The {WebView} that initiated the authentication request.
     * @param handler {HttpAuthHandler} The handler to use for this request.
     * @param host String The host requiring authentication.
     * @param realm String The realm to be used in the authentication credentials.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

        Log.v(LOGTAG, "onReceivedHttpAuthRequest - " + host);
    }

    /**
     * @param view WebView The {WebView} that is initializing the load.
     * @param request The request being made
     * @param errorResponse The HttpResponse used to indicate the failure.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The message reuses the "onReceivedError" label, so HTTP status failures and load
            // errors share one prefix in the log.
            Log.v(LOGTAG, "onReceivedError (>=23) - " + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
        }
    }

    /**
     * @param view WebView The {WebView} that is initiating the callback.
     * @param realm String The realm for the authorization.
     * @param account String An optional account, null if there is none.
     * @param args String Arguments for the log in.
     */
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {

        Log.v(LOGTAG, "onReceivedLoginRequest - " + realm);
    }

    /**
     * @param view WebView The {WebView} that received the SSL error.
     * @param handler SslErrorHandler Handler to proceed or cancel the load request.
     * @param error SslError SSL error that caused this callback to be invoked.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        Log.v(LOGTAG, "onReceivedSslError - " + error);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {

        Log.v(LOGTAG, "onFormResubmission");
        // The default answers with dontResend, so the navigation does not wait forever.
        super.onFormResubmission(view, dontResend, resend);
    }

    /**
     * @param view WebView The {WebView} that initiated the callback.
     * @param oldScale float The old scale factor
     * @param newScale float The new scale factor
     */
    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {

        Log.v(LOGTAG, "onScaleChanged - oldScale: " + oldScale + ", newScale: " + newScale);
    }

    /**
     * Notify the host application that WebView did not handle an input event.
     *
     * @param view WebView: The WebView that did not handle the input event.
     * @param inputEvent InputEvent: The unhandled input event.
     */
    @Override
    public void onUnhandledInputEvent(WebView view, InputEvent inputEvent) {

        // On devices below API 21 the event is not logged at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Log.v(LOGTAG, "onUnhandledInputEvent (>=21) - " + inputEvent);
        }
        // The default hands a key event on to onUnhandledKeyEvent.
        super.onUnhandledInputEvent(view, inputEvent);
    }

    /**
     * Interface to receive unhandled key events.
     */
    public interface BridgeWebViewClientCallback {

        /**
         * @param webView The WebView containing the JavaScript runtime.
         * @param keyEvent  The unhandled key event.
         */
        void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent);
    }
}
