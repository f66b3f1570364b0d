/*
 * Looks up five child views by id and writes them into the activity's fields; unbind later clears
 * the same fields.
 */
package com.drabelix.tvbridge.webview.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabelix.smartexoplayer.ui.SmartExoPlayerView;
import com.drabelix.tvbridge.R;
import com.drabelix.tvbridge.webview.client.BridgeWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // With no root given, lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception when the id is missing or the view has the wrong type,
    // so the layout must contain all five.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", BridgeWebView.class);
    target.url = Utils.findRequiredViewAsType(source, R.id.url, "field 'url'", EditText.class);
    target.buttonGo = Utils.findRequiredViewAsType(source, R.id.button_go, "field 'buttonGo'", Button.class);
    target.blackCurtain = Utils.findRequiredView(source, R.id.black_curtain, "field 'blackCurtain'");
    target.smartExoPlayerView = Utils.findRequiredViewAsType(source, R.id.exoplayer_view, "field 'smartExoPlayerView'", SmartExoPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's null checks in setSubtitlesVisibility and
    // setBlackCurtainVisibility keep late calls from failing.
    target.webView = null;
    target.url = null;
    target.buttonGo = null;
    target.blackCurtain = null;
    target.smartExoPlayerView = null;
  }
}
