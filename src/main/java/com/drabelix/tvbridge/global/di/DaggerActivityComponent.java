/*
 * Implements ActivityComponent by combining cached providers over ActivityModule with pass-through
 * calls to a parent ApplicationComponent. The Builder collects both and rejects nulls, and build()
 * requires both to be set. initialize then wraps each ActivityModule factory in DoubleCheck, so
 * the Activity, the activity Context and the JavaScriptBridge are each created at most once per
 * component. Injecting a WebViewActivity builds a fresh WebViewModel from those cached activity
 * objects plus the parent's LocalStorage and configuration. It then sets the model and the
 * configuration on the activity.
 */
package com.drabelix.tvbridge.global.di;

import android.app.Activity;
import android.content.Context;

import com.drabelix.tvbridge.bridge.JavaScriptBridge;
import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.global.BaseApplication;
import com.drabelix.tvbridge.global.utils.LocalStorage;
import com.drabelix.tvbridge.webview.view.WebViewActivity;
import com.drabelix.tvbridge.webview.view.WebViewActivity_MembersInjector;
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * The parent graph. Every application-level getter here delegates to it and null-checks the
   * result.
   */
  private ApplicationComponent applicationComponent;

  /**
   * Each provider caches its first result, so repeated get() calls, from getters or from
   * getWebViewModel, return the same instance.
   */
  private Provider<Context> getActivityContextProvider;

  private Provider<Activity> getActivityProvider;

  private Provider<JavaScriptBridge> getJsBridgeProvider;

  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * This result is not cached: every injection gets a new WebViewModel. The Context and bridge
   * inside it are still the per-component shared instances.
   */
  private WebViewModel getWebViewModel() {
    return new WebViewModel(
        getActivityContextProvider.get(),
        getJsBridgeProvider.get(),
        Preconditions.checkNotNull(
            applicationComponent.localStorage(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getConfiguration(),
            "Cannot return null from a non-@Nullable component method"));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck providers are lazy, so the module methods are not called until the first get().
    // Only the references are stored here.
    this.applicationComponent = builder.applicationComponent;
    this.getActivityContextProvider =
        DoubleCheck.provider(ActivityModule_GetActivityContextFactory.create(builder.activityModule));
    this.getActivityProvider =
        DoubleCheck.provider(ActivityModule_GetActivityFactory.create(builder.activityModule));
    this.getJsBridgeProvider =
        DoubleCheck.provider(ActivityModule_GetJsBridgeFactory.create(builder.activityModule));
  }

  @Override
  public void inject(BaseApplication baseApplication) {}

  @Override
  public void inject(WebViewActivity webViewActivity) {
    injectWebViewActivity(webViewActivity);
  }

  private WebViewActivity injectWebViewActivity(WebViewActivity instance) {
    // The view model is set first, then the configuration. Both come from this component, and the
    // configuration comes from the parent graph.
    WebViewActivity_MembersInjector.injectViewModel(instance, getWebViewModel());
    WebViewActivity_MembersInjector.injectConfig(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getConfiguration(),
            "Cannot return null from a non-@Nullable component method"));
    // The instance is returned for convenience. inject() ignores it, because the activity is
    // changed in place.
    return instance;
  }

  @Override
  public JavaScriptBridge getJsBridge() {
    // The first call builds the bridge through ActivityModule.jsBridge(). Later calls return that
    // same bridge.
    return getJsBridgeProvider.get();
  }

  @Override
  public Activity getActivity() {
    return getActivityProvider.get();
  }

  @Override
  public Context getActivityContext() {
    return getActivityContextProvider.get();
  }

  @Override
  public BaseApplication getApplication() {
    // No caching is done here. Repeated calls reuse whatever the parent component keeps, and a
    // null from the parent raises NullPointerException.
    return Preconditions.checkNotNull(
        applicationComponent.getApplication(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Context getApplicationContext() {
    return Preconditions.checkNotNull(
        applicationComponent.getApplicationContext(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public BridgeConfig getConfiguration() {
    // This is the same configuration that injectWebViewActivity and getWebViewModel read from the
    // parent.
    return Preconditions.checkNotNull(
        applicationComponent.getConfiguration(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public LocalStorage localStorage() {
    return Preconditions.checkNotNull(
        applicationComponent.localStorage(),
        "Cannot return null from a non-@Nullable component method");
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public Builder activityModule(ActivityModule activityModule) {
      // A null module fails at once with NullPointerException, rather than later at build().
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    public ActivityComponent build() {
      // Checked here because the setters are optional to call: forgetting either one makes build()
      // throw IllegalStateException naming the missing type.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }
  }
}
