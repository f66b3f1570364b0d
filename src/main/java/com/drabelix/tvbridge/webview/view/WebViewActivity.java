/*
 * Hosts a web view, a URL entry box with a go button, a black curtain and a video player view, and
 * implements Mainview so the injected view model can drive them. onCreate injects dependencies,
 * attaches itself and the player to the view model, installs a process-wide cookie handler, loads
 * the configured base URL and registers for in-app purchase updates. Left/right keys move focus
 * between the entry box and the go button, and center presses the button. Other keys go to the
 * view model as keydown, keypress or keyup while neither control has focus. Lifecycle callbacks
 * pause, reinitialize and release the player through the view model.
 */
package com.drabelix.tvbridge.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.databinding.BaseObservable;

import butterknife.BindView;

import com.amazon.device.drm.LicensingService;
import com.amazon.device.drm.model.AppstoreSDKModes;
import com.amazon.device.iap.PurchasingService;
import com.drabelix.smartexoplayer.ui.SmartExoPlayerView;
import com.drabelix.tvbridge.R;
import com.drabelix.tvbridge.amazonIAP.AmazonIAPListener;
import com.drabelix.tvbridge.amazonIAP.AmazonIAPManager;
import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.global.ui.BaseActivity;
import com.drabelix.tvbridge.webview.client.BridgeWebView;
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import javax.inject.Inject;

public class WebViewActivity extends BaseActivity implements Mainview {

    private static final String TAG = "WebViewActivity";
    /**
     * One instance for the whole process, built once in the static block below.
     */
    private static final CookieManager defaultCookieManager;

