/*
 * Supplies WebViewModel instances to Dagger: create stores the four providers, and each get call
 * resolves them through provideInstance and runs the constructor, so every call yields a new view
 * model. newWebViewModel takes already resolved values instead of providers.
 */
package com.drabelix.tvbridge.webview.viewmodel;

import android.content.Context;

import com.drabelix.tvbridge.bridge.JavaScriptBridge;
import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.global.utils.LocalStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebViewModel_Factory implements Factory<WebViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<JavaScriptBridge> jsBridgeProvider;

  private final Provider<LocalStorage> localStorageProvider;

  private final Provider<BridgeConfig> configProvider;

  public WebViewModel_Factory(Provider<Context> contextProvider,
      Provider<JavaScriptBridge> jsBridgeProvider, Provider<LocalStorage> localStorageProvider,
      Provider<BridgeConfig> configProvider) {
    this.contextProvider = contextProvider;
    this.jsBridgeProvider = jsBridgeProvider;
    this.localStorageProvider = localStorageProvider;
    this.configProvider = configProvider;
  }

  @Override
  public WebViewModel get() {  
    // Delegates to provideInstance so the instance path and the static path share one construction
    // step; nothing is cached here.
    return provideInstance(contextProvider, jsBridgeProvider, localStorageProvider, configProvider);
  }

  public static WebViewModel_Factory create(Provider<Context> contextProvider,
      Provider<JavaScriptBridge> jsBridgeProvider, Provider<LocalStorage> localStorageProvider,
      Provider<BridgeConfig> configProvider) {
    return new WebViewModel_Factory(contextProvider, jsBridgeProvider, localStorageProvider, configProvider);
  }

  /**
   * Proxies to {@link WebViewModel#WebViewModel(Context, JavaScriptBridge, LocalStorage, BridgeConfig)}.
   */
  public static WebViewModel newWebViewModel(Context context, JavaScriptBridge jsBridge,
      LocalStorage localStorage, BridgeConfig config) {
    // Skips the providers for callers that already hold the four dependencies.
    return new WebViewModel(context, jsBridge, localStorage, config);
  }

  public static WebViewModel provideInstance(Provider<Context> contextProvider,
      Provider<JavaScriptBridge> jsBridgeProvider, Provider<LocalStorage> localStorageProvider,
      Provider<BridgeConfig> configProvider) {
    // Each provider is read at this moment, in constructor parameter order; the constructor then
    // attaches the new view model to the bridge it was given, using the config's base URL.
    return new WebViewModel(contextProvider.get(), jsBridgeProvider.get(), localStorageProvider.get(), configProvider.get());
  }
}
