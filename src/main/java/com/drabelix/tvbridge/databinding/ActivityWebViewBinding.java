/*
 * Typed holder for the activity_web_view layout. It exposes the layout's six child views as final
 * fields and holds a bindable WebViewModel, while the concrete subclass pushes the model's values
 * onto the views. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_web_view. When no component is passed,
 * DataBindingUtil's default component is used.
 */
package com.drabelix.tvbridge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drabelix.smartexoplayer.ui.SmartExoPlayerView;
import com.drabelix.tvbridge.R;
import com.drabelix.tvbridge.webview.client.BridgeWebView;
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel;

public abstract class ActivityWebViewBinding extends ViewDataBinding {
  @NonNull
  public final View blackCurtain;

  @NonNull
  public final Button buttonGo;

  @NonNull
  public final SmartExoPlayerView exoplayerView;

  @NonNull
  public final EditText url;

  @NonNull
  public final LinearLayout urlSetter;

  @NonNull
  public final BridgeWebView webview;

  @Bindable
  protected WebViewModel mViewModel;

  /**
   * Stores view references already resolved by the subclass; _localFieldCount is the number of
   * observable objects the binding tracks, and ActivityWebViewBindingImpl passes 1, for the view
   * model.
   */
  protected ActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View blackCurtain, Button buttonGo, SmartExoPlayerView exoplayerView, EditText url,
      LinearLayout urlSetter, BridgeWebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blackCurtain = blackCurtain;
    this.buttonGo = buttonGo;
    this.exoplayerView = exoplayerView;
    this.url = url;
    this.urlSetter = urlSetter;
    this.webview = webview;
  }

  /**
   * The subclass implementation also re-registers for model changes and schedules a rebind, so
   * this is more than a field setter.
   */
  public abstract void setViewModel(@Nullable WebViewModel viewModel);

  @Nullable
  public WebViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root and attachToRoot follow LayoutInflater rules: root supplies layout params, and when
   * attachToRoot is true it also becomes the parent.
   */
  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityWebViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_web_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is detached and gets no layout params from a
    // container.
    return (ActivityWebViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_web_view, null, false, component);
  }

  /**
   * Wraps an already inflated view of this layout instead of inflating a new one.
   */
  public static ActivityWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityWebViewBinding)ViewDataBinding.bind(component, view, R.layout.activity_web_view);
  }
}