    static {
        //Accepts cookies only from the original server
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @BindView(R.id.webview)
    BridgeWebView webView;

    @BindView(R.id.url)
    EditText url;

    @BindView(R.id.button_go)
    Button buttonGo;

    @BindView(R.id.black_curtain)
    View blackCurtain;

    @BindView(R.id.exoplayer_view)
    SmartExoPlayerView smartExoPlayerView;

    @Inject
    WebViewModel viewModel;

    @Inject
    BridgeConfig config;

    private AmazonIAPManager amazonIAPManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so that viewModel and config are already set if the
        // base class calls getViewModel during its own setup.
        getComponent(this).inject(this);
        super.onCreate(savedInstanceState);
        viewModel.attachView(this, smartExoPlayerView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The java.net default handler is global, so the identity check replaces it only when a
        // different handler is installed, and repeat creations of this activity leave it as is.
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }
        viewModel.configureWebView(webView);
        String baseUrl = config.getBaseUrl();

        //Hides the custom url input
        viewModel.setUrlSetterVisibility(View.GONE);
        // Goes through this class's loadUrl, so the web view is also made visible and focused.
        loadUrl(baseUrl);

        setupAmazonIAP();
        ViewTreeObserver observer = getBinding().getRoot().getViewTreeObserver();
        // Only logs focus moves; nothing here changes focus.
        observer.addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {

            Log.v("FOCUS", "global focus changed old = " + (oldFocus != null ? oldFocus.toString() : ""));
            Log.v("FOCUS", "global focus changed new = " + (newFocus != null ? newFocus.toString() : ""));
        });
    }

    /**
     * Toggles focus between the entry box and the go button; if neither has focus, the call does
     * nothing.
     */
    private void changeFocus() {
        if (url.hasFocus()) {
            buttonGo.requestFocus();
        } else if (buttonGo.hasFocus()) {
            url.requestFocus();
        }
    }

    /**
     * Fires the view model's click listener directly, but only when the go button holds focus, so
     * center presses elsewhere do nothing here.
     */
    private void goToUrl() {
        if (buttonGo.hasFocus()) {
            viewModel.onClickButtonListener().onClick(buttonGo);
        }
    }

    /**
     * The listener singleton gets the manager before registration, so callbacks produced by
     * getPurchaseUpdates reach it; onResume requests the updates again.
     */
    private void setupAmazonIAP() {
        amazonIAPManager = new AmazonIAPManager();
        AmazonIAPListener listener = AmazonIAPListener.getInstance();
        listener.setIAPManager(amazonIAPManager);
        Log.d(TAG, "onCreate: registering PurchasingListener");
        PurchasingService.registerListener(this.getApplicationContext(), listener);
        Log.d(TAG, "IS_SANDBOX_MODE:" + AppstoreSDKModes.SANDBOX.name().equals(LicensingService.getAppstoreSDKMode()));
        PurchasingService.getPurchaseUpdates(true);
        Log.d("MY_TAG", "DONE PURCHASE UPDATES");
    }

    @Override
    public void onDestroy() {
        // The player is released before the base class tears the activity down.
        viewModel.releasePlayer();
        super.onDestroy();
    }

    @Override
    public BaseObservable getViewModel() {
        return viewModel;
    }

    @Override
    public void setSubtitlesVisibility(boolean isSubtitleActive) {
        if (smartExoPlayerView != null) {
            smartExoPlayerView.setSubtitlesVisibility(isSubtitleActive);
        }
    }

    @Override
    public void setBlackCurtainVisibility(int visibility) {
        // Posted to the UI thread so callers on any thread can change the view; the null check
        // covers the view having been unbound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (blackCurtain != null) {
                    blackCurtain.setVisibility(visibility);
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        // Focus goes to the web view so later key events are not held by the entry box or button.
        webView.requestFocus();
    }

    @Override
    public void setUrlToView(String url) {
        this.url.requestFocus();
        this.url.setText(url);
        // Places the cursor after the last character, e.g. index 12 for a 12-character URL.
        this.url.setSelection(url.length());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The switch reads the code from the event rather than from the keyCode parameter.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                changeFocus();
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                goToUrl();
                break;

            default:
                // Keys are forwarded to the page only while neither the entry box nor the go
                // button has focus; d-pad left, right and center never reach it on key down.
                if(!url.hasFocus() && !buttonGo.hasFocus()) {
                    viewModel.sendKeyCode(event.getKeyCode(), "keydown");
                }
                break;
        }
        // Every key down, forwarded or not, still gets default handling, since the method always
        // returns the base result.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A forwarded long press returns true and so skips the default handling.
        if (!url.hasFocus() && !buttonGo.hasFocus()) {
            viewModel.sendKeyCode(event.getKeyCode(), "keypress");
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Unlike onKeyDown there is no d-pad exception, so left, right and center key-up events
        // are forwarded too.
        if (!url.hasFocus() && !buttonGo.hasFocus()) {
            viewModel.sendKeyCode(event.getKeyCode(), "keyup");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        // The player pauses before the base class pauses.
        viewModel.pausePlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is initialized before it is resumed; purchase updates are requested again on
        // every resume.
        viewModel.initPlayer();
        viewModel.resumePlayer();
        PurchasingService.getPurchaseUpdates(true);
    }

    @Override
    public void goFullscreen() {
        // The cast works only while the player's parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) smartExoPlayerView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        smartExoPlayerView.setLayoutParams(layoutParams);
        // Lays the player out at once over the display size, e.g. 0,0 to 1920,1080 on a 1920x1080
        // display, without waiting for the next layout pass.
        smartExoPlayerView.layout(0, 0, size.x, size.y);
    }

    @Override
    public void exitFullscreen(int widthPlayer, int heightPlayer, int leftPlayer, int topPlayer) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) smartExoPlayerView.getLayoutParams();
        layoutParams.width = widthPlayer;
        layoutParams.height = heightPlayer;
        layoutParams.leftMargin = leftPlayer;
        layoutParams.topMargin = topPlayer;
        smartExoPlayerView.setLayoutParams(layoutParams);
        // Right and bottom are origin plus size: width 640, height 360, left 100 and top 50 give
        // bounds 100,50 to 740,410.
        smartExoPlayerView.layout(leftPlayer, topPlayer, leftPlayer + widthPlayer, topPlayer + heightPlayer);
    }
}
