/*
 * Fills a WebViewActivity's viewModel and config fields from two providers. injectMembers calls
 * get() on each provider at injection time, so the providers' scoping decides whether activities
 * share instances.
 */
package com.drabelix.tvbridge.webview.view;

import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebViewActivity_MembersInjector implements MembersInjector<WebViewActivity> {
  private final Provider<WebViewModel> viewModelProvider;

  private final Provider<BridgeConfig> configProvider;

  public WebViewActivity_MembersInjector(Provider<WebViewModel> viewModelProvider,
      Provider<BridgeConfig> configProvider) {
    this.viewModelProvider = viewModelProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<WebViewActivity> create(Provider<WebViewModel> viewModelProvider,
      Provider<BridgeConfig> configProvider) {
    return new WebViewActivity_MembersInjector(viewModelProvider, configProvider);
  }

  @Override
  public void injectMembers(WebViewActivity instance) {
    injectViewModel(instance, viewModelProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * The static setters write the fields directly, so the activity fields must stay visible within
   * this package.
   */
  public static void injectViewModel(WebViewActivity instance, WebViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectConfig(WebViewActivity instance, BridgeConfig config) {
    instance.config = config;
  }
}
